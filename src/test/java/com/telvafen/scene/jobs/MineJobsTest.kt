/*
 * Drives the "我的" tab and each screen it opens under Robolectric. Each test registers fresh users
 * through AppDriver, seeds data with MainViewModel tasks, then taps real views and checks screens,
 * toasts, dialogs and what SceneServer stored. Robolectric does not route activity results between
 * screens, so the private helpers do it by hand. pick answers a gallery intent, returnTo passes a
 * finished screen's result back, and clipAndUpload chains the crop screen. lastTopic and the
 * feedback check read SceneServer's static fields by reflection. Steps must run in order, since
 * each next() or nextStartedActivity read follows the tap that started that screen.
 */
package com.telvafen.scene.jobs

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.huantansheng.easyphotos.ui.EasyPhotosActivity
import com.hyphenate.chat.EMClient
import com.telvafen.scene.AppDriver
import com.telvafen.scene.AppDriver.idle
import com.telvafen.scene.AppDriver.next
import com.telvafen.scene.AppDriver.tap
import com.telvafen.scene.AppDriver.task
import com.telvafen.scene.AppDriver.texts
import com.telvafen.scene.AppDriver.waitFor
import com.telvafen.scene.R
import com.telvafen.scene.adapter.AccountNineImageAdapter
import com.telvafen.scene.adapter.MyCoverPagerAdapter
import com.telvafen.scene.base.datahelper.LocationInfo
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.base.datahelper.UserList
import com.telvafen.scene.controller.AccountEditActivity
import com.telvafen.scene.controller.ChatActivity
import com.telvafen.scene.controller.ClipPictureActivity
import com.telvafen.scene.controller.FeedbackActivity
import com.telvafen.scene.controller.FlagSelectActivity
import com.telvafen.scene.controller.MainActivity
import com.telvafen.scene.controller.MyCareActivity
import com.telvafen.scene.controller.MyCoverActivity
import com.telvafen.scene.controller.MyQRCodeActivity
import com.telvafen.scene.controller.PublishDynamicActivity
import com.telvafen.scene.controller.QRCodeScannerActivity
import com.telvafen.scene.controller.SceneLocationActivity
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.db.SceneUser
import com.telvafen.scene.fragment.MineFragment
import com.telvafen.scene.fragment.MyDynamicFragment
import com.telvafen.scene.model.Image
import com.telvafen.scene.model.User
import com.telvafen.scene.model.viewmodel.MainViewModel
import com.telvafen.scene.widget.BottomBar
import com.telvafen.scene.widget.FlowLayout
import com.telvafen.scene.widget.ninegridlayout.NineGridLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.SceneServer
import java.io.File
import java.util.Calendar

/** J16–J27: the 我的 tab and the screens it opens. */
@RunWith(RobolectricTestRunner::class)
class MineJobsTest {
    /**
     * A getter, so each use reads the application Robolectric built for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The type argument picks the view class at the call site, e.g. v<TextView>(id).
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /** Taps the view showing [text] (its nearest clickable ancestor). */
    private fun tapText(root: View, text: String) {
        // Searches depth first in child order and returns the first shown TextView whose whole
        // text equals the given text. A hidden view with the same text, such as one in an
        // off-screen page, is passed over.
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text && v.isShown -> v
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        // Fails with "no <text>" when nothing shown matches.
        var v: View = find(root) ?: error("no $text")
        // Labels are rarely clickable themselves, so this climbs to the nearest ancestor with a
        // click listener. If none has one, the cast of the topmost parent fails.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        idle()
    }

    /**
     * Prefers the text of a custom toast view when that view is a TextView, else the toast's own
     * text. Returns null when no toast has been shown in this test.
     */
    private fun toast(): String? = ShadowToast.getLatestToast()?.let { (it.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast() }

    /**
     * Throws if no dialog has been shown, since the latest dialog is then null.
     */
    private fun dialogTexts() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /**
     * Each call writes a new temp file, so every pick has its own path. The 80x60 size is what
     * lets j17 check that the crop kept the 60x60 centre square.
     */
    private fun png(color: Int = Color.RED): File {
        val f = File.createTempFile("pick", ".png", app.cacheDir)
        val b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)
        Canvas(b).drawColor(color)
        f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f
    }

