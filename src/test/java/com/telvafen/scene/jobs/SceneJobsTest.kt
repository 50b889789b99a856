/*
 * Drives the scene screens end to end under Robolectric: each test fixes a position, registers
 * accounts, opens MainActivity through AppDriver and follows the activities it starts, checking
 * lists, toasts, dialogs and server state. The helpers build on each other: locate feeds
 * LocationInfo and the location broadcast, shown/find/row scroll an EasyRecyclerView until a row
 * holding the wanted text is laid out, and opened takes the next started activity. call sends
 * requests through SceneDetailViewModel on behalf of other accounts, so a test can prepare or
 * check the server's data. setUp runs before each test and clears the joined scene.
 */
package com.telvafen.scene.jobs

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.stx.xhb.androidx.XBanner
import com.telvafen.scene.AppDriver
import com.telvafen.scene.AppDriver.texts
import com.telvafen.scene.R
import com.telvafen.scene.base.SceneApp
import com.telvafen.scene.base.datahelper.LocationInfo
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.ChatActivity
import com.telvafen.scene.controller.HomeSearchActivity
import com.telvafen.scene.controller.MainActivity
import com.telvafen.scene.controller.PrivacyActivity
import com.telvafen.scene.controller.RejectListActivity
import com.telvafen.scene.controller.SceneDetailActivity
import com.telvafen.scene.controller.SettingActivity
import com.telvafen.scene.controller.ShopDetailActivity
import com.telvafen.scene.controller.TakePickActivity
import com.telvafen.scene.controller.WebActivity
import com.telvafen.scene.model.BoVcard
import com.telvafen.scene.model.RsFocusSite
import com.telvafen.scene.model.RsFocusUser
import com.telvafen.scene.model.User
import com.telvafen.scene.model.viewmodel.SceneDetailViewModel
import com.telvafen.taco.mvvm.Route
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.SceneServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")   // a phone's screen: the scene pages' lists sit below tall headers
class SceneJobsTest {
    /**
     * A getter, not a stored value, so each use reads the application Robolectric built for the
     * running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each test starts with no joined scene; j29, j30 and j35 assert on the joined scene
        // afterwards.
        UserInfo.exitJoinScene()
        // Both location permissions are granted before any screen opens, so the location code runs
        // with them in place.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /** A position as SceneApp's AMap listener hands it on: LocationInfo, then the app's broadcast. */
    private fun locate(lat: Double, lng: Double) {
        // LocationInfo is filled first and the broadcast then carries the same values, so code
        // reading LocationInfo and receivers of the broadcast see one position.
        LocationInfo.latitude = "$lat"
        LocationInfo.longitude = "$lng"
        LocationInfo.city = "杭州市"
        LocationInfo.cityCode = "330100"
        LocationInfo.districtCode = "330106"
        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(Intent("location_in_background").setPackage(app.packageName)
            .putExtra("loc_latitude", "$lat").putExtra("loc_longitude", "$lng")
            .putExtra("loc_city", "杭州市").putExtra("loc_city_code", "330100").putExtra("loc_district_code", "330106"))
        // Lets the receivers and whatever they post run before the caller asserts.
        AppDriver.idle()
    }

    private fun atCafe() = locate(30.2598, 120.1490)   // inside site 1 湖畔咖啡馆

