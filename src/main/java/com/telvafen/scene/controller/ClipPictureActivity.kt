/*
 * Crops the picked image ("clip_picture" Uri) to its centre square, writes it to the cache and,
 * by "clip_picture_action", returns the path or first uploads it as avatar, album picture or
 * group icon. The result goes back under "clip_picture_path".
 */
package com.telvafen.scene.controller

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.viewmodel.ClipPictureViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.tasktool.TaskToken
import com.telvafen.taco.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_clip_picture.*
import java.io.File
import java.io.FileOutputStream

class ClipPictureActivity : BaseActivity() {

    companion object {
        const val ACTION_CLIP = 0
        const val ACTION_CLIP_AND_UPLOAD_USER = 1
        const val ACTION_CLIP_AND_UPLOAD_USER_IMAGES = 2
        const val ACTION_CLIP_AND_UPLOAD_GROUP = 3
    }

    private var clipFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clip_picture)
        val source: Uri? = intent.getParcelableExtra("clip_picture")
        GlideApp.with(this).load(source).into(iv_clip_source)
        tv_back.setOnClickListener { onBackPressed() }
        tv_confirm.setOnClickListener {
            val file = source?.let { clip(it) }
            if (file == null) {
                ToastUtils.show(this, "图片读取失败")
                return@setOnClickListener
            }
            clipFile = file
            val params = HashMap<String, String?>()
            params["userId"] = UserInfo.getUserId()
            when (intent.getIntExtra("clip_picture_action", ACTION_CLIP)) {
                ACTION_CLIP_AND_UPLOAD_USER -> {
                    params["userIcon"] = file.absolutePath
                    doTask(SceneServiceMediator.SERVICE_MODIFY_USER, params)
                }
                ACTION_CLIP_AND_UPLOAD_USER_IMAGES -> {
                    params["userIcon"] = file.absolutePath
                    params["sortIndex"] = intent.getIntExtra("index", 1).toString()
                    doTask(SceneServiceMediator.SERVICE_UPLOAD_USER_ICON, params)
                }
                ACTION_CLIP_AND_UPLOAD_GROUP -> {
                    val group = HashMap<String, String?>()
                    group["groupId"] = intent.getStringExtra("group_id")
                    group["groupIcon"] = file.absolutePath
                    doTask(SceneServiceMediator.SERVICE_MODIFY_GROUP, group)
                }
                else -> finishWith(Intent().putExtra("clip_picture_path", file.absolutePath))
            }
        }
    }

    /** Centre square of the image, at most 1080 px, as a JPEG in the cache directory. */
    private fun clip(uri: Uri): File? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0) return null
        val options = BitmapFactory.Options().apply {
            inSampleSize = Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / 1080)
        }
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            ?: return null
        val side = Math.min(bitmap.width, bitmap.height)
        val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        val file = File(cacheDir, "clip_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    private fun finishWith(data: Intent) {
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        val path = clipFile?.absolutePath ?: return
        when (token?.method) {
            SceneServiceMediator.SERVICE_MODIFY_USER -> {
                val icon = (baseViewModel as ClipPictureViewModel).user?.userIcon ?: path
                finishWith(Intent().putExtra("clip_picture_path", icon))
            }
            SceneServiceMediator.SERVICE_UPLOAD_USER_ICON -> finishWith(Intent().putExtra("clip_picture_path", path))
            SceneServiceMediator.SERVICE_MODIFY_GROUP ->
                finishWith(Intent().putExtra("clip_picture_path", Uri.fromFile(File(path))))
        }
    }
}
