/*
 * Lets the user pick a nearby site as the scene location, or choose to show no location, and
 * returns the choice as an activity result. onCreate sets up the views, then requests nearby sites
 * for the city and coordinates in LocationInfo through doTask under "getNearbyBaseSiteList".
 * refreshData matches that name and takes the sites from SceneLocationViewModel. It marks the site
 * whose id equals the "scene_id" extra as selected and replaces the adapter contents.
 */
package com.telvafen.scene.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.telvafen.scene.R
import com.telvafen.scene.adapter.SceneLocationAdapter
import com.telvafen.scene.base.datahelper.LocationInfo
import com.telvafen.scene.model.viewmodel.SceneLocationViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.activity_scene_location.*

/**
 * @f: com.telvafen.scene.controller
 * @d: 场景定位
 */
class SceneLocationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scene_location)
        initViews()
        getSceneLocation()
    }

    private fun getSceneLocation() {
        val maps: HashMap<String, Any?> = HashMap()
        maps["cityName"] = LocationInfo.city.toString()
        maps["latitude"] = LocationInfo.latitude.toString()
        maps["longitude"] = LocationInfo.longitude.toString()
        this.doTask(SceneServiceMediator.SERVICE_GET_NEARBY_BASE_SITE_LIST, maps)
    }

    private fun initViews() {
        // A missing or blank scene_id means no site was chosen before, so the no-location marker
        // is shown.
        val scene_id = intent.getStringExtra("scene_id")
        val isSelected = !scene_id.isNullOrBlank()

        //返回
        tv_back.setOnClickListener { onBackPressed() }
        //不展示位置
        v_location_visibly.setOnClickListener {
            val intent = Intent()
            // Empty id, type and name are returned together as the no-location choice.
            intent.putExtra("scene_id", "")
            intent.putExtra("scene_type", "")
            intent.putExtra("scene_name", "")
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        //城市
        tv_scene_location_city.text = LocationInfo.city.toString()
        //已选场景时隐藏“不展示位置”的选中标记
        iv_scene_selected.visibility = if (isSelected) View.GONE else View.VISIBLE
        //列表初始化
        erv_scene_location.layoutManager = LinearLayoutManager(this)
        erv_scene_location.adapter = SceneLocationAdapter(this)

    }

    /**
     * 数据刷新
     */
    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_NEARBY_BASE_SITE_LIST -> {
                (erv_scene_location.adapter as SceneLocationAdapter).apply {
                    clear()
                    addAll(intent.getStringExtra("scene_id").let { scene_id ->
                        (baseViewModel as SceneLocationViewModel).locations
                                ?.map { site ->
                                    site.selected = scene_id == site.siteId.toInt().toString()
                                    site
                                }
                    })
                }
            }
        }
    }

}
