/*
 * Opens driving directions to a point in one of three map apps, each through a URI scheme handled
 * by the named package.
 */
package com.telvafen.scene.util

import android.content.Intent
import android.net.Uri
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.AppUtils
import com.telvafen.scene.widget.KToast

/**
 * Starts driving navigation to a point (latLng = [lat, lng]) in one of the map apps.
 */
object PackageUtil {

    fun gaodeGuide(activity: AppCompatActivity?, latLng: DoubleArray) =
        guide(activity, "com.autonavi.minimap", "高德地图",
            "amapuri://route/plan/?dlat=${latLng[0]}&dlon=${latLng[1]}&dev=0&t=0")

    /**
     * This URI alone names a coordinate system, gcj02; the other two pass the pair without one.
     */
    fun baiduGuide(activity: AppCompatActivity?, latLng: DoubleArray) =
        guide(activity, "com.baidu.BaiduMap", "百度地图",
            "baidumap://map/direction?destination=latlng:${latLng[0]},${latLng[1]}&coord_type=gcj02&mode=driving")

    fun tencentGuide(activity: AppCompatActivity?, latLng: DoubleArray) =
        guide(activity, "com.tencent.map", "腾讯地图",
            "qqmap://map/routeplan?type=drive&tocoord=${latLng[0]},${latLng[1]}")

    /**
     * A null activity does nothing. A missing package gets a centred warning toast with the app's
     * display name appended, and nothing is started.
     */
    private fun guide(activity: AppCompatActivity?, pkg: String, name: String, uri: String) {
        activity ?: return
        if (!AppUtils.isAppInstalled(pkg)) {
            KToast.warningToast(activity, "您尚未安装$name", Gravity.CENTER)
            return
        }
        // setPackage restricts the VIEW intent to that one app, so no chooser and no other handler
        // of the scheme is used.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg))
    }
}
