/*
 * Lets the user pick up to eight personal labels from a cloud of available labels and save them to
 * the server. onCreate wires the click handlers and requests the label list, and results come back
 * through refreshData, keyed by task method and an optional flag. The view model's VoLabel is
 * drawn into two FlowLayouts, one for the user's own labels and one for the cloud. Its mutable
 * myLabels list is the shared state that own-label and cloud-label views edit in place, and the
 * finish button sends its ids. The myLabel field keeps the current selection across a cloud-only
 * refresh.
 */
package com.telvafen.scene.controller

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.coorchice.library.SuperTextView
import com.telvafen.scene.R
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.BoLabel
import com.telvafen.scene.model.VoLabel
import com.telvafen.scene.model.viewmodel.FlagSelectViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.util.SceneUtil
import com.telvafen.scene.widget.FlowLayout
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.tasktool.TaskToken
import com.telvafen.taco.utils.StatusBarUtil

class FlagSelectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusColor(this, true, true, R.color.white)
        setContentView(R.layout.activity_flag_select)

        initView()
        getFlagList()
    }

    /**
     * Initial load: with no flag, refreshData takes the else branch and rebuilds both the own and
     * cloud layouts.
     */
    private fun getFlagList() {
        val data = HashMap<String, Any>()
        data["userId"] = UserInfo.getUserId()
        doTask(SceneServiceMediator.SERVICE_GET_VO_LABEL_LIST, data)
    }

    private fun initView() {
        findViewById<ImageView>(R.id.tv_back).setOnClickListener {
            onBackPressed()
        }
        // The "cloud" flag makes refreshData rebuild only the cloud layout and keep the current
        // selection instead of the server's.
        findViewById<SuperTextView>(R.id.tv_refresh_cloud_flag).setOnClickListener {
            val data = HashMap<String, Any>()
            data["userId"] = UserInfo.getUserId()
            doTask(SceneServiceMediator.SERVICE_GET_VO_LABEL_LIST, data, "cloud")
        }
        // Does nothing until a label list has loaded, because getLabel() must return non-null.
        findViewById<ShapedImageView>(R.id.siv_finish_bg).setOnClickListener {
            (baseViewModel as FlagSelectViewModel).label?.run {
                val data = HashMap<String, Any>()
                data["userId"] = UserInfo.getUserId()
                // Ids are joined with commas, so labels 3 and 7 give "3,7"; a null or empty
                // selection sends an empty string.
                data["labelIds"] =
                        myLabels?.map { it.labelId.toString() }?.joinToString(",") ?: ""
                doTask(SceneServiceMediator.SERVICE_UPDATE_USER_LABELS, data)
            }
        }
    }

    /**
     * Dispatches finished tasks by method; the flag passed to doTask tells a full reload from a
     * cloud-only refresh.
     */
    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_VO_LABEL_LIST -> {
                when (token?.flag) {
                    "cloud" -> {
                        (baseViewModel as FlagSelectViewModel).label?.run {
                            findViewById<FlowLayout>(R.id.fl_flag_cloud).removeAllViews()
                            // The new response's myLabels is replaced with the list kept in
                            // myLabel, so picks made before the refresh survive and the cloud
                            // checkmarks reflect them.
                            myLabels = myLabel
                            cloudLabels?.forEach {
                                findViewById<FlowLayout>(R.id.fl_flag_cloud).addView(generateCloudLabel(it, this))
                            }
                        }
                    }
                    else -> {
                        (baseViewModel as FlagSelectViewModel).label?.run {
                            findViewById<FlowLayout>(R.id.fl_flag_own).run {
                                removeAllViews()
                            }
                            findViewById<FlowLayout>(R.id.fl_flag_cloud).run {
                                removeAllViews()
                            }
                            refreshMyLabelCount(this)
                            // On a full reload the server's selection becomes the tracked one, and
                            // myLabel shares that same list object, so later in-place edits are
                            // seen by a cloud refresh.
                            myLabel = myLabels
                            myLabels?.forEach {
                                findViewById<FlowLayout>(R.id.fl_flag_own).addView(generateOwnLabel(it, this))
                            }
                            cloudLabels?.forEach {
                                findViewById<FlowLayout>(R.id.fl_flag_cloud).addView(generateCloudLabel(it, this))
                            }
                        }
                    }
                }
            }
            // On success the returned user is stored locally, RESULT_OK is set for the caller and
            // the screen closes; nothing happens if getUser() is null.
            SceneServiceMediator.SERVICE_UPDATE_USER_LABELS -> {
                (baseViewModel as FlagSelectViewModel).user?.run {
                    UserInfo.saveUserInfo(this)
                    KToast.successToast(this@FlagSelectActivity, "标签修改成功",
                            Gravity.CENTER)
                    setResult(Activity.RESULT_OK)
                    onBackPressed()
                }
            }
        }
    }

    /**
     * The count is read live from myLabels, so it must be called after every add or remove; a null
     * list shows 0.
     */
    private fun refreshMyLabelCount(allLabel: VoLabel) {
        val myLabelNumView = findViewById<TextView>(R.id.tv_my_own)
        myLabelNumView.text = "我的标签${allLabel.myLabels?.size ?: 0}个"
    }

    /**
     * Holds the selection list from the last full reload; it is the same object the label views
     * mutate.
     */
    var myLabel : List<BoLabel>? = null

    /**
     *  my label
     * */
    private fun generateOwnLabel(label: BoLabel, allLabel: VoLabel): View {
        // Own labels always show the remove icon. Tapping it removes the view, removes the label
        // from myLabels by equality, then clears the matching cloud checkmark (against the latest
        // cloud list, which a cloud refresh may have replaced) and updates the count.
        val labelView = LayoutInflater.from(this).inflate(
                R.layout.view_user_own_flag,
                findViewById<FlowLayout>(R.id.fl_flag_cloud),
                false)
        labelView.findViewById<TextView>(R.id.tv_flag).text = label.labelName
        labelView.findViewById<ShapedImageView>(R.id.riv_label_color).setBackgroundColor(
                SceneUtil.getLabelColor(label.labelName))
        labelView.findViewById<ImageView>(R.id.iv_label_action).visibility = View.VISIBLE
        labelView.findViewById<ImageView>(R.id.iv_label_action).setImageResource(R.mipmap.ic_remove)
        labelView.findViewById<ImageView>(R.id.iv_label_action).setOnClickListener {
            findViewById<FlowLayout>(R.id.fl_flag_own).removeView(labelView)
            allLabel.myLabels!!.remove(label)
            refreshCloudLabel(allLabel.myLabels!!,(baseViewModel as FlagSelectViewModel).label!!.cloudLabels!!)
            refreshMyLabelCount(allLabel)
        }
        return labelView
    }

    /**
     * Re-syncs checkmarks by position. Child i of the cloud layout is taken to be the view built
     * from cloudLabels[i], which matches how refreshData adds views in list order.
     */
    private  fun refreshCloudLabel(myLabel: MutableList<BoLabel>, cloudLabel : MutableList<BoLabel>){
        findViewById<FlowLayout>(R.id.fl_flag_cloud).apply {
            for (i in 0 until childCount) {
                val isSelected = myLabel.firstOrNull { it.labelId == cloudLabel[i].labelId } != null
                if (isSelected){
                    this.getChildAt(i).findViewById<ImageView>(R.id.iv_label_action).visibility = View.VISIBLE
                } else {
                    this.getChildAt(i).findViewById<ImageView>(R.id.iv_label_action).visibility = View.GONE
                }
            }
        }

    }

    /**
     *  cloud label
     * */
    private fun generateCloudLabel(label: BoLabel, allLabel: VoLabel): View {
        val labelView = LayoutInflater.from(this).inflate(
                R.layout.view_user_own_flag,
                findViewById<FlowLayout>(R.id.fl_flag_cloud),
                false)
        labelView.findViewById<TextView>(R.id.tv_flag).text = label.labelName
        labelView.findViewById<ShapedImageView>(R.id.riv_label_color).setBackgroundColor(
                SceneUtil.getLabelColor(label.labelName))
        labelView.findViewById<ImageView>(R.id.iv_label_action).setImageResource(R.mipmap.ic_select)

        // A cloud label shows its select icon only when a label with the same id is already in
        // myLabels.
        val isSelected = allLabel.myLabels!!.firstOrNull { it.labelId == label.labelId } != null
        if (isSelected){
            labelView.findViewById<ImageView>(R.id.iv_label_action).visibility = View.VISIBLE
        } else {
            labelView.findViewById<ImageView>(R.id.iv_label_action).visibility = View.GONE
        }


        // Tapping the colour dot toggles selection by labelId rather than by object identity.
        labelView.findViewById<ShapedImageView>(R.id.riv_label_color).setOnClickListener {
            allLabel.myLabels!!.firstOrNull { it.labelId == label.labelId }.run {
                if (this != null) {
                    labelView.findViewById<ImageView>(R.id.iv_label_action).visibility = View.GONE
                    // removeOwnLabel finds the own view by the label's index in myLabels, so it
                    // must run before removeAt shifts that list. For example, with ids [2,5,9],
                    // tapping 5 removes own view 1, then list item 1.
                    removeOwnLabel(label, allLabel)
                    val i = allLabel.myLabels!!.indexOfFirst { it.labelId == label.labelId }
                    allLabel.myLabels!!.removeAt(i)
                    refreshMyLabelCount(allLabel)
                } else {
                    // The selection is capped at eight; a ninth pick shows a warning toast and
                    // changes nothing.
                    if (allLabel.myLabels!!.size < 8) {
                        labelView.findViewById<ImageView>(R.id.iv_label_action).visibility =
                                View.VISIBLE
                        // The own view is appended just as the label is appended to the list, so
                        // own views and myLabels stay in the same order.
                        addOwnLabel(label, allLabel)
                        allLabel.myLabels!!.add(label)
                        refreshMyLabelCount(allLabel)
                    } else {
                        KToast.warningToast(this@FlagSelectActivity, "个性标签不能超过8个",
                                Gravity.CENTER)
                    }
                }
            }
        }
        return labelView
    }


    private fun addOwnLabel(label: BoLabel, allLabel: VoLabel) {
        findViewById<FlowLayout>(R.id.fl_flag_own).addView(generateOwnLabel(label, allLabel))
    }

    /**
     * Relies on own views being in the same order as myLabels, which addOwnLabel and the full
     * reload both keep.
     */
    private fun removeOwnLabel(label: BoLabel, allLabel: VoLabel) {
        findViewById<FlowLayout>(R.id.fl_flag_own).removeViewAt(
                allLabel.myLabels!!.indexOfFirst { it.labelId == label.labelId })

    }
}
