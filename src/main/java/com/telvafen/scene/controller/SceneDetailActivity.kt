/*
 * Shows one scene's details from launch-intent extras, with a pager of two fragments for the
 * scene's users and groups, and offers photo, shop and group-creation actions. Network results
 * arrive in refreshData and are routed by task method to the fragment at the matching index of
 * pageFragments. A "leave_scene" broadcast, registered in onCreate and unregistered in onDestroy,
 * starts a ten-second exit countdown. If the broadcast arrives while the activity is paused,
 * isOutOfScene defers the countdown to the next onResume.
 */
package com.telvafen.scene.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.google.android.material.tabs.TabLayout
import com.hyphenate.chat.EMClient
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialog.v3.MessageDialog
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.anim.AppFloatDefaultAnimator
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnFloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.telvafen.scene.R
import com.telvafen.scene.adapter.SceneDetailPageAdapter
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.datahelper.GroupList
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.fragment.SceneGroupListFragment
import com.telvafen.scene.fragment.SceneUserListFragment
import com.telvafen.scene.model.viewmodel.SceneDetailViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.util.SceneUtil
import com.telvafen.scene.widget.KeyboardHidingInputDialog
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.activity_scene_detail.*

class SceneDetailActivity : BaseActivity() {
    // Each extra is read once, on first access, so all of them reflect the intent that created
    // this activity.
    val sceneIcon by lazy { intent.getStringExtra("scene_icon") }
    val sceneName by lazy { intent.getStringExtra("scene_name") }
    val sceneTypeName by lazy { intent.getStringExtra("scene_type_name") }
    // Absent ints fall back to -1 here and to 0 for sceneFocus, while absent strings are null.
    val sceneType by lazy { intent.getIntExtra("scene_type",-1) }
    val sceneIntro by lazy { intent.getStringExtra("scene_intro") }
    val sceneId by lazy { intent.getStringExtra("scene_id") }
    val sceneFocus by lazy { intent.getIntExtra("scene_focus",0) }
    // Set in onResume and cleared in onPause, so the receiver can tell whether a dialog can be
    // shown right now.
    var isOnResume = false
    var isOutOfScene = false

    // The order matters: index 0 is the user list and index 1 the group list, and both tab icons
    // and refreshData routing rely on these positions.
    val pageFragments by lazy {
        arrayListOf<Fragment>(
            SceneUserListFragment(),
            SceneGroupListFragment()
        )
    }

    // Lazy, so registerReceiver and unregisterReceiver receive the same instance.
    val leaveReceiver by lazy {
        object:BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                // When paused, the broadcast only sets a flag, and onResume shows the dialog
                // instead.
                if(isOnResume){
                    showExitDialog()
                }  else {
                    isOutOfScene = true
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scene_detail)
        initView()
        initClick()
        registerLeaveSceneReceiver()
    }

    private fun enterLocalSceneGroup(){
        // A null list skips the loop, and each join passes a null callback, so join results are
        // not observed here.
        val groupList = GroupList.getSceneGroupList(sceneId)
        groupList?.forEach {group->
            EMClient.getInstance().groupManager().asyncJoinGroup(group.groupId,null)
        }
    }

    /**
     * 注册一个广播（自定义的广播）
     */
    private fun registerLeaveSceneReceiver(){
        val filter = IntentFilter(Const.Loc.LEAVE_SCENE)
        registerReceiver(leaveReceiver,filter)
    }

    private fun unRegisterLeaveSceneReceiver(){
        unregisterReceiver(leaveReceiver)
    }

    /**
     * 显示一个提示用户离开场景的对话框
     */
    private fun showExitDialog(){
        // Captured by the background thread and by the UI-thread lambdas, which share this one
        // counter.
        var time = 10
        val dialog = MessageDialog.show(this, "场景提示", "您已经偏离场景位置，即将自动退出该场景（${time}s）", "立即离开")
                        .setOnOkButtonClickListener(OnDialogButtonClickListener { _, _ ->
                            finish()
                            true
                        })
        // Back presses cannot close the dialog, so it closes only through the button or the
        // countdown.
        dialog.isCancelable = false

        // Each pass sleeps one second, then either finishes or posts a decrement and re-enters run
        // on the same thread. Starting from 10, the message shows 9, 8 … 0, and the pass after the
        // one that reaches 0 dismisses the dialog and finishes, roughly eleven seconds in.
        Thread(object:Runnable{
            override fun run() {
                Thread.sleep(1000)
                // The countdown ends once the screen is closing or gone, e.g. after 立即离开.
                if(isFinishing || isDestroyed) return
                if(time <= 0){
                    runOnUiThread {
                        dialog?.doDismiss()
                        finish()
                    }
                }else {
                    runOnUiThread {
                        dialog?.apply {
                            time --
                            setMessage("您已经偏离场景位置，即将自动退出该场景（${time}s）")
                        }
                        dialog?.refreshView()
                    }
                    this.run()
                }
            }
        }).start()
    }

