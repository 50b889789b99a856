/*
 * Robolectric tests drive the emoticon shop, a pack's detail screen, and web pages with their
 * image viewer. Each test opens a screen through Route or a click and takes the started screen
 * with AppDriver.next. It waits with waitFor for asynchronous loads, then checks adapter data,
 * button text, toasts and dialogs. Pack ownership is also read straight from the server with a
 * view-model task, so it does not rely on what the screen shows. The helpers' fixed 1080×1920
 * layout pass has to run before any RecyclerView row can be found.
 */
package com.telvafen.scene.jobs

import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.stx.xhb.androidx.XBanner
import com.telvafen.scene.AppDriver
import com.telvafen.scene.AppDriver.task
import com.telvafen.scene.AppDriver.waitFor
import com.telvafen.scene.R
import com.telvafen.scene.base.datahelper.LocationInfo
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.EmojiconShopActivity
import com.telvafen.scene.controller.EmoticonDetailActivity
import com.telvafen.scene.controller.LoginActivity
import com.telvafen.scene.controller.MainActivity
import com.telvafen.scene.controller.MyJavaScriptInterface
import com.telvafen.scene.controller.WebActivity
import com.telvafen.scene.fragment.EmojiconShopFragment
import com.telvafen.scene.model.Emoticon
import com.telvafen.scene.model.News
import com.telvafen.scene.model.User
import com.telvafen.scene.model.viewmodel.EmojiconViewModel
import com.telvafen.taco.mvvm.Route
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

/** J59–J61 (the emoticon shop, its packs, my emoticons) and J62 (web pages and their images). */
@RunWith(RobolectricTestRunner::class)
class EmoticonWebJobsTest {

