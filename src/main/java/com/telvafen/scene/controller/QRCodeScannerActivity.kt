/*
 * Scans QR and Code 39 barcodes from the camera, or decodes one photo picked from the gallery, and
 * sends the decoded text to a matching screen. Camera results arrive through the continuous decode
 * callback. Gallery results come back through onActivityResult with request code 21 and are
 * decoded on a worker thread. Both paths pause the scanner and end in parseQRCode, which opens a
 * web page, runs an app action or shows the plain text. The scanner resumes and pauses with the
 * activity lifecycle, so returning to this screen starts scanning again. Camera permission is
 * requested on creation through EasyPermissions, which needs onRequestPermissionsResult forwarded
 * to it.
 */
package com.telvafen.scene.controller

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.webkit.URLUtil
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.kongzue.dialog.v3.WaitDialog
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.GlideEngine
import com.telvafen.scene.util.PicUtils
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route
import kotlinx.android.synthetic.main.activity_qrcode_scan.*
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class QRCodeScannerActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Spread into EasyPermissions' varargs for both the permission check and the request in
     * initView.
     */
    val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    /**
     * Mirrors the torch state so one button can toggle it. It starts false, which matches a torch
     * that is off.
     */
    var isLight = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_scan)
        initView()
        initClick()
    }

    private fun initClick() {
        tv_back.setOnClickListener { onBackPressed() }
        // Opens the album with a limit of one photo. The request code 21 must match the check in
        // onActivityResult, and the FileProvider authority is built from the package name.
        tv_zxing_gallery.setOnClickListener { //跳转到图片选择
            EasyPhotos.createAlbum(
                this@QRCodeScannerActivity, true,
                GlideEngine(this@QRCodeScannerActivity)
            ).setFileProviderAuthority(packageName + ".fileProvider")
                .setCount(1)
                .start(Const.RequestCode.REQUEST_PICTURE_PICK)
        }
        tv_zxing_flashlight.setOnClickListener {
            if (!isLight) {
                barcode_scanner.setTorchOn()
                isLight = true
            } else {
                isLight = false
                barcode_scanner.setTorchOff()
            }
        }
    }

    private fun initView() {
        // Scanner setup below runs whether or not permission is granted yet. The request is
        // asynchronous, and its answer arrives through onPermissionsGranted or
        // onPermissionsDenied.
        if (!EasyPermissions.hasPermissions(this, *cameraPermissions)) {
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(this, PERMISSION_REQUEST_CODE, *cameraPermissions)
                    .setRationale("扫描二维码需要开启相机权限")
                    .setPositiveButtonText("开启")
                    .setNegativeButtonText("取消")
                    .build()
            )
        }
        val formats = listOf(
            BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39
        )
        // Restricting the decoder to these two formats means other barcode types are never
        // reported.
        barcode_scanner.barcodeView.decoderFactory =
            DefaultDecoderFactory(formats)
        barcode_scanner.decodeContinuous(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult?) {
                // Null results and empty text are ignored, so continuous scanning keeps going.
                if (result?.text.isNullOrEmpty()) return
                MediaPlayer.create(this@QRCodeScannerActivity, R.raw.beep) //创建提示音源
                // Pausing stops further callbacks, so each code is handled once. onResume restarts
                // scanning when the user comes back.
                barcode_scanner.pause()
                parseQRCode(result!!.text, Bundle())
            }

            override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The photo list is read only on RESULT_OK with a non-null Intent, so cancelling the album
        // does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == Const.RequestCode.REQUEST_PICTURE_PICK && data != null) {
            WaitDialog.show(this, "解析中")
            val photos = data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
            // setCount(1) limits the selection, so the first entry is the one picked photo.
            val photoPath = photos!![0].path
            barcode_scanner.pause()
            // Decoding the image off the main thread keeps the UI responsive. parseQRCode touches
            // views and starts activities, so it is posted back with runOnUiThread.
            val thread = Thread { //耗时操作放到子线程进行
                try {
                    val result = PicUtils.scanningImage(photoPath)
                    runOnUiThread { parseQRCode(result?.text ?: "", Bundle()) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            thread.start()
        }
    }

    fun parseQRCode(result: String, bundle: Bundle) {
        // Dismissed first because the gallery path showed the wait dialog. On the camera path no
        // dialog is open.
        WaitDialog.dismiss()
        if (TextUtils.isEmpty(result)) {
            KToast.warningToast(this, "照片中未识别到二维码", Gravity.CENTER)
        } else if (URLUtil.isNetworkUrl(result)) {
            val intent = Intent(this, WebActivity::class.java).putExtra(Const.Web.URL, result)
            Route.route()
                .nextControllerWithIntent(this, WebActivity::class.java.name, 0, intent)
        } else if (isAppAction(result)) {
            doActionWork(result)
        } else {
            bundle.putString("result", result)
            startActivity(
                Intent(
                    this@QRCodeScannerActivity,
                    ScanResultActivity::class.java
                ).putExtras(bundle)
            )
        }
    }

    /**
     * Expects JSON shaped like {"action_name":"addUser","action_info":{"info":{"info_id":"42"}}},
     * which opens UserDetailActivity with user_id "42". The nested keys are read before the action
     * name is checked; a missing one gives an empty user_id, which that screen reports as an
     * unknown user. Action names other than addUser do nothing.
     */
    private fun doActionWork(result: String) {
        val json = JSONObject(result)
        val action = json.getString(Const.QR_JSON.ACTION_NAME)
        val info = json.optJSONObject(Const.QR_JSON.ACTION_INFO)?.optJSONObject(Const.QR_JSON.INFO)
        val value = info?.optString(Const.QR_JSON.INFO_ID)
        when (action) {
            Const.QR_JSON.ACTION_ADD_USER -> {
                val intent = Intent(this, UserDetailActivity::class.java)
                intent.putExtra("user_id", value)
                Route.route()
                    .nextControllerWithIntent(this, UserDetailActivity::class.java.name, 0, intent)
            }
        }
    }

    /**
     * Returns true only for text that parses as a JSON object with a non-empty string under
     * action_name. Invalid JSON or a missing key throws, and the method returns false.
     */
    private fun isAppAction(result: String): Boolean {
        return try {
            JSONObject(result).getString(Const.QR_JSON.ACTION_NAME).isNotEmpty()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts camera decoding, including after a result paused it and the screen it opened
        // was closed.
        barcode_scanner.resume()
    }

    override fun onPause() {
        super.onPause()
        barcode_scanner.pause()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The scanner view gets each key first. Only keys it does not consume fall through to the
        // activity's default handling.
        return barcode_scanner.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * A denial for this request code starts one more request with the same code and rationale
     * text, again for the camera.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(
                    this,
                    PERMISSION_REQUEST_CODE,
                    *cameraPermissions
                )
                    .setRationale("扫描二维码需要开启相机权限")
                    .setPositiveButtonText("开启")
                    .setNegativeButtonText("取消")
                    .build()
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Shared by the first request and the follow-up request, and used in onPermissionsDenied to
     * recognise them.
     */
    private val PERMISSION_REQUEST_CODE = 1
}