    // The header views are filled from the intent extras, then the pager and the tabs are wired.
    private fun initView() {
//设置场景logo
        GlideApp.with(this).load(sceneIcon).into(riv_scene_icon)
//设置场景标题
        tv_scene_title.text = "$sceneName" +"场景"
//设置场景名称
        tv_scene_name.text = sceneName
//设置场景简介
        tv_scene_intro.text = sceneIntro
//设置场景关注人数
        tv_focus_count.text = "${SceneUtil.getFormatNumber(sceneFocus)}人关注"
//显示并切换tab
        vp_page.adapter = SceneDetailPageAdapter(supportFragmentManager).apply {
            fragments = pageFragments
        }
        // The listener is added before setupWithViewPager, so the tab selected while the pager
        // fills in the tabs also receives the custom view.
        tl_tab.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Dropping the custom view returns the unselected tab to the default title-only look.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                //清除未选中tab的自定义视图
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabView = LayoutInflater.from(this@SceneDetailActivity).inflate(R.layout.title_select_bar,null)
                // Only positions 0 and 1 get an icon, and any other position keeps the inflated
                // layout's default image.
                when (tab?.position) {
                    0 -> {
                        tabView.findViewById<ImageView>(R.id.iv_tab_icon).setImageResource(R.mipmap.ic_scene_online)
                    }
                    1 -> {
                        tabView.findViewById<ImageView>(R.id.iv_tab_icon).setImageResource(R.mipmap.ic_scene_group)
                    }
                }

                tabView.findViewById<TextView>(R.id.tv_tab_title).text = tab?.text
                tab?.customView = tabView

            }

        })
        // Creates one tab per adapter page and keeps the tab and pager selection in step.
        tl_tab.setupWithViewPager(vp_page)
    }

    /**
     * 初始化点击事件
     */
    private fun initClick(){
        //回退
        tv_back.setOnClickListener {
            onBackPressed()
        }
        //拍照
        iv_take_pick.setOnClickListener {
            val takePickIntent = Intent(this,TakePickActivity::class.java)
            // The raw extra is passed, which may be null, whereas the shop intent below passes
            // sceneId.toString().
            takePickIntent.putExtra("scene_id",sceneId)
            Route.route().nextControllerWithIntent(this,TakePickActivity::class.java.name,0,takePickIntent)
        }

        //进入商铺
        v_scene.setOnClickListener {
            val shopDetailIntent = Intent(this, ShopDetailActivity::class.java)
            shopDetailIntent.putExtra("scene_id",this.sceneId.toString())
            Route.route().nextControllerWithIntent(
                this,
                ShopDetailActivity::class.java.name,
                0,
                shopDetailIntent
            )
        }

        iv_create_group.setOnClickListener{
            KeyboardHidingInputDialog.show(this,"创建群组","请输入你想创建的群组名称","确认","取消")
                .setOkButton(OnInputDialogButtonClickListener { baseDialog, _, inputStr ->
                    //新建群组服务
                    val params = hashMapOf<String,String?>()
                    // userName goes through toString(), so a missing user info is sent as the text
                    // "null" rather than as a null value.
                    params["groupName"] = inputStr
                    params["siteId"] = sceneId
                    params["creatorId"] = UserInfo.userId
                    params["isOpen"] = "1"
                    params["userName"] = UserInfo.getUserInfo()?.userName.toString()
                    doTask(
                        SceneServiceMediator.SERVICE_ADD_GROUP,
                        params
                    )
                    // Returning true after dismissing keeps the dialog library from closing the
                    // dialog a second time, and the new group appears after SERVICE_ADD_GROUP
                    // succeeds.
                    baseDialog.doDismiss()
                    true
                })
        }
    }

    /**
     *服务成功时，回调数据到各自的fragment中
     */
    override fun refreshData(token: TaskToken?) {
        // The base handling runs first, then the result is dispatched by method name.
        super.refreshData(token)
        when (token?.method) {
           // The cast throws ClassCastException unless the fragment at that index implements
           // RefreshDataListener.
           SceneServiceMediator.SERVICE_GET_SITE_USER_LIST ->{
               (pageFragments[0] as RefreshDataListener).refreshData(token!!, baseViewModel as SceneDetailViewModel)
           }
            // Site-detail results feed the group list, which is why both the first load and the
            // post-creation refresh use this method.
            SceneServiceMediator.SERVICE_GET_SITE_DETAIL ->{
               (pageFragments[1] as RefreshDataListener).refreshData(token!!, baseViewModel as SceneDetailViewModel)
           }
            // A successful creation triggers a new SERVICE_GET_SITE_DETAIL request, and that
            // result then reaches pageFragments[1] through the branch above.
            SceneServiceMediator.SERVICE_ADD_GROUP ->{
                //刷新群组数据
                getSceneGroupList()
            }
        }
    }


    /**
     * 获取场景群组列表
     */
    private fun getSceneGroupList(){
        val params = hashMapOf<String,String?>()
        params["userId"] = UserInfo.userId
        params["siteId"] = sceneId
        params["type"] = "0"
        // The request carries the current user, the scene id and type "0".
        doTask(SceneServiceMediator.SERVICE_GET_SITE_DETAIL,params)
    }

    // Contract for the pager fragments: refreshData receives successful results together with the
    // activity's view model, and requestFailedHandle receives the error code and message.
    interface RefreshDataListener{
        fun refreshData(token: TaskToken, presentModel: SceneDetailViewModel?)
        fun requestFailedHandle(token: TaskToken?,errorCode:Int?,errorMsg:String?)
    }

    override fun onResume() {
        // The flag is set before the check, so a broadcast delivered from here on shows the dialog
        // directly.
        isOnResume = true
        // This shows the countdown that was deferred while paused, once: the flag is cleared so
        // a later resume does not show it again.
        if(isOutOfScene){
            isOutOfScene = false
            showExitDialog()
        }
        super.onResume()
    }

    override fun onPause() {
        isOnResume = false
        super.onPause()
    }

    /**
     * 显示场景悬浮窗
     */
    private fun showAppFloat() {
        // The window uses ShowPattern.ALL_TIME and the tag "scene", is draggable, and sits at the
        // right edge, vertically centred.
        EasyFloat.with(this)
            .setLayout(R.layout.float_app)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .setTag("scene")
            .setDragEnable(true)
            .setGravity(Gravity.END or Gravity.CENTER_VERTICAL,0, 0)
            .setMatchParent(widthMatch = false, heightMatch = false)
            .setAnimator(DefaultAnimator())
            .setAppFloatAnimator(AppFloatDefaultAnimator())
            .invokeView(object : OnInvokeView {
                override fun invoke(view: View) {
                    // Only the icon and id are read, so a tap opens a new detail screen in which
                    // the name, intro, type and focus count take their absent-extra defaults.
                    val scene_icon = intent.getStringExtra("scene_icon")
                    val scene_id = intent.getStringExtra("scene_id")
                    GlideApp.with(view.context).load(scene_icon).into(view.findViewById<ShapedImageView>(R.id.civ_avatar))
                    view.setOnClickListener {
                        val intent = Intent(this@SceneDetailActivity,SceneDetailActivity::class.java)
                        intent.putExtra("scene_icon",scene_icon)
                        intent.putExtra("scene_id",scene_id)
                        Route.route().nextControllerWithIntent(this@SceneDetailActivity,SceneDetailActivity::class.java.name,0,intent)
                    }
                }
            })
            .registerCallbacks(object : OnFloatCallbacks {
                // All the callbacks are empty, so no float lifecycle or touch events are handled.
                override fun createdResult(
                    isCreated: Boolean,
                    msg: String?,
                    view: View?
                ) {
                }

                override fun show(view: View) {
                }

                override fun hide(view: View) {
                }

                override fun dismiss() {
                }

                override fun touchEvent(view: View, event: MotionEvent) {

                }

                override fun drag(view: View, event: MotionEvent) {
                }

                override fun dragEnd(view: View) {
                }

            })
            .show()
    }

    override fun onDestroy() {
        // This pairs with the registration in onCreate and uses the same lazy receiver instance.
        unRegisterLeaveSceneReceiver()
        super.onDestroy()
    }
}
