/*
 * Robolectric tests drive the app's people screens end to end: profiles, following, the blacklist,
 * friend requests, the contacts lists, user search and QR scanning. Each test registers fresh
 * accounts through AppDriver and opens MainActivity as one of them. It then clicks views and runs
 * queued work with idle or waitFor, and takes each newly started screen from next(). It checks
 * both what the screens show and what the server or the chat cloud reports. Private helpers lay
 * out lists to find rows by text and fetch the latest dialog. Scanner tests push text straight
 * into the barcode view's stored callback instead of a camera frame.
 */
package com.telvafen.scene.jobs

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.huantansheng.easyphotos.ui.EasyPhotosActivity
import com.hyphenate.chat.ChatCloud
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.AppDriver
import com.telvafen.scene.AppDriver.idle
import com.telvafen.scene.AppDriver.next
import com.telvafen.scene.AppDriver.texts
import com.telvafen.scene.AppDriver.waitFor
import com.telvafen.scene.R
import com.telvafen.scene.adapter.FriendListAdapter
import com.telvafen.scene.adapter.GroupListAdapter
import com.telvafen.scene.base.HXHelper
import com.telvafen.scene.base.Constant
import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.base.datahelper.Blacklist
import com.telvafen.scene.base.datahelper.FriendList
import com.telvafen.scene.base.datahelper.GroupList
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.taco.mvvm.Route
import com.telvafen.scene.controller.BlacklistActivity
import com.telvafen.scene.controller.ChatActivity
import com.telvafen.scene.controller.InviteMessageActivity
import com.telvafen.scene.controller.MainActivity
import com.telvafen.scene.controller.MyQRCodeActivity
import com.telvafen.scene.controller.PrivacyActivity
import com.telvafen.scene.controller.QRCodeScannerActivity
import com.telvafen.scene.controller.ScanResultActivity
import com.telvafen.scene.controller.SearchUserActivity
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.db.InviteMessageDao
import com.telvafen.scene.db.SceneDBManager
import com.telvafen.scene.fragment.HomePageFragment
import com.telvafen.scene.model.BoVcard
import com.telvafen.scene.model.RsFriend
import com.telvafen.scene.model.RsGroup
import com.telvafen.scene.model.User
import com.telvafen.scene.model.viewmodel.UserDetailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PeopleJobsTest {

    /**
     * With no real window the inner RecyclerView would not create rows, so it is measured and laid
     * out at a fixed 1080 by 4000 pixels. Only the children that fit in that height are returned,
     * so a very long list yields just its first rows.
     */
    private fun rows(list: EasyRecyclerView): List<View> {
        val rv = list.recyclerView
        // EXACTLY specs force this size whatever layout params the view carries.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Each call lays the list out again, so the result reflects adapter changes since the last
     * call. It gives the first row whose texts include the given string, or null when no laid-out
     * row has it.
     */
    private fun row(list: EasyRecyclerView, text: String?): View? = rows(list).firstOrNull { texts(it).contains(text) }

    /**
     * If no alert dialog has been shown, the cast of null throws, so callers must open the dialog
     * first.
     */
    private fun alert() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /**
     * idle lets the work posted by the button's listener run before the test goes on.
     */
    private fun ok() {
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Items are matched by their string form, so the label must equal the menu entry exactly.
     */
    private fun menu(item: String) {
        val d = alert()
        val items = shadowOf(d).items.map { it.toString() }
        shadowOf(d).clickOnItem(items.indexOf(item))
        idle()
    }

    /** The text of the latest plain dialog (Kongzue Wait/Tip). */
    private fun tip(): List<String> = (ShadowDialog.getLatestDialog() as Dialog).window!!.decorView.let { texts(it) }

    /**
     * Routes to the screen with request code 0 and no extras, so the screen must cope without
     * input; the first test uses this to reach a profile with no user id.
     */
    private fun open(from: Activity, screen: Class<*>): Activity {
        Route.route().nextController(from, screen.name, 0)
        return next()!!
    }

    /**
     * The id travels as a string extra; a null Int becomes the text "null". A filled-in user name
     * is taken as the sign the profile has loaded.
     */
    private fun profile(from: Activity, userId: Int?): UserDetailActivity {
        val intent = Intent(from, UserDetailActivity::class.java).putExtra("user_id", userId.toString())
        Route.route().nextControllerWithIntent(from, UserDetailActivity::class.java.name, 0, intent)
        val detail = next() as UserDetailActivity
        waitFor { detail.findViewById<TextView>(R.id.tv_user_name).text.isNotEmpty() }
        return detail
    }

    /**
     * Asks the server for the card of `of` as seen by `viewer`, first page of 20. Its isFocus
     * field is polled to check the follow state on the server side.
     */
    private fun vcard(of: User, viewer: User) = AppDriver.task(UserDetailViewModel(), "getVcard", "userId" to of.userId.toString(),
        "pageNum" to "1", "pageSize" to "20", "fromUserId" to viewer.userId.toString()).response as BoVcard

    /**
     * Clicks the first child of the second bottom-bar item to show the chat tab, then selects its
     * second tab and moves the pager to `page`: 0 for friends, 1 for groups.
     */
    private fun contacts(main: MainActivity, page: Int): EasyRecyclerView {
        (main.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(1) as ViewGroup).getChildAt(0).performClick()
        idle()
        // The chat tab's fragment is looked up by its tag, "tab1".
        val chat = main.supportFragmentManager.findFragmentByTag("tab1")!!.requireView()
        chat.findViewById<TabLayout>(R.id.tl_chat).getTabAt(1)!!.select()
        chat.findViewById<ViewPager>(R.id.vp_contacts).currentItem = page
        idle()
        // The contacts container must be visible before its lists are read.
        assertTrue(chat.findViewById<View>(R.id.ll_contacts).isShown)
        val pager = chat.findViewById<ViewPager>(R.id.vp_contacts)
        // Pager children are not picked by position; the list is chosen by adapter type, friends
        // for page 0 and groups otherwise.
        return (0 until pager.childCount).map { pager.getChildAt(it).findViewById<EasyRecyclerView>(R.id.erv_contact_list) }
            .first { if (page == 0) it.adapter is FriendListAdapter else it.adapter is GroupListAdapter }
    }

    /** J36, J38, J37: a profile shows the user; following toggles on the server; blacklisting blocks a friend request; the list removes. */
    @Test
    fun profileFollowAndBlacklist() {
        // `other` is the profile being viewed; `me` is the signed-in viewer.
        val other = AppDriver.register()
        val me = AppDriver.register()
        val main = AppDriver.openMain(me)

        // A profile opened without a user_id extra must show the missing-user tip.
        val missing = open(main, UserDetailActivity::class.java)
        assertTrue(tip().contains("该用户不存在"))
        missing.finish()

        val detail = profile(main, other.userId)
        val shown = AppDriver.texts(detail)
        // A stranger's profile shows their nickname, zero followers and the add-friend button.
        assertTrue(shown.containsAll(listOf(other.nickName, "粉丝数: 0人", "加为好友")))
        // scrolls at the bottom of a profile with no more dynamics ask for no further page
        val nsv = detail.findViewById<NestedScrollView>(R.id.nsv_detail)
        // scrollTo clamps to the furthest reachable offset, so the huge value lands exactly at the
        // bottom.
        nsv.scrollTo(0, 100_000)
        // onScrollChanged is protected, so reflection calls it with old and new y both equal to
        // the reached scrollY, as a scroll ending at the bottom would report.
        NestedScrollView::class.java.getDeclaredMethod("onScrollChanged", Int::class.java, Int::class.java, Int::class.java,
            Int::class.java).apply { isAccessible = true }.invoke(nsv, 0, nsv.scrollY, 0, nsv.scrollY)
        // pageNum staying at 1 proves no second page was asked for.
        assertEquals(1, detail.pageNum)

        // Each click on the care icon flips the follow state, so two clicks take the server flag
        // from 1 back to 0.
        detail.findViewById<View>(R.id.iv_care).performClick()
        waitFor { vcard(other, me).isFocus == 1 }
        detail.findViewById<View>(R.id.iv_care).performClick()
        waitFor { vcard(other, me).isFocus == 0 }

        detail.findViewById<View>(R.id.iv_more).performClick()
        menu("加入黑名单")
        // The blacklist is first checked locally, then through the tip the screen shows.
        waitFor { Blacklist.inBlacklist(other.userId!!) }
        assertTrue(tip().contains("添加黑名单成功"))
        // Counts invite broadcasts, so the test can prove none was sent for the blocked user.
        var invites = 0
        LocalBroadcastManager.getInstance(main).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context?, i: Intent?) { invites++ }
        }, IntentFilter(Constant.ACTION_MESSAGE_TYPE_INVITE))
        // An invite from a blacklisted user must leave no stored invite message and trigger no
        // broadcast.
        ChatCloud.invite(other.hxUsername, me.hxUsername, "hi")
        idle()
        assertFalse(InviteMessageDao(main).messagesList.any { it.from == other.hxUsername })
        assertEquals(0, invites)
        // While blacklisted, adding as friend only shows a tip asking to remove the user from the
        // blacklist first.
        detail.findViewById<View>(R.id.stv_add_friend).performClick()
        assertTrue(tip().contains("请先将用户移除黑名单"))

        val privacy = open(main, PrivacyActivity::class.java)
        privacy.findViewById<View>(R.id.ll_blacklist).performClick()
        val blacklist = next() as BlacklistActivity
        val list = blacklist.findViewById<EasyRecyclerView>(R.id.erv_blacklist)
        waitFor { row(list, other.nickName) != null }
        // Removing from the blacklist needs the confirmation dialog's positive button.
        row(list, other.nickName)!!.findViewById<View>(R.id.stv_action).performClick()
        ok()
        // Removal is checked three ways: the local blacklist, the list row, then the server's
        // first page being empty.
        waitFor { !Blacklist.inBlacklist(other.userId!!) }
        assertNull(row(list, other.nickName))
        val server = AppDriver.task(SceneViewModel(), "getBlacklistList", "userId" to me.userId.toString(), "pageNum" to "1", "pageSize" to "20")
        assertTrue((server.response as List<*>).isEmpty())
    }

    /** J40: friend requests from two accounts reach the invite dialog and list; one is accepted, one refused. */
    @Test
    fun incomingFriendRequestsAcceptedAndRefused() {
        val b = AppDriver.register()
        val c = AppDriver.register()
        val me = AppDriver.register()
        val main = AppDriver.openMain(me)

        // The first invite must open HXHelper's invite dialog; waitFor needs it both showing and
        // naming b.
        ChatCloud.invite(b.hxUsername, me.hxUsername, "你好")
        waitFor { HXHelper.inviteDialog?.isShowing == true && texts(HXHelper.inviteDialog!!.window!!.decorView).contains(b.nickName) }
        val invites = HXHelper.inviteDialog!!.findViewById<EasyRecyclerView>(R.id.erv_invites)
        // Opening the detail closes the dialog and starts the invite message list.
        row(invites, b.nickName)!!.findViewById<View>(R.id.stv_enter_detail).performClick()
        idle()
        assertFalse(HXHelper.inviteDialog!!.isShowing)
        val inbox = next() as InviteMessageActivity
        val list = inbox.findViewById<EasyRecyclerView>(R.id.erv_invite_message)
        waitFor { row(list, b.nickName) != null }
        // A pending request row shows the greeting plus agree and refuse actions.
        assertTrue(texts(row(list, b.nickName)!!).containsAll(listOf("你好", "同意", "拒绝")))

        // A second invite arriving while the list is open must appear without reopening it.
        ChatCloud.invite(c.hxUsername, me.hxUsername, "我是C")
        waitFor { row(list, c.nickName) != null }

        // Accepting updates the row text, the chat cloud contact list and the local friend list,
        // in that order of checks.
        row(list, b.nickName)!!.findViewById<View>(R.id.stv_action_agree).performClick()
        waitFor { texts(row(list, b.nickName)!!).contains("已添加") }
        assertTrue(ChatCloud.contacts(me.hxUsername).contains(b.hxUsername))
        waitFor { FriendList.isFriend(b.userId!!) }

        // Refusing changes only the row; neither the cloud contacts nor the local friend list gain
        // c.
        row(list, c.nickName)!!.findViewById<View>(R.id.stv_action_refuse).performClick()
        waitFor { texts(row(list, c.nickName)!!).contains("已拒绝") }
        assertFalse(ChatCloud.contacts(me.hxUsername).contains(c.hxUsername))
        assertFalse(FriendList.isFriend(c.userId!!))
        list.adapter.notifyDataSetChanged()   // scrolled away and back: the rows are bound again
        // The refused state must survive rebinding, so it is kept in the data and not only in the
        // old view.
        assertTrue(texts(row(list, c.nickName)!!).contains("已拒绝"))
    }

    /** J39, J52: a friend request sent from a profile is accepted; the friends list chats, deletes and blacklists friends. */
    @Test
    fun friendRequestThenFriendsList() {
        val d = AppDriver.register()
        val e = AppDriver.register()
        val me = AppDriver.register()
        val main = AppDriver.openMain(me)

        // The request dialog's input is prefilled with a greeting built from my nickname.
        val detail = profile(main, d.userId)
        detail.findViewById<View>(R.id.stv_add_friend).performClick()
        val input = alert()
        assertEquals("我是${me.nickName}", (shadowOf(input).view as EditText).text.toString())
        ok()
        waitFor { ShadowToast.getTextOfLatestToast() == "好友请求已发送,等待对方验证" }
        // The first argument accepts the second's request; here d accepts my request.
        ChatCloud.accept(d.hxUsername, me.hxUsername)
        waitFor { FriendList.isFriend(d.userId!!) }
        // Once friends, a freshly opened profile offers to send a message instead of adding.
        assertTrue(AppDriver.texts(profile(main, d.userId)).contains("发送消息"))

        ChatCloud.invite(e.hxUsername, me.hxUsername, "")
        ChatCloud.accept(me.hxUsername, e.hxUsername)
        waitFor { FriendList.isFriend(e.userId!!) }

        val friends = contacts(main, 0)
        waitFor { row(friends, d.nickName) != null && row(friends, e.nickName) != null }
        // A friend's chat opens with the friend's chat username in the "userId" extra.
        row(friends, d.nickName)!!.performClick()
        val chat = next() as ChatActivity
        assertEquals(d.hxUsername, chat.intent.getStringExtra("userId"))

        // The long-click menu's delete entry is confirmed with the positive button before the list
        // is reshuffled.
        row(friends, d.nickName)!!.performLongClick()
        menu("删除好友")
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The list reloads, in another order, before the deletion's answer arrives.
        (friends.adapter as RecyclerArrayAdapter<RsFriend>).run { val all = allData.reversed(); clear(); addAll(all) }
        // Laying out here binds the reversed order before idle lets the deletion's answer run, so
        // the removal meets rows whose positions have changed.
        rows(friends)
        idle()
        waitFor { row(friends, d.nickName) == null }
        assertTrue(tip().contains("删除好友成功"))
        assertFalse(ChatCloud.contacts(me.hxUsername).contains(d.hxUsername))

        // Blacklisting from the friends list must register e under both the user id and the chat
        // username, and drop the row.
        row(friends, e.nickName)!!.performLongClick()
        menu("加入黑名单")
        ok()
        waitFor { Blacklist.inBlacklist(e.userId!!) }
        assertTrue(Blacklist.inBlacklist(e.hxUsername))
        assertNull(row(friends, e.nickName))
    }

    /** J52: a group I was added to opens its chat; once I am removed, the row offers to delete the dead group. */
    @Test
    fun groupsListChatsAndRemovesDeadGroup() {
        val me = AppDriver.register()
        val owner = AppDriver.register()
        val main = AppDriver.openMain(me)
        // The owner creates an open group through the server with me as its only added member.
        val group = AppDriver.task(SceneViewModel(), "addGroup", "groupName" to "老友群", "creatorId" to owner.userId.toString(),
            "isOpen" to "1", "userName" to owner.userName!!, "hxUserNames" to me.hxUsername!!).response as RsGroup
        // The local group cache must know the group before the groups list is read.
        waitFor { GroupList.getGroupById(group.groupId) != null }
        val groups = contacts(main, 1)
        waitFor { row(groups, "老友群") != null }
        row(groups, "老友群")!!.performClick()
        val chat = next() as ChatActivity
        // A group chat carries the group id in the same "userId" extra that friends use.
        assertEquals(group.groupId, chat.intent.getStringExtra("userId"))

        // Once the owner removes me, clicking the row shows a dialog titled with the missing-group
        // text. Confirming it drops the row and leaves the stored group with joined set to 0.
        ChatCloud.removeUserFromGroup(owner.hxUsername, group.groupId, me.hxUsername)
        idle()
        row(groups, "老友群")!!.performClick()
        assertEquals("群组不存在", shadowOf(alert()).title)
        ok()
        assertNull(row(groups, "老友群"))
        assertEquals(0, SceneDBManager.getInstance().getGroupList()[group.groupId]!!.joined)
    }

    /**
     * Reads BarcodeView's private callback by reflection and hands it a QR result holding only the
     * text, with no raw bytes or points, so no camera frame is needed.
     */
    private fun feed(scanner: QRCodeScannerActivity, text: String) {
        val field = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }
        val callback = field.get(scanner.findViewById<DecoratedBarcodeView>(R.id.barcode_scanner).barcodeView) as BarcodeCallback
        callback.barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))
    }

    /**
     * J42: search by nickname opens the profile; the scanner re-asks for the camera when refused (S9), shows plain text as
     * is, and warns of a gallery picture without a code.
     */
    @Test
    fun searchByNicknameAndScanText() {
        val other = AppDriver.register()
        // Opens MainActivity without passing a user.
        val main = AppDriver.openMain()
        val home = main.supportFragmentManager.findFragmentByTag("tab0") as HomePageFragment
        // Opens the home page's add popup, clicks the given item and returns the screen it starts.
        fun popup(item: Int): Activity {
            home.requireView().findViewById<View>(R.id.iv_action_add).performClick()
            home.homePopAction.contentView.findViewById<View>(item).performClick()
            return next()!!
        }

        val search = popup(R.id.ll_friend) as SearchUserActivity
        search.findViewById<EditText>(R.id.et_search_input).setText(other.nickName)
        val results = search.findViewById<EasyRecyclerView>(R.id.erv_user_list)
        waitFor { row(results, other.nickName) != null }
        // Searching the nickname must give exactly one row.
        assertEquals(1, rows(results).size)
        row(results, other.nickName)!!.performClick()
        // The chosen result opens a profile whose user_id extra is the id as a string.
        assertEquals(other.userId.toString(), (next() as UserDetailActivity).intent.getStringExtra("user_id"))

        val scanner = popup(R.id.ll_scanner) as QRCodeScannerActivity
        // The scanner asks for the camera on start. After a denial with request code 1, the last
        // request must still be for the camera.
        val camera = arrayOf(Manifest.permission.CAMERA)
        assertTrue(shadowOf(scanner).lastRequestedPermission.requestedPermissions.contentEquals(camera))
        scanner.onRequestPermissionsResult(1, camera, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(shadowOf(scanner).lastRequestedPermission.requestedPermissions.contentEquals(camera))
        // Plain text opens the result screen, whose texts are exactly the title followed by the
        // scanned text.
        feed(scanner, "今晚七点断桥见")
        assertEquals(listOf("扫码结果", "今晚七点断桥见"), texts(next() as ScanResultActivity))
        feed(scanner, """{"action_name":"addUser"}""")   // an app code without its info opens a profile of nobody
        next() as UserDetailActivity
        assertTrue(tip().contains("该用户不存在"))

        // The gallery button opens the photo picker; its answer is faked with a file holding no
        // code.
        scanner.findViewById<View>(R.id.tv_zxing_gallery).performClick()
        val album = next() as EasyPhotosActivity
        val plain = File.createTempFile("plain", ".png").apply { deleteOnExit() }
        // A fresh 40 by 40 RGB image has all pixels zero, so it is plain black and holds no code.
        ImageIO.write(BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", plain)
        // The picker first answers the intent the application started, then its result code and
        // data are passed on to the scanner as its own activity result.
        shadowOf(album).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(plain)))
        shadowOf(scanner).receiveResult(album.intent, shadowOf(album).resultCode, shadowOf(album).resultIntent)
        waitFor { (ShadowToast.getLatestToast()?.view as? TextView)?.text == "照片中未识别到二维码" }
    }

    /**
     * J42 with J23: the QR code "my QR code" shows, scanned, opens that user's profile. Native graphics keep the pixels
     * of the bitmap Glide scales; no server stand-in is needed.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun myQrCodeScannedOpensThatUser() {
        // Saves a local user with id 4242, so the QR screen encodes that user.
        UserInfo.saveUserInfo(User().apply { userId = 4242; nickName = "扫码人" })
        val mine = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), MyQRCodeActivity::class.java))
        val qr = mine.findViewById<ImageView>(R.id.iv_qr_code)
        // A crossfading load shows a TransitionDrawable, whose last layer holds the new image; any
        // other non-bitmap drawable gives null.
        fun shown() = qr.drawable.let { if (it is TransitionDrawable) it.getDrawable(it.numberOfLayers - 1) else it } as? BitmapDrawable
        // A width above 16 pixels is taken as the loaded code image.
        waitFor { (shown()?.bitmap?.width ?: 0) > 16 }
        val bitmap = shown()!!.bitmap
        // getPixels fills one ARGB int per pixel, row stride equal to the width, the layout
        // RGBLuminanceSource expects. QRCodeReader throws if no code is found, which would fail
        // the test.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val code = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text

        // Scanning the decoded text back must start a profile with user_id "4242".
        Route.route().nextController(mine, QRCodeScannerActivity::class.java.name, 0)
        feed(next() as QRCodeScannerActivity, code)
        assertEquals("4242", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("user_id"))
    }
}
