/*
 * Lets the user write a post with text and up to nine images, choose a place and who can see it,
 * and send it to the add-topic service. Two parallel lists back the image grid: imageList holds
 * picked image URIs for display, and imageUrl holds compressed file paths for upload. Each list
 * starts with an empty entry that serves as the add slot. Tapping the add slot opens the gallery
 * picker under request code 21; the chosen image is added to imageList, compressed with Luban, and
 * its compressed path is added to imageUrl on success. The location screen answers under request
 * code 23, and refreshData closes the screen once the add-topic task finishes.
 */
package com.telvafen.scene.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.adapter.DynamicsNineImageAdapter
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.util.PathUtils
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.tasktool.TaskToken
import java.io.File
import kotlinx.android.synthetic.main.activity_publish_dynamic.*
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * 发表动态
 */
class PublishDynamicActivity : BaseActivity() {

    /**
     * Display sources for the grid; an empty entry renders as the add slot. Positions are shared
     * with imageUrl, so a clear removes the same index from both lists.
     */
    var imageList: ArrayList<String> = arrayListOf()
    /**
     * Compressed file paths sent as topicMedia; empty entries are placeholders and are skipped
     * when the paths are joined.
     */
    var imageUrl: ArrayList<String> = arrayListOf()

    /**
     * Visibility sent as openType: "1" for everyone, which is the default, or "2" for friends
     * only, set from the bottom menu index.
     */
    var openType: String = "1"

