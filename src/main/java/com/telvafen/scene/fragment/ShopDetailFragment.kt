/*
 * Shows a shop's introduction page hosted by ShopDetailActivity. Once the activity exists, it sets
 * up a recycler with a DynamicsAdapter. After that, the activity pushes results through
 * refreshData, which fills the header views and replaces the topic list. initViews must run before
 * any refreshData call, because refreshData casts the recycler's adapter to DynamicsAdapter.
 */
package com.telvafen.scene.fragment

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.coorchice.library.SuperTextView
import com.jude.easyrecyclerview.EasyRecyclerView
import com.telvafen.scene.R
import com.telvafen.scene.adapter.DynamicsAdapter
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.controller.ShopDetailActivity
import com.telvafen.scene.model.Site
import com.telvafen.scene.model.viewmodel.ShopDetailViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.util.SceneUtil
import com.telvafen.scene.widget.RoundImageView
import com.telvafen.scene.widget.layoutmanger.ScrollLinearLayoutManager
import com.telvafen.taco.tasktool.TaskToken

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Implements the activity's listener, so every request result the activity forwards arrives here.
 */
class ShopDetailFragment : Fragment(), ShopDetailActivity.RefreshDataListener {

    /**
     * Null until onActivityCreated runs; DynamicsAdapter and generateFlagView dereference it with
     * !!.
     */
    var activity: ShopDetailActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_viewpager_shop_detail, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        activity = getActivity() as ShopDetailActivity

        initViews()
    }

    private fun initViews() {
        with(requireView().findViewById<EasyRecyclerView>(R.id.erv_friends_dynamics)) {
            layoutManager = ScrollLinearLayoutManager(context)
            adapter = DynamicsAdapter(activity!!)
        }
    }

    override fun refreshData(token: TaskToken, presentModel: ShopDetailViewModel?) {
        // Only site-introduction results with a model are handled; other service methods and a
        // null model leave the views untouched.
        if (token.method == SceneServiceMediator.SERVICE_GET_SITE_INTRODUCTION && presentModel != null) {
            // A null siteDetail skips both the header refresh and the list replacement.
            presentModel.siteDetail?.also { siteDetail ->
                refreshShopInfo(siteDetail.site)

                // Clearing before addAll makes each refresh replace the topics rather than append
                // to them.
                with(requireView().findViewById<EasyRecyclerView>(R.id.erv_friends_dynamics)) {
                    (adapter as DynamicsAdapter).also { dynamicsAdapter ->
                        dynamicsAdapter.clear()
                        dynamicsAdapter.addAll(siteDetail.topicList)
                    }
                }
            }
        }
    }

    private fun refreshShopInfo(site: Site?) {
        // With a null site no view changes, so the previous shop's header stays visible.
        site?.also {
            // Glide needs a context; when the fragment is detached the image loads are skipped,
            // but the scene type colour below still calls context!! and would throw.
            context?.also {
                GlideApp.with(it).load(site.siteIcon).into(requireView().findViewById<CircleImageView>(R.id.civ_avatar))
            }
            context?.also {
                GlideApp.with(it).load(site.imageUrl).into(requireView().findViewById<RoundImageView>(R.id.riv_shop_bg))
            }
            requireView().findViewById<TextView>(R.id.tv_scene_name).text = site.siteName
            requireView().findViewById<TextView>(R.id.tv_scene_address).text = "商家地址：${site.address}"

            requireView().findViewById<SuperTextView>(R.id.stv_scene_type).text = SceneUtil.getSceneTypeName(site.siteType)
            requireView().findViewById<SuperTextView>(R.id.stv_scene_type).solid = SceneUtil.getSceneTypeSolid(context!!, site.siteType)
            requireView().findViewById<TextView>(R.id.tv_care_count).text = "关注人数：${SceneUtil.getFormatNumber(site.focusNumber)}人"
            // When profile is null, the R.string.no_intro text is shown after the prefix instead.
            requireView().findViewById<TextView>(R.id.tv_scene_intro).text = "商家介绍：${site.profile ?: getString(R.string.no_intro)}"

            // Tag views replace the ones shown before, so a repeated refreshData adds no label
            // twice; blank labels get no view.
            requireView().findViewById<LinearLayout>(R.id.ll_shop_tag).removeAllViews()
            // With null labels the tag row stays empty after the removeAllViews above.
            site.labels?.withIndex()?.forEach {
                if (it.value.isNotBlank()) {
                    requireView().findViewById<LinearLayout>(R.id.ll_shop_tag).addView(generateFlagView(it.value))
                }
            }
        }
    }

    /**
     * Inflates with attachToRoot false, so the scroll view only supplies layout params; the caller
     * adds the returned view to the tag row.
     */
    private fun generateFlagView(flag: String): View {
        LayoutInflater.from(activity!!).inflate(R.layout.view_user_detail_flag,
                requireView().findViewById(R.id.hsv_shop_tag), false).also {
            it.findViewById<SuperTextView>(R.id.stv_flag).text = flag
            return it
        }
    }

    /**
     * Failures reported by the activity change nothing on screen.
     */
    override fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String) {

    }
}