    /**
     * Null when no toast has been shown or when the latest toast's view is not a TextView.
     */
    private fun toast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** The texts of the dialogs showing (tips, waits). */
    private fun tip() = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window!!.decorView) }

    /**
     * The EasyRecyclerView wraps a RecyclerView; rows are looked up and scrolled on that inner
     * list.
     */
    private fun list(a: Activity, id: Int): RecyclerView = a.findViewById<EasyRecyclerView>(id).recyclerView

    /**
     * Gives the adapter's items rather than the bound views; s11 counts loaded dynamics this way,
     * and j35 finds a user's position.
     */
    private fun data(a: Activity, id: Int) = (list(a, id).adapter as RecyclerArrayAdapter<*>).allData

    /** The row at [pos] of [rv], scrolled into view; null while the list is not shown. */
    private fun shown(rv: RecyclerView, pos: Int): View? {
        // A list that is not shown gives null, so find and row keep waiting instead of failing.
        if (!rv.isShown) return null
        rv.scrollToPosition(pos)
        AppDriver.idle()
        // If scrolling already bound the row it is returned; otherwise a measure and layout at the
        // list's current size makes the RecyclerView lay out the scrolled position.
        rv.findViewHolderForAdapterPosition(pos)?.let { return it.itemView }
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(rv.height, View.MeasureSpec.EXACTLY))
        rv.layout(rv.left, rv.top, rv.right, rv.bottom)
        return rv.findViewHolderForAdapterPosition(pos)?.itemView
    }

    /**
     * Scrolls through positions 0 until itemCount one by one, lazily, and stops at the first row
     * where one of its texts equals text; a list with no adapter counts as 0 items and gives null.
     */
    private fun find(rv: RecyclerView, text: String): View? =
        (0 until (rv.adapter?.itemCount ?: 0)).asSequence().mapNotNull { shown(rv, it) }.firstOrNull { text in texts(it) }

    /** The row of list [id] holding [text], waited for and scrolled into view. */
    private fun row(a: Activity, id: Int, text: String): View {
        // found is set inside the wait predicate, so the matching view is still available after
        // waitFor returns.
        var found: View? = null
        try {
            AppDriver.waitFor { found = find(list(a, id), text); found != null }
        } catch (e: IllegalStateException) {
            val rv = list(a, id)
            throw AssertionError("no row '$text': shown=${rv.isShown} ${rv.width}x${rv.height} items=${rv.adapter?.itemCount} " +
                (0 until rv.childCount).map { texts(rv.getChildAt(it)) })
        }
        // Cannot be null here: waitFor only returned once the predicate had set found to a
        // non-null view.
        return found!!
    }

    /**
     * Looks once without waiting, so false only means the row is absent right now; tests that
     * expect a change wait first.
     */
    private fun hasRow(a: Activity, id: Int, text: String) = find(list(a, id), text) != null

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> opened(cls: Class<T>): T {
        // Waits until the app has started an activity, then takes it through AppDriver.next; the
        // assertion message names the activity when its type is not cls.
        AppDriver.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val a = AppDriver.next()
        assertTrue("$a", cls.isInstance(a))
        return a as T
    }

    private fun click(v: View) {
        v.performClick()
        // Runs what the click posted before the test goes on.
        AppDriver.idle()
    }

    /** Opens [cls] through the app's Route from [from], as the screens do. */
    private fun <T : Activity> route(from: Activity, cls: Class<T>, intent: Intent = Intent(from, cls)): T {
        // Request code 0; the default intent carries no extras, which j34 relies on to open a shop
        // page with no id.
        Route.route().nextControllerWithIntent(from, cls.name, 0, intent)
        return opened(cls)
    }

    private fun searchRow(main: MainActivity, keyword: String, text: String): Pair<HomeSearchActivity, View> {
        click(main.findViewById(R.id.stv_home_search))
        val search = opened(HomeSearchActivity::class.java)
        // The search runs on each edit of the input (j31 checks it empties again), so row only has
        // to wait for the results.
        search.findViewById<EditText>(R.id.et_search_input).setText(keyword)
        return search to row(search, R.id.erv_search_scene, text)
    }

    /**
     * Puts user into site siteId on the server, so that user appears in the site's 在线 list and
     * snapshot cards.
     */
    private fun enter(user: User, siteId: Int) = call("enterSite", "siteId" to "$siteId", "userId" to "${user.userId}")

    /** A request as the screens make it, on behalf of another account; it must succeed. */
    private fun call(api: String, vararg params: Pair<String, String?>): Any? {
        // A null parameter value is sent as an empty string; AppDriver.failure must stay null,
        // otherwise the request failed and the test stops here.
        val r = AppDriver.task(SceneDetailViewModel(), api, *params.map { it.first to (it.second ?: "") }.toTypedArray())
        assertNull(AppDriver.failure)
        return r.response
    }

    private fun drag(v: View, dy: Float) {
        val t = SystemClock.uptimeMillis()
        // One down, two moves and an up at x=100, all with the same timestamp; for dy=-400 the
        // finger goes 500, 460, 100 and lifts at 100, so a negative dy drags up.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 500f, MotionEvent.ACTION_MOVE to 500f + dy / 10,
                MotionEvent.ACTION_MOVE to 500f + dy, MotionEvent.ACTION_UP to 500f + dy))
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        // A second of main-looper time lets the release animation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        v.computeScroll()   // the next frame ends the spring-back
        AppDriver.idle()
    }

    private fun tab(main: MainActivity, name: String): View =
        main.findViewById<ViewGroup>(R.id.bottom_bar).touchables.first { name in texts(it) }

    private fun mainAtCafe(user: User = AppDriver.register()): MainActivity {
        // The position is set before MainActivity opens, so the home loads its scenes for the café
        // position.
        atCafe()
        return AppDriver.openMain(user)
    }

    private fun sceneDetailAtCafe(user: User = AppDriver.register()): SceneDetailActivity {
        val main = mainAtCafe(user)
        // Tapping the nearby row at the café enters site 1 and opens its scene page.
        click(row(main, R.id.erv_nearby_scene_list, "湖畔咖啡馆"))
        return opened(SceneDetailActivity::class.java)
    }

    /** J28: the home shows the banner, the city's virtual scenes and news, and the scenes nearby; taps open their pages. */
    @Test
    fun j28_homeShowsBannerCityScenesNewsAndNearby() {
        val main = mainAtCafe()
        // Waiting for rows also waits for the home's loads; 杭州跑友圈 must actually be on screen.
        assertTrue(row(main, R.id.erv_city_scene_list, "杭州跑友圈").isShown)
        row(main, R.id.erv_city_scene_list, "杭州读书会")
        row(main, R.id.erv_nearby_scene_list, "湖畔咖啡馆")
        // At the café position this site must not be in the nearby list.
        assertFalse(hasRow(main, R.id.erv_nearby_scene_list, "外滩观景台"))
        assertEquals("杭州市", main.findViewById<TextView>(R.id.tv_loc_city).text.toString())
        // With a fix, the location error panel stays hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.cl_location_error).visibility)

        // XBanner's first child is the ViewPager holding its pages; two pages are expected.
        val pager = main.findViewById<XBanner>(R.id.xbanner).getChildAt(0) as ViewPager
        assertEquals(2, pager.adapter!!.count)
        // The first banner page opens WebActivity on a URL ending in /news/page/1.
        click(pager.getChildAt(0))
        assertTrue(opened(WebActivity::class.java).intent.getStringExtra("url")!!.endsWith("/news/page/1"))

        click(row(main, R.id.erv_city_news, "西湖夜跑本周六开跑"))
        // A news row opens WebActivity on a /news/page/ URL followed by digits.
        assertTrue(opened(WebActivity::class.java).intent.getStringExtra("url")!!.matches(Regex(".*/news/page/\\d+")))

        // The location icon does not change the position; it only shows this tip.
        click(main.findViewById(R.id.iv_location))
        assertTrue("场景社交不允许切换地理位置" in tip())
    }

    /** J28: without a fix (or with a failed one) the home shows the location error; 重新定位 after a fix loads the scenes. */
    @Test
    fun j28_noLocationShowsErrorUntilRelocated() {
        // Clearing latitude, longitude and city code leaves the home with no fix when it opens.
        LocationInfo.latitude = null
        LocationInfo.longitude = null
        LocationInfo.cityCode = null
        val main = AppDriver.openMain()
        assertTrue(main.findViewById<View>(R.id.cl_location_error).isShown)
        assertEquals("定位获取失败，请检查是否开启定位", toast())
        // SceneApp's private locationListener is read by reflection and handed a failed fix; the
        // error panel must stay.
        val amap = SceneApp::class.java.getDeclaredField("locationListener").apply { isAccessible = true }.get(app) as AMapLocationListener
        amap.onLocationChanged(AMapLocation("lbs").apply { errorCode = AMapLocation.ERROR_CODE_FAILURE_CONNECTION })
        AppDriver.idle()
        assertTrue(main.findViewById<View>(R.id.cl_location_error).isShown)

        atCafe()
        // Only after a fix does 重新定位 hide the panel and load both lists.
        click(main.findViewById(R.id.stv_get_location))
        assertEquals(View.GONE, main.findViewById<View>(R.id.cl_location_error).visibility)
        row(main, R.id.erv_nearby_scene_list, "湖畔咖啡馆")
        row(main, R.id.erv_city_scene_list, "杭州跑友圈")
    }

    /** J29: a nearby scene is entered only from inside its scope; entering joins it on the server and opens its page. */
    @Test
    fun j29_enterNearbySceneFromInsideOnly() {
        locate(30.2700, 120.1490)   // about 1 km off: listed nearby, but out of scope
        val me = AppDriver.register()
        val main = AppDriver.openMain(me)
        click(row(main, R.id.erv_nearby_scene_list, "湖畔咖啡馆"))
        // The extra idle lets the refused entry show its toast before the check.
        AppDriver.idle()
        assertEquals("已偏离该场景，无法进入", toast())
        // Out of scope, no activity may be started.
        assertNull(shadowOf(app).peekNextStartedActivity())

        atCafe()
        click(row(main, R.id.erv_nearby_scene_list, "湖畔咖啡馆"))
        val detail = opened(SceneDetailActivity::class.java)
        assertEquals("1", detail.sceneId)
        assertTrue(AppDriver.texts(detail).containsAll(listOf("湖畔咖啡馆场景", "湖边的安静咖啡馆")))
        // The joined scene is recorded locally as site 1.
        assertEquals(1, UserInfo.getJoinSceneInfo()!!.siteId)
        // A second account reads site 1's user list to confirm the server added me.
        val other = AppDriver.register()
        val seen = call("getSiteUserList", "pageSize" to "20", "pageNum" to "1",
            "siteId" to "1", "randomPick" to "1", "userId" to "${other.userId}") as List<*>
        assertTrue(seen.any { (it as BoVcard).userId == me.userId })
    }

    /** J30: a city scene's light uncovers its tile; tapping the cover joins the scene and opens its snapshot. */
    @Test
    fun j30_cityTileOpensSnapshot() {
        val main = mainAtCafe()
        val tile = row(main, R.id.erv_city_scene_list, "杭州跑友圈")
        val layer = tile.findViewById<View>(R.id.cl_layer)
        // The light toggles the tile's cover: the first tap hides it, the second shows it again.
        click(tile.findViewById(R.id.iv_light))
        assertEquals(View.GONE, layer.visibility)
        click(tile.findViewById(R.id.iv_light))
        assertEquals(View.VISIBLE, layer.visibility)
        // Tapping the cover opens TakePickActivity for scene 4 and records that scene as joined.
        click(layer)
        val pick = opened(TakePickActivity::class.java)
        assertEquals("4", pick.intent.getStringExtra("scene_id"))
        assertEquals(4, UserInfo.getJoinSceneInfo()!!.siteId)
    }

    /** J31: each edit searches scenes, grouped under their type; the address offers map navigation, or a warning. */
    @Test
    fun j31_searchScenesByKeyword() {
        val (search, cafe) = searchRow(mainAtCafe(), "杭州", "湖畔咖啡馆")
        assertTrue(hasRow(search, R.id.erv_search_scene, "咖啡馆"))   // the type's title row
        assertTrue(hasRow(search, R.id.erv_search_scene, "同城活动"))
        // The café row shows its street address.
        assertTrue("地址：杭州市西湖区北山街12号" in texts(cafe))

        // With a package of that name installed the address tap shows a chooser; item 0 starts a
        // route URI to the café, where 120.1490 as a Double prints as 120.149.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        click(row(search, R.id.erv_search_scene, "湖畔咖啡馆").findViewById(R.id.ll_scene_address))
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertEquals("amapuri://route/plan/?dlat=30.2598&dlon=120.149&dev=0&t=0", shadowOf(app).nextStartedActivity.dataString)

        // For 杭州跑友圈 the address tap shows the 无法获取地址 tip instead of the chooser.
        click(row(search, R.id.erv_search_scene, "杭州跑友圈").findViewById(R.id.ll_scene_address))
        assertTrue("无法获取地址" in tip())

        click(row(search, R.id.erv_search_scene, "湖畔咖啡馆"))
        // Tapping the row itself opens the shop page of site 1.
        assertEquals("1", opened(ShopDetailActivity::class.java).siteId)

        // An empty keyword clears the results to 0 items.
        search.findViewById<EditText>(R.id.et_search_input).setText("")
        AppDriver.idle()
        assertEquals(0, list(search, R.id.erv_search_scene).adapter!!.itemCount)
    }

    /** J32: a scene is followed from a search row and unfollowed on its shop page; the count and the server follow. */
    @Test
    fun j32_followAndUnfollowScene() {
        val me = AppDriver.register()
        val gym = searchRow(mainAtCafe(me), "健身", "城西健身房").second
        // The follower count is read before following, e.g. 关注人数：5人 gives 5 and must then read
        // 关注人数：6人.
        val before = texts(gym).first { it.startsWith("关注人数") }
        click(gym.findViewById(R.id.iv_care_about))
        AppDriver.waitFor { "关注成功" in tip() }
        assertEquals("关注人数：${before.filter(Char::isDigit).toInt() + 1}人", texts(gym).first { it.startsWith("关注人数") })
        // Site 3 must now be in the server's follow list.
        assertTrue(focusSites(me).contains(3))

        click(gym)
        val shop = opened(ShopDetailActivity::class.java)
        // The shop page loads the follow state, so the test waits for 已关注 before unfollowing.
        AppDriver.waitFor { shop.findViewById<TextView>(R.id.stv_focus).text == "已关注" }
        click(shop.findViewById(R.id.iv_more))
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)   // 取消关注
        AppDriver.waitFor { toast() == "取关成功" }
        assertEquals("关注", shop.findViewById<TextView>(R.id.stv_focus).text.toString())
        assertFalse(focusSites(me).contains(3))
        // Following again from the page's own button restores site 3 on the server.
        click(shop.findViewById(R.id.stv_focus))
        AppDriver.waitFor { toast() == "关注成功" }
        assertTrue(focusSites(me).contains(3))
    }

    /**
     * Only the first page of 20 followed sites is checked, enough for the single site these tests
     * follow.
     */
    private fun focusSites(u: User) = (call("getFocusSiteList", "pageSize" to "20",
        "pageNum" to "1", "userId" to "${u.userId}") as List<*>).map { (it as RsFocusSite).relationId }

    /** J34: a scene's page shows its introduction and the dynamics posted there; a page with no id says so. */
    @Test
    fun j34_shopPageShowsIntroductionAndDynamics() {
        val poster = AppDriver.register()
        // The dynamic is posted at site 2 before the shop page opens, so it is in the page's first
        // load.
        call("addTopic", "userId" to "${poster.userId}", "topicType" to "1",
            "topicContent" to "酒吧今晚很热闹", "openType" to "1", "locateSiteId" to "2", "locateSiteType" to "2")
        val main = mainAtCafe()
        click(searchRow(main, "断桥", "断桥音乐酒吧").second)
        val shop = opened(ShopDetailActivity::class.java)
        AppDriver.waitFor { AppDriver.texts(shop).contains("每晚现场乐队") }
        assertTrue(AppDriver.texts(shop).containsAll(listOf("断桥音乐酒吧", "杭州市西湖区白堤1号", "酒吧", "音乐", "夜生活")))
        row(shop, R.id.erv_friends_dynamics, "酒吧今晚很热闹")

        // Routed with an empty intent, the shop page has no id: it shows the tip and leaves the
        // name blank.
        val none = route(main, ShopDetailActivity::class.java)
        assertTrue("该场景不存在" in tip())
        assertTrue(none.findViewById<TextView>(R.id.tv_scene_name).text.isEmpty())
    }

    /** S11: a failed load-more of a scene's dynamics stops the spinner and adds nothing (it used to repeat the last page); the next brings that page. */
    @Test
    fun s11_failedLoadMoreAddsNothing() {
        val poster = AppDriver.register()
        // 21 dynamics: a first page of 20 and one more for the next load.
        repeat(21) {
            call("addTopic", "userId" to "${poster.userId}", "topicType" to "1",
                "topicContent" to "健身打卡$it", "openType" to "1", "locateSiteId" to "3", "locateSiteType" to "3")
        }
        click(searchRow(mainAtCafe(), "健身", "城西健身房").second)
        val shop = opened(ShopDetailActivity::class.java)
        val erv = shop.findViewById<EasyRecyclerView>(R.id.erv_friends_dynamics)
        try {
            // Times out with a report of the loaded count and the page's texts instead of a bare
            // IllegalStateException.
            AppDriver.waitFor { data(shop, R.id.erv_friends_dynamics).size == 20 }
        } catch (e: IllegalStateException) {
            throw AssertionError("topics: " + data(shop, R.id.erv_friends_dynamics).size + " " + AppDriver.texts(shop))
        }
        val spinner = (erv.getChildAt(0) as SwipeRefreshLayout)
        // With the server stopped the load-more fails; the finally block restarts it so later
        // steps and tests have a server.
        SceneServer.stop()
        try {
            val toasts = ShadowToast.shownToastCount()
            // The spinner is set refreshing by hand so the failure is seen to clear it.
            spinner.isRefreshing = true
            // Scrolling to the last row triggers the load-more, whose failure shows a toast.
            erv.recyclerView.scrollToPosition(erv.adapter.itemCount - 1)
            AppDriver.waitFor { ShadowToast.shownToastCount() > toasts }
            assertEquals(20, data(shop, R.id.erv_friends_dynamics).size)
            assertFalse(spinner.isRefreshing)
        } finally {
            SceneServer.start()
        }
        for (pos in listOf(0, 5, 10, erv.adapter.itemCount - 1)) {   // up the list and down to its end again
            erv.recyclerView.scrollToPosition(pos)
            AppDriver.idle()
        }
        // With the server back, the next load-more brings the 21st dynamic.
        AppDriver.waitFor { data(shop, R.id.erv_friends_dynamics).size == 21 }
    }

    /** J35: inside a scene, the 在线 list shows the others there (follow, chat, not interested) and 群组 its groups. */
    @Test
    fun j35_insideSceneUsersAndGroups() {
        val me = AppDriver.register()
        val b = AppDriver.register()
        val c = AppDriver.register()
        // b and c are put in site 1 before the scene page loads its 在线 list.
        enter(b, 1)
        enter(c, 1)
        // b's group, shown alongside both groups me created.
        call("addGroup", "groupName" to "咖啡搭子${b.userId}", "siteId" to "1",
            "creatorId" to "${b.userId}", "isOpen" to "1", "userName" to b.userName)
        for (name in listOf("我的群A", "我的群B"))   // both groups I made are listed
            call("addGroup", "groupName" to "$name${me.userId}", "siteId" to "1",
                "creatorId" to "${me.userId}", "isOpen" to "1", "userName" to me.userName)
        val detail = sceneDetailAtCafe(me)
        row(detail, R.id.erv_group_list, "咖啡搭子${b.userId}")
        row(detail, R.id.erv_group_list, "我的群A${me.userId}")
        row(detail, R.id.erv_group_list, "我的群B${me.userId}")

        val bRow = row(detail, R.id.erv_user_list, b.nickName)
        click(bRow.findViewById(R.id.stv_focus))
        AppDriver.waitFor { toast() == "关注成功" }
        assertEquals("已关注", bRow.findViewById<TextView>(R.id.stv_focus).text.toString())
        val follows = call("getFocusUserList", "pageSize" to "20", "pageNum" to "1", "userId" to "${me.userId}") as List<*>
        // single also checks that b is the only user me follows.
        assertEquals(b.userId, (follows.single() as RsFocusUser).relationId)

        click(bRow.findViewById(R.id.stv_single_chat))
        val chat = opened(ChatActivity::class.java)
        assertEquals(b.hxUsername, chat.intent.getStringExtra("userId"))
        // The chat is closed so the scene page is in front again.
        chat.finish()

        // 不感兴趣 takes b off the list while c stays.
        click(row(detail, R.id.erv_user_list, b.nickName).findViewById(R.id.tv_reject))
        AppDriver.waitFor { !hasRow(detail, R.id.erv_user_list, b.nickName) }
        assertTrue(hasRow(detail, R.id.erv_user_list, c.nickName))

        // The scene header opens the shop page of site 1.
        click(detail.findViewById(R.id.v_scene))
        assertEquals("1", opened(ShopDetailActivity::class.java).siteId)
    }

    /** J35: a user row bound again to a user who gave no gender drops the earlier user's gender flag. */
    @Test
    fun j35_reboundUserRowDropsEarlierGenderFlag() {
        val b = AppDriver.register()
        val n = AppDriver.register(activated = 1)   // gave no gender
        enter(b, 1)
        enter(n, 1)
        val detail = sceneDetailAtCafe()
        // The holder bound to b's row, whose gender icon is set.
        val holder = list(detail, R.id.erv_user_list).getChildViewHolder(row(detail, R.id.erv_user_list, b.nickName!!))
        assertNotNull(holder.itemView.findViewById<ImageView>(R.id.iv_user_gender).drawable)
        val at = data(detail, R.id.erv_user_list).indexOfFirst { (it as BoVcard).userId == n.userId }
        // Binding the same holder to n's position, as recycling does, must clear b's gender icon.
        list(detail, R.id.erv_user_list).adapter!!.bindViewHolder(holder, at)
        assertNull(holder.itemView.findViewById<ImageView>(R.id.iv_user_gender).drawable)
    }

    /** J35: moving out of the scene's scope drops the joined scene and the scene page counts down to leave. */
    @Test
    fun j35_leavingScopeClosesScene() {
        val detail = sceneDetailAtCafe()
        locate(30.2598, 120.1600)   // about 1 km east
        // The position update alone drops the joined scene.
        assertNull(UserInfo.getJoinSceneInfo())
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("场景提示", shadowOf(dialog).title)
        assertTrue(shadowOf(dialog).message.startsWith("您已经偏离场景位置，即将自动退出该场景"))
        // Confirming the countdown dialog finishes the scene page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(detail.isFinishing)
    }

    /** J33: a user marked not interested in a scene is listed under Privacy › 不感兴趣 and can be taken off it. */
    @Test
    fun j33_notInterestedListRemovesUser() {
        val me = AppDriver.register()
        val b = AppDriver.register()
        enter(b, 1)
        val main = mainAtCafe(me)
        click(row(main, R.id.erv_nearby_scene_list, "湖畔咖啡馆"))
        val detail = opened(SceneDetailActivity::class.java)
        // b is marked not interested from the 在线 list.
        click(row(detail, R.id.erv_user_list, b.nickName).findViewById(R.id.tv_reject))
        AppDriver.waitFor { !hasRow(detail, R.id.erv_user_list, b.nickName) }
        // Closing the scene page brings MainActivity to the front for the tab tap.
        detail.finish()

        click(tab(main, "我的"))
        click(main.findViewById(R.id.ll_setting))
        opened(SettingActivity::class.java).findViewById<View>(R.id.ll_privacy).performClick()
        opened(PrivacyActivity::class.java).findViewById<View>(R.id.ll_dynamic_reject).performClick()
        val rejects = opened(RejectListActivity::class.java)
        // The row's action asks for confirmation before taking b off the list.
        click(row(rejects, R.id.erv_rejectlist, b.nickName).findViewById(R.id.stv_action))
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("移出不感兴趣", shadowOf(confirm).title)
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.waitFor { "移出成功" in tip() }
        assertFalse(hasRow(rejects, R.id.erv_rejectlist, b.nickName))
        // The server's list must be empty too, since b was the only user marked.
        val left = call("getMyRejectUserList", "pageSize" to "20", "pageNum" to "1", "userId" to "${me.userId}") as List<*>
        assertTrue(left.isEmpty())
    }

    /** J41: in a scene's snapshot a card dragged up follows its user (once), dragged down opens a chat with them. */
    @Test
    fun j41_swipeCardToFollowOrChat() {
        val me = AppDriver.register()
        val b = AppDriver.register()
        enter(b, 1)
        val detail = sceneDetailAtCafe(me)
        click(detail.findViewById(R.id.iv_take_pick))
        val pick = opened(TakePickActivity::class.java)
        val rv = pick.findViewById<RecyclerView>(R.id.rv_take_pick)
        // A lambda, so each call reads the cards loaded so far.
        val cards = { (rv.adapter as RecyclerArrayAdapter<*>).allData }
        AppDriver.waitFor { cards().any { (it as BoVcard).userId == b.userId } }
        // The drag handle of b's card, scrolled into view.
        val drag = shown(rv, cards().indexOfFirst { (it as BoVcard).userId == b.userId })!!.findViewById<View>(R.id.dv_drag)
        // An upward drag follows b.
        drag(drag, -400f)
        AppDriver.waitFor { toast() == "关注成功" }
        val follows = call("getFocusUserList", "pageSize" to "20", "pageNum" to "1", "userId" to "${me.userId}") as List<*>
        assertEquals(b.userId, (follows.single() as RsFocusUser).relationId)
        // A second upward drag only repeats 已关注 and adds no second follow; the later single check
        // would fail otherwise.
        drag(drag, -400f)
        assertEquals("已关注", toast())

        // A downward drag opens a chat addressed to b's chat username.
        drag(drag, 400f)
        assertEquals(b.hxUsername, opened(ChatActivity::class.java).intent.getStringExtra("userId"))
    }
}
