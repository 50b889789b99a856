/*
 * Sets up app-wide services once at process start, then keeps a continuous location feed running.
 * onCreate runs each init step in a fixed order and ends with WeChat registration.
 * initGaodeLocation calls startLocation, which builds one AMapLocationClient from defaultOption,
 * the listener and a foreground notification made by buildNotification. Each fix with errorCode 0
 * is both broadcast to this package and written into the LocationInfo fields, so code can receive
 * updates or read the last fix. The client, notification manager and channel flag are fields kept
 * across calls, so repeated starts reuse them.
 */
package com.telvafen.scene.base

import android.annotation.SuppressLint
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.text.TextUtils

import cn.jpush.android.api.JPushInterface

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.coorchice.library.ImageEngine
import com.kongzue.dialog.util.DialogSettings
import com.liys.doubleclicklibrary.helper.ViewDoubleHelper
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.telvafen.scene.R
import com.telvafen.scene.base.datahelper.LocationInfo
import com.telvafen.taco.mvvm.ViewModelManager
import com.telvafen.taco.utils.ENVConfig
import com.telvafen.taco.utils.LogUtil

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

class SceneApp : Application() {
    private var envConfig: ENVConfig? = null
    /**
     * Public so other code can reach the WeChat API object; it stays null until regToWx runs as
     * the last step of onCreate.
     */
    var api:IWXAPI?=null
    private val APP_ID = "YOUR_WECHAT_APP_ID"

    override fun onCreate() {
        super.onCreate()
        initConfig()
        initMVVM()
        initUtils()
        initDialogSetting()
        initBugly()
        initGaodeLocation()
        ImageEngine.install(GlideEngine(this))
        JPushInterface.init(this)
        ViewDoubleHelper.init(this, 500)// 全局设置 500 ms 以内重复点击无效
        regToWx()
    }

    private fun initGaodeLocation() {
        startLocation()
    }