    /**
     * Filled from the location screen's result; they start empty, so a post without a chosen place
     * sends empty strings.
     */
    var locateSiteId = ""
    var locateSiteType = ""
    var locateSiteTypeName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_dynamic)

        initViews()
    }

    private fun initViews() {
        initNineGridLayout()

        tv_back.setOnClickListener {
            onBackPressed()
        }
        tv_publish.setOnClickListener {
            publishContent()
        }
        ll_location.setOnClickListener {
            chooseSceneLocation()
        }

        ll_visibility.setOnClickListener {
            chooseVisible()
        }
    }

    /**
     * 选择地点
     */
    private fun chooseSceneLocation() {
        val intent = Intent(this, SceneLocationActivity::class.java)
        // The current id is passed along to the location screen, and its result comes back to
        // onActivityResult under request code 23.
        intent.putExtra("scene_id", locateSiteId)
        Route.route().nextControllerWithIntent(
            this,
            SceneLocationActivity::class.java.name,
            Const.RequestCode.REQUEST_CHOOSE_LOCATION,
            intent
        )
    }

    /**
     * 选择可见范围
     */
    private fun chooseVisible() {
        // Menu index 0 maps to openType "1" and index 1 maps to "2"; the tapped label replaces the
        // visibility text.
        BottomMenu.show(
            this,
            "谁可以看",
            arrayOf("全部可见", "仅好友可见"),
            OnMenuItemClickListener { text, index ->
                openType = (index + 1).toString()
                tv_visible.text = text
            })
    }

    private fun initNineGridLayout() {
        // Seeding both lists at the same time keeps their indices aligned and gives the grid its
        // add slot.
        imageList.add("")
        imageUrl.add("")

        ngl_images.nineGridAdapter = DynamicsNineImageAdapter(
            imageList, -1,
            itemClick, itemLongClick
        )
    }

    /**
     * 发布内容
     */
    private fun publishContent() {

        // Posting is refused only when the text is blank and there is also no non-empty image
        // path.
        if (et_content_input.text.toString().isBlank() && getImageUrlString().isBlank()) {
            KToast.warningToast(this, "动态不能为空", Gravity.CENTER)
            return;
        }

        val map: HashMap<String, Any> = hashMapOf()
        map["userId"] = UserInfo.getUserId()
        // Chooses "1" when there is no non-empty image path and "2" otherwise.
        map["topicType"] = if (getImageUrlString().isEmpty()) "1" else "2"

        map["topicTitle"] = "动态"
        // 动态内容
        map["topicContent"] = et_content_input.text.toString()
        // 公开 1 全部可见 2 仅好友可见
        map["openType"] = openType
        // 不可见好友
        map["invisibleUsers"] = ""
        // 地点类型
        map["locateSiteType"] = locateSiteType
        // 地点ID
        map["locateSiteId"] = locateSiteId
        // 文件列表（多个逗号分割）
        map["topicMedia"] = getImageUrlString()

        // The result arrives in refreshData, which checks the token's method before closing the
        // screen.
        doTask(SceneServiceMediator.SERVICE_ADD_TOPIC, map)
    }

    /**
     * 获取图片链接
     */
    private fun getImageUrlString(): String {
        // Joins the non-empty paths with commas and no trailing comma, so ["", "a.jpg", "b.jpg"]
        // gives "a.jpg,b.jpg". With no real paths the result is empty, which publishContent treats
        // as having no images.
        val sb = StringBuilder()
        val paths = imageUrl.filter { path -> path.isNotEmpty() }
        paths.forEachIndexed { index, s ->
            if (index == paths.size - 1) {
                if (s.isNotEmpty()) {
                    sb.append(s)
                }
            } else {
                if (s.isNotEmpty()) {
                    sb.append(s)
                    sb.append(",")
                }
            }
        }
        return sb.toString()
    }

    /**
     * An empty or out-of-range slot opens the gallery picker under request code 21. Tapping a
     * filled image turns clear mode off and redraws the grid.
     */
    val itemClick = { index: Int ->

        val media = imageList.getOrNull(index)
        if (media.isNullOrEmpty()) {
            val pickIntent = Intent(Intent.ACTION_PICK, null)
            pickIntent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*"
            )
            startActivityForResult(
                pickIntent,
                Const.RequestCode.REQUEST_PICTURE_PICK
            )
        } else {

            val adapter = ngl_images.nineGridAdapter as DynamicsNineImageAdapter
            adapter.isEnableClear = false
            adapter.notifyDataSetChange(ngl_images)
        }
    }

    /**
     * Long-pressing a filled image turns clear mode on; long-pressing the add slot does nothing.
     */
    val itemLongClick = { index: Int ->

        val media = imageList.getOrNull(index)
        if (!media.isNullOrEmpty()) {
            val adapter = ngl_images.nineGridAdapter as DynamicsNineImageAdapter
            adapter.isEnableClear = true
            adapter.notifyDataSetChange(ngl_images)
        }
    }

    /**
     * Removes the same index from both lists, then restores the add slot if it had been filled
     * over. With nine images, removing one leaves eight non-empty entries, so an empty entry is
     * inserted at index 0 and the count is back to nine.
     */
    var itemClearClick: ((Int) -> Unit) = { index ->
        val media = imageList.getOrNull(index)
        if (!media.isNullOrEmpty()) {
            imageList.removeAt(index)
            imageUrl.removeAt(index)

            val images = imageList.filter { data -> data.isNotEmpty() }
            if (images.size >= 8) {
                imageList.add(0, "")
                imageUrl.add(0, "")
            }

            // Builds a new adapter instead of notifying the old one, keeps clear mode on, and
            // passes this callback again so later clears still work.
            ngl_images.nineGridAdapter = DynamicsNineImageAdapter(
                imageList, -1, itemClick, itemLongClick
            ).apply {
                isEnableClear = true
                itemClearClick = this@PublishDynamicActivity::itemClearClick.get()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == Const.RequestCode.REQUEST_PICTURE_PICK) {
            if (data != null) {
                val selectImage = data.data
                if (selectImage != null) {
                    // At nine entries the grid is full, so the new image replaces index 0, where
                    // the add slot sits; otherwise it is appended after the existing entries.
                    if (imageList.size >= 9) {
                        imageList[0] = selectImage.toString()
                    } else {
                        imageList.add(selectImage.toString())
                    }

                    // Compression needs a file path, so a URI that PathUtils cannot resolve is
                    // shown in the grid but gets only an empty upload path, keeping both lists
                    // aligned.
                    val oriPath = PathUtils.getPath(this, selectImage)
                    if (oriPath != null) {
                        lubanCompressImages(this, oriPath)
                    } else if (imageUrl.size < 9) {
                        imageUrl.add("")
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == Const.RequestCode.REQUEST_CHOOSE_LOCATION) {
            if (data != null) {
                locateSiteId = data.getStringExtra("scene_id")
                locateSiteType = data.getStringExtra("scene_type")
                locateSiteTypeName = data.getStringExtra("scene_type_name")
                val sceneName = data.getStringExtra("scene_name")
                // A blank id means no place was chosen and shows the no-location label; otherwise
                // the label is the scene name followed by its type name in parentheses.
                if (locateSiteId.isNullOrBlank()) {
                    tv_select_location.text = "不显示位置"
                } else {
                    tv_select_location.text = sceneName + " (" + locateSiteTypeName + ")"
                }
            }
        }
    }

    //压缩图片
    private fun lubanCompressImages(context: Context, oriPath: String) {
        // Each outcome fills the image's place in imageUrl, as onActivityResult placed it in
        // imageList: index 0 when the grid was full, else appended. A failed compression leaves
        // an empty path there, so the image stays in imageList but is not uploaded.
        Luban.with(context)
            .load(oriPath)                               //传入要压缩的图片
            .setFocusAlpha(true) //保留透明通道
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    // 压缩开始前调用，可以在方法内启动 loading UI
                }

                // Rebuilds the grid from imageList, which already holds the new image, and then
                // puts the compressed path at the image's place in imageUrl.
                override fun onSuccess(file: File?) {
                    // 压缩成功后调用，返回压缩后的图片文件
                    ngl_images.nineGridAdapter =
                        DynamicsNineImageAdapter(imageList, -1, itemClick, itemLongClick).apply {
                            itemClearClick = this@PublishDynamicActivity.itemClearClick
                        }
                    if (file != null) {
                        if (imageUrl.size >= 9) imageUrl[0] = file.path else imageUrl.add(file.path)
                    }
                }

                override fun onError(e: Throwable?) {
                    // 当压缩过程出现问题时调用
                    if (imageUrl.size < 9) imageUrl.add("")
                    KToast.warningToast(this@PublishDynamicActivity, "压缩失败", Gravity.CENTER)
                }
            }).launch()
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        // Other tasks get only the base handling; a finished add-topic task shows a success toast
        // and closes the screen.
        if (token?.method == SceneServiceMediator.SERVICE_ADD_TOPIC) {
            KToast.successToast(this, "发布成功", Gravity.CENTER)
            onBackPressed()
        }
    }
}