    /** Answers the gallery pick [caller] started (ACTION_PICK) with [file]. */
    private fun pick(caller: Activity, file: File) {
        // nextStartedActivity takes the intent off the queue, so each pick consumes exactly one
        // started intent. That intent must be the gallery pick on external images.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, started.action)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.data)
        // Feeds caller's onActivityResult through the started intent's request code, with a file:
        // URI as the picked image.
        shadowOf(caller).receiveResult(started, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    /** Hands the result [callee] finished with back to [caller], as Android would. */
    private fun returnTo(caller: Activity, callee: Activity) {
        // The callee must already have called finish; otherwise its result is not final.
        assertTrue(callee.isFinishing)
        // Passes the callee's own launching intent, so the request code matches the one the caller
        // used.
        shadowOf(caller).receiveResult(callee.intent, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
        idle()
    }

    /** Crops and uploads on the clip screen the caller opened, and returns its result to the caller. */
    private fun clipAndUpload(caller: Activity) {
        // The crop screen must be the next activity the caller started.
        val clip = next() as ClipPictureActivity
        clip.tap(R.id.tv_confirm)
        // The screen finishes only after the crop has been uploaded and its result set, so waiting
        // here means returnTo sees a finished result.
        waitFor { clip.isFinishing }
        returnTo(caller, clip)
    }

    /**
     * Each call with the default registers a new user. The fragment tagged "tab3" is the one the
     * "我的" tap shows.
     */
    private fun mine(user: User = AppDriver.register()): Pair<MainActivity, MineFragment> {
        val main = AppDriver.openMain(user)
        tapText(main.v(R.id.bottom_bar), "我的")
        return main to main.supportFragmentManager.findFragmentByTag("tab3") as MineFragment
    }

    /**
     * focusType "2" with a user id follows that user. "1" with 1 follows the scene whose name j24
     * then finds on the care screen.
     */
    private fun focus(from: User, type: String, id: Any) =
        task(MainViewModel(), "addFocus", "userId" to "${from.userId}", "focusType" to type, "relationId" to "$id")

    /** The server stand-in's last stored topic's field [name]. */
    private fun lastTopic(name: String): Any? {
        // Reads SceneServer's private static topics map. last() is the newest topic only if the
        // map keeps insertion order, and it throws when no topic exists.
        val topics = Class.forName("stub.server.SceneServer").getDeclaredField("topics").apply { isAccessible = true }.get(null) as Map<*, *>
        val t = topics.values.last()!!
        // The field is read by its declared name, so values come back in their stored types, e.g.
        // the Int 2 rather than "2".
        return t.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(t)
    }

    /**
     * Asks for page 1 at 20 per page, so a user with more than 20 images would read as 20.
     */
    @Suppress("UNCHECKED_CAST")
    private fun images(user: User) =
        task(MainViewModel(), "getImageList", "pageSize" to "20", "pageNum" to "1", "userId" to "${user.userId}").response as List<Image>

    /** J16: the tab shows my header, my fans, my posts' first cover and opens the customer-service chat. */
    @Test
    fun j16MyPageShowsFansCoversAndServiceChat() {
        val me = AppDriver.register()
        // The fan follows me, so my care list should hold exactly one row.
        val fan = AppDriver.register()
        focus(fan, "2", me.userId)
        // A picture post (topicType "2" with a PNG path) seeds one cover, so the first preview
        // slot shows and the second stays hidden.
        task(MainViewModel(), "addTopic", "userId" to "${me.userId}", "topicType" to "2", "topicTitle" to "动态",
            "topicContent" to "hi", "openType" to "1", "invisibleUsers" to "", "locateSiteType" to "", "locateSiteId" to "",
            "topicMedia" to png().path)
        val (main, mine) = mine(me)
        val root = mine.requireView()
        // The care section appears only once its data has loaded.
        waitFor { root.findViewById<View>(R.id.cl_today_care).isShown }
        assertTrue(texts(main).contains(me.nickName))
        assertEquals(1, root.findViewById<RecyclerView>(R.id.erv_care_list).adapter!!.itemCount)
        assertTrue(root.findViewById<View>(R.id.siv_publish_1).isShown)
        assertTrue(!root.findViewById<View>(R.id.siv_publish_2).isShown)
        root.findViewById<View>(R.id.ll_custom_user).performClick()
        val chat = shadowOf(app).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // The default of 0 makes a missing chatType extra fail the check.
        assertEquals(1, chat.getIntExtra("chatType", 0))
        assertTrue(chat.getStringExtra("userId")!!.isNotEmpty())
    }

    /** J17 (real image decoding): avatar picked, cropped and uploaded; shown, stored, and the chat contacts get the new icon by CMD message. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun j17ChangeAvatarTellsContacts() {
        // GraphicsMode.NATIVE gives real bitmap decoding, so the uploaded crop has true pixel
        // sizes.
        val (main, mine) = mine()
        // A contact entry under my own chat name, so the CMD message reaches a signed-in listener (HXHelper) here.
        val self = EMClient.getInstance().currentUser
        UserList.getUserList() // loaded first: UserList's mutators do nothing before
        UserList.insertUser(SceneUser().apply { username = self; userId = UserInfo.getUserId().toInt(); nickname = "me" })
        mine.requireView().findViewById<View>(R.id.civ_avatar).performClick()
        pick(main, png())
        clipAndUpload(main)
        // The upload must have stored the new icon URL in the user info.
        val icon = UserInfo.getUserInfo()!!.userIcon!!
        assertTrue(icon, icon.startsWith("http"))
        // Downloads the stored image back from its URL to check what the server actually holds.
        val uploaded = java.net.URL(icon).openStream().use { android.graphics.BitmapFactory.decodeStream(it) }
        // From 80x60, the shorter side 60 sets the square, which is 60x60.
        assertEquals(60 to 60, uploaded.width to uploaded.height) // the 80x60 pick's centre square
        // Passes only once the CMD message has been received and the contact entry updated with
        // the same URL.
        waitFor { UserList.getUserByUsername(self)?.userIcon == icon }
    }

    /** J18: nickname, signature and birthday are edited, checked and stored; the header follows. */
    @Test
    fun j18EditNicknameSignatureBirthday() {
        // iv_header_bg on the main screen opens the account editor.
        val (main, _) = mine()
        main.tap(R.id.iv_header_bg)
        val edit = next() as AccountEditActivity
        // Taps a row, writes into the first EditText of the newest alert dialog, confirms, and
        // lets the result run.
        fun input(row: Int, text: String) {
            edit.tap(row)
            val d = ShadowAlertDialog.getLatestAlertDialog()
            walkEdit(d.window!!.decorView)!!.setText(text)
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        // A single space must be rejected as an empty nickname.
        input(R.id.ll_account_nickname, " ")
        assertEquals("用户昵称不能为空", toast())
        input(R.id.ll_account_nickname, "Neo")
        waitFor { edit.v<TextView>(R.id.tv_account_nickname).text == "Neo" }
        SceneServer.stop()   // a nickname the server never gets is not saved by the signature change below
        try {
            val toasts = ShadowToast.shownToastCount()
            input(R.id.ll_account_nickname, "Ghost")
            // Any new toast counts, so the check does not depend on the failure's wording.
            waitFor { ShadowToast.shownToastCount() > toasts }
        } finally {
            // Restarted in finally, so a failed wait does not leave the server down for later
            // steps.
            SceneServer.start()
        }
        // "short" has 5 characters, under the lower bound of 6. "hello world" has 11, inside 6 to
        // 20.
        input(R.id.ll_account_intro, "short")
        assertTrue(dialogTexts().contains("签名不能少于6或大于20个字符"))
        input(R.id.ll_account_intro, "hello world")
        waitFor { edit.v<TextView>(R.id.tv_account_intro).text == "hello world" }

        edit.tap(R.id.ll_account_birthday)
        // One year from today, so the date is always in the future whenever the test runs.
        val next = Calendar.getInstance().apply { add(Calendar.YEAR, 1) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(next[Calendar.YEAR], next[Calendar.MONTH], next[Calendar.DAY_OF_MONTH])
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        assertTrue(dialogTexts().contains("出生日期不能超过当前时间"))
        edit.tap(R.id.ll_account_birthday)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // Calendar months count from 0, so month 4 is May and the text reads 1995-05-06. That
            // day falls under 金牛座.
            updateDate(1995, 4, 6)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        waitFor { edit.v<TextView>(R.id.tv_account_birthday).text == "1995-05-06" }
        assertEquals("金牛座", edit.v<TextView>(R.id.tv_account_constellation).text.toString())
        val user = UserInfo.getUserInfo()!!
        assertEquals("Neo" to "hello world", user.nickName to user.sign)
        edit.finish()
        // Called by hand so the tab reloads the header from the stored user after the editor
        // closes.
        main.supportFragmentManager.findFragmentByTag("tab3")!!.onResume()
        assertTrue(texts(main).contains("Neo"))
    }

    /**
     * The first EditText in depth-first order, or null when the dialog has none. The caller's !!
     * then throws.
     */
    private fun walkEdit(v: View): EditText? = when (v) {
        is EditText -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { walkEdit(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** J19 (and S8): nine slots; an empty slot adds a picture through crop and upload; clear mode deletes it. */
    @Test
    fun j19ProfilePicturesAddAndDelete() {
        val me = AppDriver.register()
        val (main, _) = mine(me)
        main.tap(R.id.iv_header_bg)
        val edit = next() as AccountEditActivity
        val grid = edit.v<NineGridLayout>(R.id.ngl_history_icon)
        // A lambda so each read gets the grid's current adapter, which the screen may replace when
        // it reloads.
        val slots = { grid.nineGridAdapter as AccountNineImageAdapter }
        // The screen's own image list has arrived: until then its slots are placeholders that open nothing.
        waitFor { slots().itemClick != null && grid.childCount == 9 && images(me).isEmpty() }
        assertEquals(9, grid.childCount)
        // Slot index 2 is the third slot, and the server stores sortIndex 3 for it, so sortIndex
        // counts slots from 1.
        grid.getChildAt(2).performClick()
        pick(edit, png())
        clipAndUpload(edit)
        waitFor { images(me).size == 1 }
        assertEquals(3, images(me)[0].sortIndex)
        // The screen has reloaded its list: the picture stands in its slot.
        waitFor { grid.childCount == 9 && slots().mUrls!![2].isNotEmpty() }
        // Looked up again because the reload rebuilds the grid's children.
        val slot = edit.v<NineGridLayout>(R.id.ngl_history_icon).getChildAt(2)
        // A long press turns on clear mode, which shows each slot's iv_clear.
        slot.performLongClick()
        idle()
        val clear = slot.findViewById<ImageView>(R.id.iv_clear)
        assertTrue(clear.isShown)
        clear.performClick()
        // Passes only when the server list is empty and the shown dialog reports success.
        waitFor { images(me).isEmpty() && ShadowDialog.getLatestDialog()?.isShowing == true && dialogTexts().contains("删除成功") }
    }

    /** J20: a cover picked in the album lands in the current page and on the server; its clear deletes it. */
    @Test
    fun j20CoversAddAndDelete() {
        val me = AppDriver.register()
        val (main, _) = mine(me)
        main.tap(R.id.ll_my_cover)
        val cover = next() as MyCoverActivity
        val pager = cover.v<ViewPager>(R.id.vp_user_cover)
        // clearAction is set once the screen has loaded the covers, which is the readiness signal
        // here.
        waitFor { (pager.adapter as MyCoverPagerAdapter).clearAction != null }
        // Nine pages, one per cover slot.
        assertEquals(9, pager.adapter!!.count)
        val page = (pager.adapter as MyCoverPagerAdapter).getCurrentCoverView()!!
        page.findViewById<View>(R.id.ll_no_cover).performClick()
        idle()
        // The cover page opens the album screen, and the album in turn starts its own pick.
        val album = next() as EasyPhotosActivity
        // Answers the album's own started intent first, then hands the album's finished result to
        // the cover screen.
        shadowOf(album).receiveResult(shadowOf(app).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png())))
        returnTo(cover, album)
        waitFor { (pager.adapter as MyCoverPagerAdapter).coverList[0] != null }
        // The first page stores sortIndex 1, again counting from 1.
        assertEquals(1, images(me).single().sortIndex)
        assertTrue((pager.adapter as MyCoverPagerAdapter).getCurrentCoverView()!!.findViewById<View>(R.id.cl_has_cover).isShown)

        cover.finish()
        // Reopened so the delete runs on a screen that loaded the cover from the server.
        main.tap(R.id.ll_my_cover)
        val again = next() as MyCoverActivity
        val pager2 = again.v<ViewPager>(R.id.vp_user_cover)
        waitFor { (pager2.adapter as MyCoverPagerAdapter).coverList[0] != null }
        (pager2.adapter as MyCoverPagerAdapter).getCurrentCoverView()!!.findViewById<View>(R.id.iv_clear).performClick()
        waitFor { toast() == "删除成功" }
        assertTrue(images(me).isEmpty())
        assertNull((pager2.adapter as MyCoverPagerAdapter).coverList[0])

        // a cover uploaded and deleted without leaving the screen goes from the server too
        val shown = pager2.adapter as MyCoverPagerAdapter
        shown.getCurrentCoverView()!!.findViewById<View>(R.id.ll_no_cover).performClick()
        idle()
        val album2 = next() as EasyPhotosActivity
        shadowOf(album2).receiveResult(shadowOf(app).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png())))
        returnTo(again, album2)
        // Waits for a new adapter with page 0 filled, so the clear acts on the cover as reloaded
        // from the server.
        waitFor { pager2.adapter !== shown && (pager2.adapter as MyCoverPagerAdapter).coverList[0] != null }
        (pager2.adapter as MyCoverPagerAdapter).getCurrentCoverView()!!.findViewById<View>(R.id.iv_clear).performClick()
        waitFor { images(me).isEmpty() }
    }

    /** J21: labels picked from the cloud (at most eight), saved, and shown as chips on my page. */
    @Test
    fun j21EditLabels() {
        val (main, mine) = mine()
        mine.requireView().findViewById<View>(R.id.iv_add_label).performClick()
        idle()
        val flags = next() as FlagSelectActivity
        val cloud = flags.v<FlowLayout>(R.id.fl_flag_cloud)
        waitFor { cloud.childCount >= 9 }
        // Nine taps: eight are taken and the ninth is refused with a toast.
        for (i in 0..8) cloud.getChildAt(i).findViewById<View>(R.id.riv_label_color).performClick()
        idle()
        assertEquals("个性标签不能超过8个", toast())
        assertEquals(8, flags.v<FlowLayout>(R.id.fl_flag_own).childCount)
        // Removes own label 0, the first cloud pick, leaving 7.
        flags.v<FlowLayout>(R.id.fl_flag_own).getChildAt(0).findViewById<View>(R.id.iv_label_action).performClick()
        // Cloud label 1 is already picked, so tapping it again unpicks it, leaving 6.
        cloud.getChildAt(1).findViewById<View>(R.id.riv_label_color).performClick()
        idle()
        assertEquals("我的标签6个", flags.v<TextView>(R.id.tv_my_own).text.toString())
        // What remains is cloud labels 2 to 7, saved in that order and joined by commas.
        val picked = (2..7).map { cloud.getChildAt(it).findViewById<TextView>(R.id.tv_flag).text.toString() }
        flags.tap(R.id.siv_finish_bg)
        waitFor { flags.isFinishing }
        assertEquals("标签修改成功", toast())
        assertEquals(picked.joinToString(","), UserInfo.getUserInfo()!!.labels)
        // FlagSelectActivity's result goes back to main, and the tab's chips then show the six
        // labels.
        returnTo(main, flags)
        assertEquals(6, mine.requireView().findViewById<ViewGroup>(R.id.fl_user_tag).childCount)
    }

    /** J21: after the cloud is refreshed, removing an own label leaves the checkmark on the label still picked. */
    @Test
    fun j21RemoveLabelAfterCloudRefresh() {
        val (_, mine) = mine()
        mine.requireView().findViewById<View>(R.id.iv_add_label).performClick()
        idle()
        val flags = next() as FlagSelectActivity
        val cloud = flags.v<FlowLayout>(R.id.fl_flag_cloud)
        fun name(i: Int) = cloud.getChildAt(i).findViewById<TextView>(R.id.tv_flag).text.toString()
        waitFor { cloud.childCount >= 2 }
        // Picks cloud labels 0 and 1; own label 0 is then the one removed below.
        for (i in 0..1) cloud.getChildAt(i).findViewById<View>(R.id.riv_label_color).performClick()
        val kept = name(1)
        // Each refresh may deal the same label back into position 1, so this refreshes until it
        // has moved.
        do {   // until the kept label has moved
            val shown = cloud.getChildAt(0)
            flags.tap(R.id.tv_refresh_cloud_flag)
            // A new first child means the cloud has been redrawn.
            waitFor { cloud.getChildAt(0) !== shown }
        } while (name(1) == kept)
        flags.v<FlowLayout>(R.id.fl_flag_own).getChildAt(0).findViewById<View>(R.id.iv_label_action).performClick()
        for (i in 0 until cloud.childCount)
            // The message is the label name. Only the still-picked label should show a checkmark.
            assertEquals(name(i), name(i) == kept, cloud.getChildAt(i).findViewById<View>(R.id.iv_label_action).isShown)
    }

    /** J22 (and S6, S7): text, a picture, a place and friends-only visibility go out as a picture post; text alone as a text post. */
    @Test
    fun j22PublishDynamic() {
        // The location is set before the publish and place screens open.
        LocationInfo.latitude = "30.2598"
        LocationInfo.longitude = "120.149"
        LocationInfo.city = "杭州市"
        val (main, _) = mine()
        var publish = openPublish(main)
        publish.tap(R.id.tv_publish)
        // Publishing with no text and no picture is refused.
        assertEquals("动态不能为空", toast())
        // Child 0 is the add slot.
        publish.v<NineGridLayout>(R.id.ngl_images).getChildAt(0).performClick()
        pick(publish, png())
        // One picture gives two entries, the add slot plus the picture, and the grid shows two
        // children.
        waitFor { publish.imageUrl.size == 2 }
        val grid = publish.v<NineGridLayout>(R.id.ngl_images)
        assertEquals(2, grid.childCount)
        grid.getChildAt(1).performLongClick()
        idle()
        assertTrue(grid.getChildAt(1).findViewById<View>(R.id.iv_clear).isShown)
        // A plain tap on the picture leaves clear mode, so its iv_clear hides again.
        grid.getChildAt(1).performClick()
        idle()
        assertTrue(!grid.getChildAt(1).findViewById<View>(R.id.iv_clear).isShown)

        publish.tap(R.id.ll_location)
        val place = next() as SceneLocationActivity
        waitFor { texts(place).contains("湖畔咖啡馆") }
        tapText(place.window.decorView, "湖畔咖啡馆")
        returnTo(publish, place)
        // The place shows as "name (category)".
        assertEquals("湖畔咖啡馆 (咖啡馆)", publish.v<TextView>(R.id.tv_select_location).text.toString())
        publish.tap(R.id.ll_visibility)
        // List item 1 is stored as openType 2, as checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        idle()
        publish.v<EditText>(R.id.et_content_input).setText("西湖边")
        publish.tap(R.id.tv_publish)
        waitFor { publish.isFinishing }
        assertEquals("发布成功", toast())
        assertEquals("西湖边", lastTopic("topicContent"))
        // topicType is 2 for a post with pictures and 1 for text only, and only the picture post
        // has topicMedias.
        assertEquals(2, lastTopic("topicType"))
        assertEquals(2, lastTopic("openType"))
        // The picked place is scene 1, the same one j24 follows.
        assertEquals(1, lastTopic("locateSiteId"))
        assertNotNull(lastTopic("topicMedias"))

        publish = openPublish(main)
        publish.v<EditText>(R.id.et_content_input).setText("只有文字")
        publish.tap(R.id.tv_publish)
        waitFor { publish.isFinishing }
        assertEquals(1, lastTopic("topicType"))
        assertNull(lastTopic("topicMedias"))
    }

    /** J22: each picture keeps its own upload path, past a failed compression and a ninth that fills the add slot. */
    @Test
    fun j22PicturesKeepTheirUploadPaths() {
        val (main, _) = mine()
        val publish = openPublish(main)
        val grid = publish.v<NineGridLayout>(R.id.ngl_images)
        grid.getChildAt(0).performClick()
        // The file was never written, so compression fails and no path is added.
        pick(publish, File(app.cacheDir, "gone.png"))
        waitFor { toast() == "压缩失败" }
        // Each pick waits for its own path before the next tap, so picks never overlap. The add
        // slot stays at child 0.
        val picked = (1..8).map { png().also { f -> grid.getChildAt(0).performClick(); pick(publish, f); waitFor { f.path in publish.imageUrl } } }
        grid.getChildAt(0).performLongClick()
        idle()
        // Clearing child 0 removes the last picked file, so the first seven paths must remain in
        // order.
        grid.getChildAt(0).findViewById<View>(R.id.iv_clear).performClick()   // the ninth, shown first
        idle()
        // The picture list and the path list must stay the same length, so each shown picture
        // keeps its own path.
        assertEquals(publish.imageList.size, publish.imageUrl.size)
        assertEquals(picked.dropLast(1).map { it.path }, publish.imageUrl.filter { it.isNotEmpty() })
    }

    private fun openPublish(main: MainActivity): PublishDynamicActivity {
        // Reaches the tab by its tag, so any main screen already shown through mine() works.
        main.supportFragmentManager.findFragmentByTag("tab3")!!.requireView().findViewById<View>(R.id.siv_add_publish).performClick()
        idle()
        return next() as PublishDynamicActivity
    }

    /** J23: my QR code shows my name and encodes what the scanner opens my profile from. */
    @Test
    fun j23MyQrCodeOpensMyProfileInScanner() {
        val me = AppDriver.register()
        val (main, _) = mine(me)
        main.tap(R.id.iv_qr_code)
        val qr = next() as MyQRCodeActivity
        assertTrue(texts(qr).contains(me.nickName))
        val image = qr.v<ImageView>(R.id.iv_qr_code)
        // The code as the screen made it: the model of the view's image request (Glide shows a scaled copy).
        val request = image.getTag(R.id.glide_custom_view_target_tag)
        val bitmap = request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request) as Bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // PURE_BARCODE reads the image as a bare code with no surrounding scene, which suits the
        // generated bitmap.
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
            mapOf(DecodeHintType.PURE_BARCODE to true)).text
        val scanner = AppDriver.start(Intent(app, QRCodeScannerActivity::class.java))
        (scanner as QRCodeScannerActivity).parseQRCode(text, android.os.Bundle())
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(UserDetailActivity::class.java.name, opened.component!!.className)
        // The profile opened must be mine, by the user_id extra.
        assertEquals("${me.userId}", opened.getStringExtra("user_id"))
    }

    /** J24 and J25: the scenes and users I follow, and my fans; a user row opens that user. */
    @Test
    fun j24j25FollowedScenesUsersAndFans() {
        val me = AppDriver.register()
        val idol = AppDriver.register()
        val fan = AppDriver.register()
        // Scene 1 and the user idol are followed by me, and fan follows me.
        focus(me, "1", 1)
        focus(me, "2", idol.userId)
        focus(fan, "2", me.userId)
        val (main, _) = mine(me)
        main.tap(R.id.ll_my_care)
        val care = next() as MyCareActivity
        // Both the followed scene and the followed user must be listed before tapping.
        waitFor { texts(care).containsAll(listOf("商家名称：湖畔咖啡馆", idol.nickName)) }
        tapText(care.window.decorView, idol.nickName)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(UserDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("${idol.userId}", opened.getStringExtra("user_id"))
        care.finish()

        main.tap(R.id.ll_my_fans)
        val fans = next() as MyCareActivity
        waitFor { texts(fans).contains(fan.nickName) }
        assertTrue(!texts(fans).contains(idol.nickName))
        // The fans screen has one page, unlike the care screen with its scene and user lists.
        assertEquals(1, fans.v<ViewPager>(R.id.vp_care_content).adapter!!.count)
    }

    /** J26: my publish entry opens my own profile with my dynamics. */
    @Test
    fun j26MyProfileAndDynamics() {
        val me = AppDriver.register()
        // A text-only post (topicType "1", empty media) seeds my dynamics.
        task(MainViewModel(), "addTopic", "userId" to "${me.userId}", "topicType" to "1", "topicTitle" to "动态",
            "topicContent" to "我的第一条", "openType" to "1", "invisibleUsers" to "", "locateSiteType" to "", "locateSiteId" to "", "topicMedia" to "")
        val (main, _) = mine(me)
        main.tap(R.id.ll_my_publish)
        val detail = next() as UserDetailActivity
        assertEquals("${me.userId}", detail.intent.getStringExtra("user_id"))
        waitFor { texts(detail).contains("我的第一条") }
        assertTrue(texts(detail).contains(me.nickName))
        detail.finish()
        tapText(main.v(R.id.bottom_bar), "朋友圈")
        // single() throws unless the "朋友圈" tab holds exactly one MyDynamicFragment.
        val mine = main.supportFragmentManager.findFragmentByTag("tab2")!!.childFragmentManager.fragments.single { it is MyDynamicFragment }
        waitFor { texts(mine.requireView()).contains("我的第一条") }
    }

    /** J27: feedback is checked for blank text, sent, and the field cleared. */
    @Test
    fun j27SendFeedback() {
        val (main, _) = mine()
        main.tap(R.id.ll_feedback)
        val feedback = next() as FeedbackActivity
        feedback.tap(R.id.tv_commit)
        // Blank text is refused before any request is made.
        assertEquals("反馈内容不能为空", toast())
        feedback.v<EditText>(R.id.et_content_input).setText("很好用")
        feedback.tap(R.id.tv_commit)
        waitFor { toast() == "反馈成功" }
        // The field is cleared only after a successful send.
        assertEquals("", feedback.v<EditText>(R.id.et_content_input).text.toString())
        // Reads SceneServer's static feedback list; the newest entry must pair my user id with the
        // text.
        val feedbacks = Class.forName("stub.server.SceneServer").getDeclaredField("feedbacks").apply { isAccessible = true }.get(null) as List<*>
        assertEquals(mapOf("userId" to UserInfo.getUserId(), "content" to "很好用"), feedbacks.last())
    }

    /** The label flow (J20's labels) wraps inside its padding, is as wide as its widest line with padding, and takes children added from code. */
    @Test
    fun flowLayoutWrapsInsidePadding() {
        val flow = FlowLayout(app).apply { setPadding(10, 0, 10, 0) }
        // Children are added with a width and height only, no margin params, and the layout must
        // accept them.
        repeat(3) { flow.addView(View(app), 100, 40) }   // no margin params
        // The content width is 310 minus 10 plus 10 of padding, which is 290. Two 100-wide
        // children fill 200, and a third would need 300, so it wraps.
        flow.measure(View.MeasureSpec.makeMeasureSpec(310, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        flow.layout(0, 0, flow.measuredWidth, flow.measuredHeight)
        // Width is the widest line plus padding, 200 + 20 = 220. Height is two 40-high lines, 80.
        assertEquals(listOf(220, 80), listOf(flow.measuredWidth, flow.measuredHeight))
        // The wrapped child starts at the left padding, 10, on the second line at top 40.
        assertEquals(listOf(10, 40), flow.getChildAt(2).run { listOf(left, top) })
    }

    /** The bottom bar's labels take the layout's text size once, on a dense screen too; unset it stays 12sp. */
    @Test
    @Config(qualifiers = "xxhdpi")
    fun bottomBarTextSize() {
        // Finds the first view under the bar matching the text "我的".
        fun label(bar: View) = ArrayList<View>().also { bar.findViewsWithText(it, "我的", View.FIND_VIEWS_WITH_TEXT) }[0] as TextView
        // At xxhdpi with the default font scale, scaledDensity is 3, so 14sp is 42px and 12sp is
        // 36px.
        val sp = app.resources.displayMetrics.scaledDensity
        assertEquals(14 * sp, label(BottomBar(app, Robolectric.buildAttributeSet().addAttribute(R.attr.bb_textSize, "14sp").build())).textSize, 0.5f)
        // A bar built with no attributes must fall back to 12sp.
        assertEquals(12 * sp, label(BottomBar(app)).textSize, 0.5f)
    }
}