    private fun initBugly() {
        // 设置是否为上报进程
        val strategy = CrashReport.UserStrategy(this)
        val processName = getProcessName(android.os.Process.myPid())
        // Reports upload only from the main process, whose name equals the package name, or when
        // the name cannot be read; every other process of the app gets false.
        strategy.setUploadProcess(processName == null || processName == packageName)
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy)
    }

    private fun regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api= WXAPIFactory.createWXAPI(this, APP_ID, true)
        //将应用的appid注册到微信
        api?.registerApp(APP_ID)

        //动态监听微信启动广播进行注册到微信
        registerReceiver(object : BroadcastReceiver() {

            // Runs on every refresh broadcast and repeats the registerApp call made above; the
            // receiver is registered on the Application context, so it lives as long as the
            // process.
            override fun onReceive(context: Context?, intent: Intent?) {
                //将该app注册到微信
                api?.registerApp(APP_ID)
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    private fun initDialogSetting() {
        DialogSettings.style = DialogSettings.STYLE.STYLE_KONGZUE
    }

    private fun initUtils() {
        Utils.init(this)
    }

    fun initMVVM() {
        ViewModelManager.manager().addViewModelPlist(ViewModelPlist.hashMap)
    }

    fun initConfig() {
        envConfig = ENVConfig()
        ENVConfig.configurationEnvironment(this)
        ENVConfig.setEnvironmentConfig(R.raw.environment_config)
    }

    private fun recordCrash(thread: Thread, e: Throwable) {
        LogUtil.e("--->Runtime Exception:$thread<---", e)
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline, which holds the process name padded with NUL
     * bytes; returns null when reading throws or the file has no line.
     */
    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/" + pid + "/" + "cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // The predicate treats every char up to the space, NUL included, as blank, so
                // trailing NUL padding from cmdline is stripped along with whitespace.
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        return null
    }

    //声明AMapLocationClient类对象
    private var mLocationClient: AMapLocationClient? = null

    //通知管理器
    private var notificationManager: NotificationManager? = null
    /**
     * Set after the first channel creation, so buildNotification creates the channel at most once
     * per process.
     */
    private var isCreateChannel = false
    private val NOTIFICATION_CHANNEL_NAME = "BackgroundLocation"

    //声明AMapLocationListener监听定位信息
    private var locationListener = object : AMapLocationListener {
        override fun onLocationChanged(aMapLocation: AMapLocation) {
            sendLocationBroadcast(aMapLocation)
        }

        /**
         * 发送定位信息广播
         */
        private fun sendLocationBroadcast(aMapLocation: AMapLocation?) {
            // A failed fix (errorCode != 0) carries no position or district code and is not passed on.
            if (aMapLocation != null && aMapLocation.errorCode == 0) {
                val locIntent = Intent(Const.Loc.RECEIVER_ACTION)
                // Limiting the intent to this package means only receivers inside the app get the
                // fix.
                locIntent.setPackage(packageName)
                locIntent.putExtra(Const.Loc.LOC_LATITUDE, "" + aMapLocation.latitude)
                locIntent.putExtra(Const.Loc.LOC_LONGITUDE, "" + aMapLocation.longitude)
                locIntent.putExtra(Const.Loc.LOC_CITY, aMapLocation.city)
                // The city code is the district adCode with its last two digits zeroed by integer
                // division: 110105 / 100 * 100 gives 110100. adCode must parse as an Int for this
                // to work.
                locIntent.putExtra(Const.Loc.LOC_CITY_CODE, "" + aMapLocation.adCode.toInt() / 100 * 100)
                locIntent.putExtra(Const.Loc.LOC_DISTRICT_CODE, aMapLocation.adCode)

                // The same values go into LocationInfo, so code that does not listen for the
                // broadcast can still read the latest fix; cityCode is derived exactly as above.
                LocationInfo.latitude = "" + aMapLocation.latitude
                LocationInfo.longitude = "" + aMapLocation.longitude
                LocationInfo.city = aMapLocation.city
                LocationInfo.cityCode = "" + aMapLocation.adCode.toInt() / 100 * 100
                LocationInfo.districtCode = aMapLocation.adCode


                sendBroadcast(locIntent)
            }
        }
    }

    /**
     * 开始定位
     */
    fun startLocation() {
        // Stops any running client first. The client is created and configured only on the first
        // call; later calls restart the existing client with its original option and notification.
        stopLocation()
        if (null == mLocationClient) {
            mLocationClient = AMapLocationClient(applicationContext)
            //设置定位参数
            mLocationClient!!.setLocationOption(defaultOption)
            //设置定位监听
            mLocationClient!!.setLocationListener(locationListener)
            //开启后台定位，以前台服务通知保持运行
            mLocationClient!!.enableBackgroundLocation(2001, buildNotification())
        }
        //启动定位
        mLocationClient!!.startLocation()
    }


    /**
     * Create a Notification required by Foreground Service.
     */
    @SuppressLint("NewApi")
    private fun buildNotification(): Notification? {
        var builder: Notification.Builder? = null
        var notification: Notification? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android 8.0（API 26）及以上版本需要通知渠道
            if (null == notificationManager) {
                notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }
            // The package name serves as the channel id, and the builder below must use the same
            // id for the notification to post on API 26 and above.
            val channelId = packageName
            if (!isCreateChannel) {
                val notificationChannel = NotificationChannel(channelId, NOTIFICATION_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT)
                notificationChannel.enableLights(true) //是否开启指示灯
                notificationChannel.lightColor = Color.BLUE //指示灯颜色
                notificationChannel.setShowBadge(true) //是否在桌面图标上显示此渠道的角标
                notificationManager!!.createNotificationChannel(notificationChannel)
                isCreateChannel = true
            }
            builder = Notification.Builder(applicationContext, channelId)
        } else {
            builder = Notification.Builder(applicationContext)
        }
        builder.setSmallIcon(R.mipmap.ic_logo)
                .setContentTitle(AppUtils.getAppName() + "正在运行")
                .setContentText("触控来取得更多信息，或停止应用程序")
                .setWhen(System.currentTimeMillis())
        // Below API 16 build() is unavailable, so the older notification getter is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build()
        } else {
            return builder.notification
        }
        return notification
    }

    /**
     * 默认的定位参数
     */
    private val defaultOption: AMapLocationClientOption
        get() {
            // A getter, so each access builds a fresh option; startLocation reads it only once,
            // when the client is created.
            val mOption = AMapLocationClientOption()
            mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy //设置定位模式为高精度模式
            mOption.isGpsFirst = false //设置是否gps优先
            mOption.httpTimeOut = 30000 //设置网络请求超时时间为30秒
            mOption.interval = 2000 //设置定位间隔为2秒
            mOption.isNeedAddress = true //设置是否返回逆地理地址信息
            mOption.isOnceLocation = false //设置是否单次定位
            mOption.isOnceLocationLatest = false //设置是否等待wifi刷新
            // setLocationProtocol is a static call, so it sets the protocol for every client in
            // the process, not just this option.
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP) //设置网络请求的协议为HTTP
            mOption.isSensorEnable = false //设置是否使用传感器
            mOption.isWifiScan = true //设置是否开启wifi扫描
            mOption.isLocationCacheEnable = false //设置是否使用缓存定位
            return mOption
        }

    /**
     * 停止定位
     */
    private fun stopLocation() {
        // Does nothing before the first startLocation; the client is only stopped, not destroyed,
        // so startLocation can restart it.
        if (null != mLocationClient) {
            mLocationClient!!.stopLocation()
        }
    }
}