    /**
     * Prefers the text of the toast's own TextView and falls back to ShadowToast's recorded text
     * when the toast view is not a TextView; it is null when no toast has been shown since the
     * last reset.
     */
    private fun toast(): String? =
        ShadowToast.getLatestToast()?.let { (it.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast() }

    /**
     * The cast is unchecked, so a wrong T does not fail here; it only fails later, when an element
     * is used as that type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> data(l: EasyRecyclerView) = (l.adapter as RecyclerArrayAdapter<T>).allData

    /**
     * Robolectric never lays out views on its own, so without this exact 1080×1920 measure and
     * layout a RecyclerView creates no view holders and has no children to click.
     */
    private fun layOut(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    /**
     * The list is laid out first so the holder for pos exists; the !! throws when pos is past the
     * adapter's end or its row does not fit in the 1920-pixel height.
     */
    private fun row(l: EasyRecyclerView, pos: Int): View {
        layOut(l.recyclerView)
        return l.recyclerView.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Reads the user's first page of up to 20 packs through EmojiconViewModel's getMyEmoticonList
     * task, independent of the shop's own lists.
     */
    @Suppress("UNCHECKED_CAST")
    private fun myPacks(u: User) = task(EmojiconViewModel(), "getMyEmoticonList", "userId" to "${u.userId}",
        "pageSize" to "20", "pageNum" to "1").response as List<Emoticon>

    private fun openShop(main: MainActivity): EmojiconShopActivity {
        Route.route().nextController(main, EmojiconShopActivity::class.java.name, 0)
        return AppDriver.next() as EmojiconShopActivity
    }

    /** The shop recreated (e.g. on rotation) still fills the pages it shows. */
    @Test
    fun shopRecreatedFillsItsPages() {
        // The routed intent is taken back from the application's started-activity queue, so
        // recreate() runs on an activity that carries the same extras as a normal launch.
        Route.route().nextController(AppDriver.openMain(AppDriver.register()), EmojiconShopActivity::class.java.name, 0)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val shop = Robolectric.buildActivity(EmojiconShopActivity::class.java, intent).setup().recreate().get()
        waitFor { data<Emoticon>(shop.findViewById(R.id.erv_hot_emoji)).isNotEmpty() }
    }

    /** The shop lists hot and new packs; a pack is added and removed in its detail, and removed again from 我的表情. */
    @Test
    fun browseAddRemoveAndManageEmoticons() {
        val me = AppDriver.register()
        val shop = openShop(AppDriver.openMain(me))
        val hot = shop.findViewById<EasyRecyclerView>(R.id.erv_hot_emoji)
        val fresh = shop.findViewById<EasyRecyclerView>(R.id.erv_new_emoji)
        val mine = shop.findViewById<EasyRecyclerView>(R.id.erv_emoticon_list)
        // Both lists load separately, so the test waits until each holds data before asserting
        // their exact order.
        waitFor { data<Emoticon>(hot).isNotEmpty() && data<Emoticon>(fresh).isNotEmpty() }
        assertEquals(listOf("小猫日常", "打工人"), data<Emoticon>(hot).map { it.name })
        assertEquals(listOf(3, 2, 1), data<Emoticon>(fresh).map { it.emoticonId })
        assertEquals(View.GONE, mine.recyclerView.visibility)   // 我的表情 shows its empty view
        // The new packs came whole: scrolling to the bottom again and again asks for no further page.
        val scroll = shop.findViewById<NestedScrollView>(R.id.nsv_emoticon)
        // A viewport only 100 pixels high lets the content overflow. Scrolling to 10000, then 0,
        // then 10000 reaches the bottom twice, and pageNum staying at 1 on the second fragment
        // shows that no next page was requested.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        scroll.layout(0, 0, 1080, 100)
        for (y in listOf(10_000, 0, 10_000)) scroll.scrollTo(0, y)
        AppDriver.idle()
        assertEquals(1, (shop.fragmentsList[1] as EmojiconShopFragment).pageNum)

        row(hot, 0).performClick()
        val detail = AppDriver.next() as EmoticonDetailActivity
        val grid = detail.findViewById<EasyRecyclerView>(R.id.erv_emoji_detail)
        waitFor { data<Any>(grid).isNotEmpty() }
        assertEquals(2, data<Any>(grid).size)
        assertEquals("小猫日常", detail.findViewById<TextView>(R.id.tv_emoji_name).text.toString())
        val add = detail.findViewById<TextView>(R.id.stv_add_emoji)
        assertEquals("添加", add.text.toString())

        // The add button toggles. The first click adds pack 1, which the server list and 我的表情 then
        // show; the next click removes it and the list falls back to its empty view.
        add.performClick()
        waitFor { toast() == "添加成功" }
        assertEquals("已添加", add.text.toString())
        assertEquals(listOf(1), myPacks(me).map { it.emoticonId })
        waitFor { data<Emoticon>(mine).map { it.emoticonId } == listOf(1) }

        add.performClick()
        waitFor { toast() == "移除成功" && mine.recyclerView.visibility == View.GONE }
        assertEquals("添加", add.text.toString())
        assertTrue(myPacks(me).isEmpty())

        // Re-adding the pack gives 我的表情 a row whose iv_remove can be clicked.
        add.performClick()
        waitFor { toast() == "添加成功" && mine.recyclerView.visibility == View.VISIBLE }
        row(mine, 0).findViewById<View>(R.id.iv_remove).performClick()
        // The list reloads before the answer arrives.
        (mine.adapter as RecyclerArrayAdapter<Emoticon>).run { val all = allData; clear(); addAll(all) }
        // The rows are laid out again after the clear and addAll, so they are rebound before the
        // removal answer lands; the asserts below show that the answer still empties both the
        // server list and the screen list.
        layOut(mine.recyclerView)
        waitFor { toast() == "移除表情成功" }
        assertTrue(myPacks(me).isEmpty())
        assertTrue(data<Emoticon>(mine).isEmpty())
    }

    /** A failed shop load takes its wait dialog down and says why (O9). */
    @Test
    fun failedShopLoadClosesWaitDialog() {
        val main = AppDriver.openMain()
        // The app opens without a registered user, and then a user id is stored locally that the
        // server rejects.
        UserInfo.saveUserInfo(User().apply { userId = 987_654_321 })   // not known to the server
        openShop(main)
        waitFor { ShadowToast.getLatestToast() != null }
        // Idling after the first toast lets the dialog dismissal queued by the failure run before
        // isShowing is checked.
        AppDriver.idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_expired), toast())
        assertTrue(AppDriver.next() is LoginActivity)
    }

    /** The banner and a city news item open their pages; an image the page opens is saved from its viewer. */
    @Test
    fun webPagesFromBannerAndNewsAndSaveImage() {
        // The location is set before Main opens, so its city-based loads have coordinates, a city
        // name and a city code to send.
        LocationInfo.apply { latitude = "30.25"; longitude = "120.15"; city = "杭州市"; cityCode = "330100" }
        val main = AppDriver.openMain()
        val banner = main.findViewById<XBanner>(R.id.xbanner)
        // XBanner's first child is its ViewPager; the test waits until the pager has pages, and
        // the banner is laid out so page 0 exists to be clicked.
        val pager = banner.getChildAt(0) as ViewPager
        waitFor { (pager.adapter?.count ?: 0) > 0 }
        layOut(banner)
        pager.getChildAt(0).performClick()
        val web = AppDriver.next() as WebActivity
        val page = shadowOf(web.findViewById<WebView>(R.id.wv_content)).lastLoadedUrl
        // The loaded URL is passed as the failure message, so a mismatch shows the full address.
        assertTrue(page, page.endsWith("/news/page/1"))

        val news = main.findViewById<EasyRecyclerView>(R.id.erv_city_news)
        waitFor { data<News>(news).isNotEmpty() }
        row(news, 0).performClick()
        val newsPage = AppDriver.next() as WebActivity
        assertEquals(data<News>(news)[0].content, shadowOf(newsPage.findViewById<WebView>(R.id.wv_content)).lastLoadedUrl)

        // The JavaScript interface registered on the page as "android" is called directly with an
        // image URL on the same host as the loaded page.
        val js = shadowOf(web.findViewById<WebView>(R.id.wv_content)).getJavascriptInterface("android") as MyJavaScriptInterface
        js.openImage(page.replace("/news/page/1", "/file/op-banner1.png"))
        AppDriver.idle()
        val viewer = ShadowDialog.getLatestDialog()
        // The viewer dialog's content root holds a ViewPager of photos. It is laid out so page 0
        // exists, and a long press on that page raises the alert whose first item saves the image.
        val photos = viewer.window!!.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewPager
        layOut(photos)
        photos.getChildAt(0).performLongClick()
        AppDriver.idle()
        val gallery = ByteArrayOutputStream()
        // All 500 candidate ids share the one stream, so whichever id the insert returns, its
        // bytes land in gallery.
        for (id in 1..500)   // the row id the gallery insert will get
            shadowOf(web.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/$id"), gallery)
        // The toast history is cleared so the wait below reacts only to the toast from saving.
        ShadowToast.reset()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)   // 保存图片到本地
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The BitmapUtil log lines are joined into the failure message, so a failed save shows
        // why.
        assertEquals(ShadowLog.getLogsForTag("BitmapUtil").joinToString { it.msg }, "图片已保存到相册", ShadowToast.getTextOfLatestToast())
        // Bytes 1 to 3 of any PNG file are the ASCII letters PNG of its signature, so this proves
        // a PNG image was written to the gallery stream.
        assertEquals("PNG", String(gallery.toByteArray(), 1, 3))
    }
}
