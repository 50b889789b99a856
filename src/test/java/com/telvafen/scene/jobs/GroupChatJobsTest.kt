/*
 * Robolectric tests walk group and one-to-one chat flows end to end: creating, joining, editing,
 * inviting into, leaving and dissolving groups, and receiving, sending, recalling and deleting
 * messages. Each test registers fresh accounts with AppDriver, opens screens through Route or by
 * clicking, then waits on views, dialogs and toasts. Results are checked on screen, on the server
 * through view-model tasks (serverGroups), and in the chat layer through ChatCloud and EMClient.
 * The queue-draining helpers next and forResult throw away every intent that does not match, so
 * they must be called in the order the screens are started. Results from screens started for a
 * result are handed back by hand with receiveResult.
 */
package com.telvafen.scene.jobs

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.chat.ChatCloud
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.AppDriver
import com.telvafen.scene.AppDriver.tap
import com.telvafen.scene.AppDriver.texts
import com.telvafen.scene.R
import com.telvafen.scene.base.Constant
import com.telvafen.scene.base.datahelper.FriendList
import com.telvafen.scene.base.datahelper.GroupList
import com.telvafen.scene.controller.ChatActivity
import com.telvafen.scene.controller.ClipPictureActivity
import com.telvafen.scene.controller.CreateGroupActivity
import com.telvafen.scene.controller.FriendSelectActivity
import com.telvafen.scene.controller.GroupDetailActivity
import com.telvafen.scene.controller.MainActivity
import com.telvafen.scene.controller.SceneDetailActivity
import com.telvafen.scene.model.Group
import com.telvafen.scene.model.User
import com.telvafen.scene.model.viewmodel.MainViewModel
import com.telvafen.scene.model.viewmodel.SceneDetailViewModel
import com.telvafen.taco.mvvm.Route
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Group names carry the creator's userId, so a lookup by name in serverGroups picks this test's
 * group and not one with the same name made by another test.
 */
@RunWith(RobolectricTestRunner::class)
class GroupChatJobsTest {

    // ---- helpers

    private fun toast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** The message of the showing tip or wait box. */
    private fun tip(): List<String> = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) } ?: emptyList()

    /**
     * Returns the latest AlertDialog ever shown and asserts that it is still showing; the !!
     * throws if no alert has been shown at all.
     */
    private fun alert(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()!!.also { assertTrue(it.isShowing) }

    /**
     * The idle after the click lets the work the positive button queues, such as requests and
     * dialog changes, finish before the caller asserts.
     */
    private fun ok(dialog: AlertDialog = alert()) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
    }

    /** Types into the showing input dialog and confirms it. */
    private fun type(text: String) {
        // Searches the decor view depth first for the first EditText; the !! throws when the
        // dialog has no input field.
        val dialog = alert()
        fun find(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(dialog.window!!.decorView)!!.setText(text)
        ok(dialog)
    }

    /** Opens [intent]'s screen the way the app does (Route, which gives it its view model). */
    private fun <T : Activity> route(from: Activity, intent: Intent, cls: Class<T>): T {
        // The idle lets Route start the activity before next searches the started-activity queue
        // for it.
        Route.route().nextControllerWithIntent(from, cls.name, 0, intent)
        AppDriver.idle()
        return next(cls)
    }

    /** Launches the next started activity of type [T], skipping others. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> next(cls: Class<T>): T {
        // Each loop pass consumes one started intent, so intents for other activities are lost.
        // When the queue runs out, error() throws with the expected class name.
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: error("${cls.simpleName} not started")
            if (intent.component?.className == cls.name) return AppDriver.start(intent) as T
        }
    }

    /** The next activity [a] started for a result that [matches], skipping others. */
    private fun forResult(a: Activity, matches: (Intent) -> Boolean): ShadowActivity.IntentForResult {
        // Works like next but on a's for-result queue and with a caller-supplied test; entries
        // that do not match are consumed and lost.
        while (true) {
            val r = shadowOf(a).nextStartedActivityForResult ?: error("not started for result")
            if (matches(r.intent)) return r
        }
    }

    private fun forResult(a: Activity, cls: Class<*>) = forResult(a) { it.component?.className == cls.name }

    /**
     * Measuring with AT_MOST 20000 lets the list grow to hold every row up to 20000 pixels. Laying
     * it out at that measured height means each returned child is a bound row, not only the ones
     * on the first screen.
     */
    private fun rows(erv: EasyRecyclerView): List<View> {
        val rv: RecyclerView = erv.recyclerView
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * first throws NoSuchElementException when no laid-out row contains the text, which fails the
     * test at once instead of at a later null.
     */
    private fun row(erv: EasyRecyclerView, text: String): View = rows(erv).first { texts(it).contains(text) }

    /**
     * Idling first lets pending incoming or outgoing messages reach the adapter; the fixed
     * 1800-pixel height then decides which rows are bound and read.
     */
    private fun chatTexts(chat: ChatActivity): List<String> {
        AppDriver.idle()
        val list = chat.chatFragment.messageList
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1800)
        return texts(list)
    }

    /**
     * Pre-order flattening of the view tree with the view itself first; a leaf gives a one-element
     * list.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Matches the first TextView anywhere in the chat fragment whose text equals the label
     * exactly, so a message bubble holding the same text ahead of the button would be clicked
     * instead.
     */
    private fun tap(chat: ChatActivity, button: String) {
        all(chat.chatFragment.requireView()).first { it is TextView && it.text == button }.performClick()
        AppDriver.idle()
    }

    /** Types [text] into the chat input and taps 发送. */
    private fun send(chat: ChatActivity, text: String) {
        // The first EditText in the fragment's view tree is taken as the chat input.
        all(chat.chatFragment.requireView()).filterIsInstance<EditText>().first().setText(text)
        tap(chat, "发送")
    }

    /**
     * Throws ClassCastException for any message whose body is not text.
     */
    private fun txt(m: EMMessage) = (m.body as EMTextMessageBody).message

    /** The texts [owner] holds in conversation [id], read from the chat stand-in's store. */
    @Suppress("UNCHECKED_CAST")
    private fun theirs(owner: String, id: String): List<String> {
        // conversations is a private static method on ChatCloud, reached by reflection and invoked
        // with a null receiver. It maps conversation ids to conversations, and an unknown id gives
        // an empty list.
        val m = ChatCloud::class.java.getDeclaredMethod("conversations", String::class.java).apply { isAccessible = true }
        return (m.invoke(null, owner) as Map<String, EMConversation>)[id]?.allMessages?.map { txt(it) } ?: emptyList()
    }

    /**
     * Routes to SceneDetailActivity with a fixed scene name and type, then switches the pager to
     * its second page, where erv_group_list and iv_create_group are read from.
     */
    private fun scene(main: Activity, siteId: String = "1"): SceneDetailActivity {
        val intent = Intent(main, SceneDetailActivity::class.java).putExtra("scene_id", siteId)
            .putExtra("scene_name", "湖畔咖啡馆").putExtra("scene_type_name", "咖啡馆").putExtra("scene_type", 1)
        return route(main, intent, SceneDetailActivity::class.java).also { it.vp_page().currentItem = 1; AppDriver.idle() }
    }

    private fun SceneDetailActivity.vp_page() = findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_page)

    private fun groupRows(s: SceneDetailActivity) = s.findViewById<EasyRecyclerView>(R.id.erv_group_list)

    /** Another account creates a group in scene [siteId], as the scene screen's request does. */
    private fun otherSceneGroup(other: User, name: String, siteId: String = "1"): String {
        // Creates an open group ("isOpen" is "1") through SceneDetailViewModel's addGroup task,
        // then finds its id by name in the creator's group list; first throws if the group did not
        // reach that list.
        AppDriver.task(SceneDetailViewModel(), "addGroup", "groupName" to name, "siteId" to siteId,
            "creatorId" to other.userId.toString(), "isOpen" to "1", "userName" to other.userName)
        return serverGroups(other).first { it.groupName == name }.groupId
    }

    @Suppress("UNCHECKED_CAST")
    private fun serverGroups(member: User): List<Group> =
        AppDriver.task(MainViewModel(), "getGroupList", "userId" to member.userId.toString(), "pageSize" to "100", "pageNum" to "1")
            .response as List<Group>

    /** Creates my group [name] from the scene's 群组 tab and opens its chat. */
    private fun createAndJoin(s: SceneDetailActivity, name: String): ChatActivity {
        // The order matters: the create tap raises the input dialog, type fills and confirms it,
        // and the join then waits for the reloaded row.
        s.tap(R.id.iv_create_group)
        type(name)
        return joinFromScene(s, name)
    }

    /** In the scene's 群组 tab, taps the row's 加入 and follows to the group chat. */
    private fun joinFromScene(s: SceneDetailActivity, name: String): ChatActivity {
        // The wait covers the list reload that follows a create or a route, and the row is
        // searched again afterwards because rows rebind on reload.
        AppDriver.waitFor { rows(groupRows(s)).any { texts(it).contains(name) } }
        row(groupRows(s), name).findViewById<View>(R.id.stv_join_scene).performClick()
        AppDriver.idle()
        return next(ChatActivity::class.java)
    }

    /** Friends through the chat stand-in: [other] asks, [me] accepts, and the app stores the friend. */
    private fun befriend(me: User, other: User) {
        // The invite and the accept go through ChatCloud; the wait lasts until the app has stored
        // the friend locally. Any alert left showing is dismissed so later alert() calls do not
        // see it.
        ChatCloud.invite(other.hxUsername, me.hxUsername, "hi")
        ChatCloud.accept(me.hxUsername, other.hxUsername)
        AppDriver.waitFor { FriendList.isFriend(other.hxUsername) }
        ShadowAlertDialog.getLatestAlertDialog()?.dismiss()
    }

    private fun picture(): Uri {
        // The nanoTime file name gives every call a new file in the cache directory, holding a
        // 40×30 PNG.
        val f = File(RuntimeEnvironment.getApplication().cacheDir, "pick${System.nanoTime()}.png")
        f.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    /** Gallery pick (21) handed back, the clipper (22) confirmed, its result handed back to [screen]. */
    private fun pickAndClip(screen: Activity) {
        // The order follows the app. The ACTION_PICK request is answered with the picture's Uri,
        // and the idle lets the screen start the clipper. The clipper is then launched from its
        // for-result intent and confirmed, and once it finishes its result code and intent are
        // handed back.
        val pick = forResult(screen) { it.action == Intent.ACTION_PICK }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture()))
        AppDriver.idle()
        val clipIntent = forResult(screen, ClipPictureActivity::class.java)
        val clip = AppDriver.start(clipIntent.intent) as ClipPictureActivity
        clip.tap(R.id.tv_confirm)
        AppDriver.waitFor { clip.isFinishing }
        shadowOf(screen).receiveResult(clipIntent.intent, shadowOf(clip).resultCode, shadowOf(clip).resultIntent)
        AppDriver.idle()
    }

    private fun openMainTab(main: MainActivity, index: Int) {
        // Each bottom-bar tab is a ViewGroup whose first child takes the click; the tests use
        // index 1 for the list of recent conversations.
        val bar = main.findViewById<ViewGroup>(R.id.bottom_bar)
        (bar.getChildAt(index) as ViewGroup).getChildAt(0).performClick()
        AppDriver.idle()
    }

    private fun chatRows(main: MainActivity) = main.findViewById<EasyRecyclerView>(R.id.erv_recent_message)

    // ---- jobs

    /** J43: 创建群组 in a scene: the 群组 tab reloads with my group first, tagged 群主, and the chat group holds me. */
    @Test
    fun j43_createGroupInsideScene() {
        // A group made by another account already exists in scene 3, so the check on the first row
        // shows that my new group is sorted ahead of it.
        val other = AppDriver.register()
        otherSceneGroup(other, "别人的群${other.userId}", "3")
        val me = AppDriver.register()
        val s = scene(AppDriver.openMain(me), "3")
        s.tap(R.id.iv_create_group)
        val name = "我的群${me.userId}"
        type(name)
        AppDriver.waitFor { rows(groupRows(s)).any { texts(it).contains(name) } }
        val first = rows(groupRows(s)).first()
        assertTrue(texts(first).contains(name))
        assertTrue(first.findViewById<View>(R.id.stv_group_owner).isShown)
        // S10: the row shows the set of views its holder binds; the other holder's set stays hidden
        assertTrue(first.findViewById<View>(R.id.stv_join_scene).isShown)
        assertFalse(first.findViewById<View>(R.id.stv_enter_group).isShown)
        val g = serverGroups(me).first { it.groupName == name }
        assertEquals(3, g.siteId)
        // Right after creation the chat group holds exactly one member, the creator.
        assertEquals(listOf(me.hxUsername), ChatCloud.groupMembers(g.groupId))
    }

    /** J44: name, description, icon (pick, clip), a friend from FriendSelect, private with invites: 群组创建成功. */
    @Test
    fun j44_createGroupWithMembersIconAndSettings() {
        val friend = AppDriver.register()
        val me = AppDriver.register()
        val main = AppDriver.openMain(me)
        befriend(me, friend)
        val create = route(main, Intent(main, CreateGroupActivity::class.java), CreateGroupActivity::class.java)
        // Creating with no name gives a toast. A blank name is refused with a tip, and the next
        // input dialog then takes the real name.
        create.tap(R.id.tv_create_group)
        assertEquals("必须填写群组名称", toast())
        create.tap(R.id.ll_group_name)
        type(" ")
        assertTrue(tip().contains("群名称不为空"))
        type("周末群")
        create.tap(R.id.ll_group_desc)
        type("一起喝咖啡")
        // The second create attempt, with name and description set, is refused because there is no
        // icon yet.
        create.tap(R.id.tv_create_group)
        assertEquals("必须上传群头像", toast())
        create.tap(R.id.ll_group_icon)
        pickAndClip(create)
        assertTrue(create.findViewById<View>(R.id.civ_group_avatar).isShown)

        create.tap(R.id.ll_group_member)
        // FriendSelect is started for a result; the friend's row is labelled with the "Nick"
        // prefix plus the friend's userName, and its result is handed back to the create screen by
        // hand.
        val selectIntent = forResult(create, FriendSelectActivity::class.java)
        val select = AppDriver.start(selectIntent.intent) as FriendSelectActivity
        row(select.findViewById(R.id.erv_my_friends), "Nick${friend.userName}").performClick()
        select.tap(R.id.tv_confirm)
        shadowOf(create).receiveResult(selectIntent.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        AppDriver.idle()
        assertTrue(AppDriver.texts(create).contains("已选1人"))

        // The switches are set directly, without clicks, before the create tap.
        create.findViewById<Switch>(R.id.sc_is_open).isChecked = false
        create.findViewById<Switch>(R.id.sc_allow_invite).isChecked = true
        create.tap(R.id.tv_create_group)
        assertTrue(alert().let { shadowOf(it).message.toString() } == "是否创建\"周末群\"群组")
        ok()
        AppDriver.waitFor { create.isFinishing }
        assertTrue(tip().contains("群组创建成功"))
        // The group is read from the friend's list, which proves that the friend was added on the
        // server side.
        val g = serverGroups(friend).first { it.groupName == "周末群" }
        assertEquals("一起喝咖啡", g.description)
        assertNotNull(g.groupIcon)
        // The member order is the owner first, then the invited friend.
        assertEquals(listOf(me.hxUsername, friend.hxUsername), ChatCloud.groupMembers(g.groupId))
        // The EMClient group reflects both switches: private, with invites allowed to members.
        val em = EMClient.getInstance().groupManager().getGroup(g.groupId)
        assertFalse(em.isPublic)
        assertTrue(em.isMemberAllowToInvite)
    }

    /** J45 + J46 (group): 加入 joins another's scene group and opens its chat; I send, the other member's message arrives. */
    @Test
    fun j45_joinSceneGroupAndChat() {
        val other = AppDriver.register()
        val name = "咖啡群${other.userId}"
        val groupId = otherSceneGroup(other, name)
        val me = AppDriver.register()
        // scene and otherSceneGroup both default to site "1", so the other account's group appears
        // in this scene's list.
        val chat = joinFromScene(scene(AppDriver.openMain(me)), name)
        assertTrue(GroupList.isInGroup(groupId))
        assertTrue(ChatCloud.groupMembers(groupId).contains(me.hxUsername))
        assertTrue(AppDriver.texts(chat).contains(name))

        send(chat, "大家好")
        assertTrue(chatTexts(chat).contains("大家好"))
        // The reply is sent as the other account with GroupChat type, addressed to the group id.
        ChatCloud.send(other.hxUsername, EMMessage.createTxtSendMessage("欢迎", groupId).apply { setChatType(EMMessage.ChatType.GroupChat) })
        AppDriver.idle()
        assertTrue(chatTexts(chat).containsAll(listOf("大家好", "欢迎")))
        // the other member got mine
        assertEquals(listOf("大家好", "欢迎"), theirs(other.hxUsername, groupId))
    }

    /** J46 + J47: a message from another account shows in Main's 聊天 tab (and the refresh broadcast goes out); the row opens the chat, where my reply goes out. */
    @Test
    fun j46_j47_messageArrivesInChatTabThenReply() {
        val other = AppDriver.register()
        val me = AppDriver.register()
        val main = AppDriver.openMain(me)
        openMainTab(main, 1)
        var refreshes = 0
        // Counts the ACTION_MESSAGE_TYPE_RECEIVED broadcasts, and the wait below allows 5000 for
        // at least one to arrive.
        LocalBroadcastManager.getInstance(main).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context?, i: Intent?) { refreshes++ }
        }, IntentFilter(Constant.ACTION_MESSAGE_TYPE_RECEIVED))
        ChatCloud.send(other.hxUsername, EMMessage.createTxtSendMessage("在吗", me.hxUsername))
        AppDriver.waitFor { rows(chatRows(main)).any { texts(it).contains("在吗") } }
        AppDriver.waitFor(5_000) { refreshes > 0 }
        val r = row(chatRows(main), "在吗")
        // One incoming message gives an unread count of 1 on the row.
        assertEquals("1", r.findViewById<TextView>(R.id.stv_unread).text.toString())
        r.findViewById<View>(R.id.cl_message_item).performClick()
        AppDriver.idle()
        val chat = next(ChatActivity::class.java)
        assertTrue(chatTexts(chat).contains("在吗"))
        send(chat, "在的")
        ChatCloud.send(other.hxUsername, EMMessage.createTxtSendMessage("好", me.hxUsername))
        AppDriver.idle()
        // The filter keeps texts longer than one character plus "好", dropping the other
        // one-character texts on screen; the last three are then the conversation in order.
        assertEquals(listOf("在吗", "在的", "好"), chatTexts(chat).filter { it.length > 1 || it == "好" }.takeLast(3))
        // the other account got the reply
        assertEquals(listOf("在吗", "在的", "好"), theirs(other.hxUsername, me.hxUsername))
    }

    /** S9: a denied microphone request asks for the microphone again, not storage. */
    @Test
    fun chatReasksForMicrophoneAfterDenial() {
        val me = AppDriver.register()
        val main = AppDriver.openMain(me)
        val chat = route(main, Intent(main, ChatActivity::class.java).putExtra("chatType", 1).putExtra("userId", "someone"), ChatActivity::class.java)
        // Opening a chat requests only RECORD_AUDIO. Denying it under request code 1 leads to a
        // second request that is again only RECORD_AUDIO.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(chat).lastRequestedPermission.requestedPermissions.toList())
        chat.onRequestPermissionsResult(1, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        AppDriver.idle()
        val again = shadowOf(chat).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), again.requestedPermissions.toList())
    }

    /** A chat screen recreated (e.g. on rotation) shows its one chat, not the restored one plus a new one. */
    @Test
    fun chatRecreatedShowsOneChat() {
        val main = AppDriver.openMain(AppDriver.register())
        val intent = Intent(main, ChatActivity::class.java).putExtra("chatType", 1).putExtra("userId", "someone")
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().recreate().get()
        AppDriver.idle()
        // fl_chat holding one child and the fragment being added show that recreate() left a
        // single chat fragment.
        assertEquals(1, chat.findViewById<ViewGroup>(R.id.fl_chat).childCount)
        assertTrue(chat.chatFragment.isAdded)
    }

    /** J47: delete a conversation with its button (confirm, 删除成功, row and messages gone). */
    @Test
    fun j47_deleteConversation() {
        val other = AppDriver.register()
        val me = AppDriver.register()
        val main = AppDriver.openMain(me)
        openMainTab(main, 1)
        ChatCloud.send(other.hxUsername, EMMessage.createTxtSendMessage("删我", me.hxUsername))
        AppDriver.waitFor { rows(chatRows(main)).any { texts(it).contains("删我") } }
        // The row's delete button raises a confirmation. After ok, the conversation is looked up
        // with createIfNotExists false, so null means it is really gone.
        row(chatRows(main), "删我").findViewById<View>(R.id.delete).performClick()
        AppDriver.idle()
        ok()
        assertEquals("删除成功", toast())
        AppDriver.waitFor { rows(chatRows(main)).none { texts(it).contains("删我") } }
        assertNull(EMClient.getInstance().chatManager().getConversation(other.hxUsername, EMConversation.EMConversationType.Chat, false))
    }

    /** J47: a row that showed a chat, bound again to an empty chat room, shows neither that chat's message nor its delete menu. */
    @Test
    fun j47_reboundRowShowsItsChatRoom() {
        val other = AppDriver.register()
        val me = AppDriver.register()
        val main = AppDriver.openMain(me)
        openMainTab(main, 1)
        ChatCloud.send(other.hxUsername, EMMessage.createTxtSendMessage("旧消息", me.hxUsername))
        AppDriver.waitFor { rows(chatRows(main)).any { texts(it).contains("旧消息") } }
        // The holder that showed the other account's chat is taken. An empty ChatRoom conversation
        // is created (createIfNotExists true), added to the adapter, and bound into that same
        // holder at its index.
        val holder = chatRows(main).recyclerView.getChildViewHolder(row(chatRows(main), "旧消息"))
        val room = EMClient.getInstance().chatManager().getConversation("room1", EMConversation.EMConversationType.ChatRoom, true)
        (chatRows(main).adapter as RecyclerArrayAdapter<EMConversation>).run { add(room); onBindViewHolder(holder, allData.indexOf(room)) }
        assertFalse(texts(holder.itemView).contains("旧消息"))
        // The latest alert is noted before the long press, so assertSame shows that the press on
        // the rebound row opened no new one.
        val menu = ShadowAlertDialog.getLatestAlertDialog()
        holder.itemView.findViewById<View>(R.id.cl_message_item).performLongClick()
        AppDriver.idle()
        assertSame(menu, ShadowAlertDialog.getLatestAlertDialog())
    }

    /** J48: a long press on my message offers 撤回: it is gone for both and a notice stays; recalling theirs fails. */
    @Test
    fun j48_recallMessage() {
        val other = AppDriver.register()
        val me = AppDriver.register()
        val main = AppDriver.openMain(me)
        val chat = route(main, Intent(main, ChatActivity::class.java).putExtra("chatType", 1).putExtra("userId", other.hxUsername), ChatActivity::class.java)
        send(chat, "说错了")
        ChatCloud.send(other.hxUsername, EMMessage.createTxtSendMessage("他的话", me.hxUsername))
        AppDriver.idle()
        // Reads chatTexts first for its idle and layout, then searches the direct children of each
        // message row for a TextView whose text matches exactly.
        fun bubble(text: String): View {
            chatTexts(chat)
            val list = chat.chatFragment.messageList
            return (0 until list.childCount).map { (list.getChildAt(it) as ViewGroup) }
                .flatMap { r -> (0 until r.childCount).map { r.getChildAt(it) } }.first { (it as TextView).text.toString() == text }
        }
        // A long press on the bubble raises a popup whose content is a single TextView labelled
        // 撤回, and clicking that view asks for the recall.
        fun recall(text: String) {
            bubble(text).performLongClick()
            AppDriver.idle()
            val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            assertEquals("撤回", (popup.contentView as TextView).text.toString())
            popup.contentView.performClick()
        }
        recall("说错了")
        AppDriver.waitFor { "说错了" !in chatTexts(chat) }
        assertTrue(chatTexts(chat).contains("你撤回了一条消息"))
        // After the recall, the other account's copy of the conversation holds only its own
        // message.
        assertEquals(listOf("他的话"), theirs(other.hxUsername, me.hxUsername))

        // Recalling the other account's message is refused with a toast, and the message stays on
        // screen.
        recall("他的话")
        AppDriver.waitFor { toast() == "撤回失败" }
        assertTrue(chatTexts(chat).contains("他的话"))
    }

    /** J49: from the group chat's details, the owner renames the group, edits notice, description, icon and the open switch. */
    @Test
    fun j49_ownerEditsGroupDetails() {
        val me = AppDriver.register()
        val s = scene(AppDriver.openMain(me), "2")
        val name = "旧名${me.userId}"
        val chat = createAndJoin(s, name)
        // For a group chat, the "userId" extra carries the group id.
        val groupId = chat.intent.getStringExtra("userId")!!
        AppDriver.texts(chat).let { assertTrue(it.contains(name)) }
        tap(chat, "详情")
        val detail = next(GroupDetailActivity::class.java)
        assertTrue(AppDriver.texts(detail).containsAll(listOf(name, "解散群组")))
        assertTrue(detail.findViewById<View>(R.id.ll_group_is_open).isShown)

        detail.tap(R.id.ll_group_name)
        // An empty name is refused with a tip, and the next input dialog takes the new name.
        type("")
        assertTrue(tip().contains("群名称不为空"))
        type("新名")
        AppDriver.waitFor { tip().contains("修改成功") }
        assertEquals("新名", detail.findViewById<TextView>(R.id.tv_group_name).text.toString())
        detail.tap(R.id.ll_group_notice)
        type("周五聚会")
        AppDriver.waitFor { detail.findViewById<TextView>(R.id.tv_group_notice).text.toString() == "周五聚会" }
        detail.tap(R.id.ll_group_desc)
        type("爱喝咖啡的人")
        // The wait is on the locally cached group, after which the server copy is compared field
        // by field.
        AppDriver.waitFor { GroupList.getGroupById(groupId)!!.groupDesc == "爱喝咖啡的人" }
        val g = serverGroups(me).first { it.groupId == groupId }
        assertEquals(listOf("新名", "周五聚会", "爱喝咖啡的人"), listOf(g.groupName, g.groupNotice, g.description))
        assertEquals("新名", GroupList.getGroupById(groupId)!!.groupName)

        val open = detail.findViewById<Switch>(R.id.sc_is_open)
        assertTrue(open.isChecked)
        // The switch starts checked because the group was created open; clicking it makes the
        // EMClient group private.
        open.performClick()
        AppDriver.waitFor { toast() == "修改成功" }
        assertFalse(EMClient.getInstance().groupManager().getGroup(groupId).isPublic)

        detail.tap(R.id.ll_group_icon)
        pickAndClip(detail)
        // O1: the clipped icon's path reaches the cached group
        assertTrue(File(GroupList.getGroupById(groupId)!!.groupIcon).exists())
        assertNotNull(serverGroups(me).first { it.groupId == groupId }.groupIcon)
    }

    /** J50: the owner opens invites, picks a friend in FriendSelect (none picked: 还没选择成员), 邀请成功 and the grid reloads. */
    @Test
    fun j50_inviteFriendIntoGroup() {
        val friend = AppDriver.register()
        val me = AppDriver.register()
        val main = AppDriver.openMain(me)
        befriend(me, friend)
        val s = scene(main, "2")
        val name = "邀请群${me.userId}"
        val chat = createAndJoin(s, name)
        val groupId = chat.intent.getStringExtra("userId")!!
        val detail = route(chat, Intent(chat, GroupDetailActivity::class.java).putExtra("group_id", groupId), GroupDetailActivity::class.java)
        // The member grid starts with one row, the owner.
        AppDriver.waitFor { rows(detail.findViewById(R.id.erv_group_members)).size == 1 }
        detail.tap(R.id.ll_group_member)
        // Before invites are allowed, tapping members only shows a tip.
        assertTrue(tip().contains("未开放邀请权限"))

        detail.findViewById<Switch>(R.id.sc_is_open).performClick()
        AppDriver.waitFor { toast() == "修改成功" }
        ShadowToast.reset()
        // The toast history is cleared between the two switch changes, so the second wait needs a
        // new 修改成功 toast and not the one from the first change.
        detail.findViewById<Switch>(R.id.sc_allow_invite).performClick()
        AppDriver.waitFor { toast() == "修改成功" }
        detail.tap(R.id.ll_group_member)
        val selectIntent = forResult(detail, FriendSelectActivity::class.java)
        val select = AppDriver.start(selectIntent.intent) as FriendSelectActivity
        // Confirming with nobody picked gives a toast and leaves FriendSelect open; picking the
        // friend and confirming again finishes it.
        select.tap(R.id.tv_confirm)
        assertEquals("还没选择成员", toast())
        row(select.findViewById(R.id.erv_my_friends), "Nick${friend.userName}").performClick()
        select.tap(R.id.tv_confirm)
        AppDriver.waitFor { select.isFinishing }
        assertTrue(tip().contains("邀请成功"))
        assertEquals(listOf(me.hxUsername, friend.hxUsername), ChatCloud.groupMembers(groupId))
        // Handing FriendSelect's result back makes the detail screen reload its grid, which then
        // shows two members.
        shadowOf(detail).receiveResult(selectIntent.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        AppDriver.waitFor { rows(detail.findViewById(R.id.erv_group_members)).size == 2 }
    }

    /** J51 + J47: a member may not edit and leaves (退群成功, chat closed); the stale conversation offers deletion. */
    @Test
    fun j51_leaveGroupThenStaleConversation() {
        val other = AppDriver.register()
        val name = "离开群${other.userId}"
        val groupId = otherSceneGroup(other, name)
        val me = AppDriver.register()
        val main = AppDriver.openMain(me)
        val chat = joinFromScene(scene(main), name)
        // The message is sent first so the conversation stays in the chat tab after the member
        // leaves.
        send(chat, "我先走了")
        val detail = route(chat, Intent(chat, GroupDetailActivity::class.java).putExtra("group_id", groupId), GroupDetailActivity::class.java)
        // A member who does not own the group does not see the open switch, and editing the name
        // is refused with a tip.
        assertFalse(detail.findViewById<View>(R.id.ll_group_is_open).isShown)
        detail.tap(R.id.ll_group_name)
        assertTrue(tip().contains("非管理员，不可修改"))
        // For a member the exit button asks to 退出群组. Confirming closes both the detail screen and
        // the chat, and removes the group from ChatCloud and the local GroupList.
        detail.tap(R.id.tv_exit_group)
        assertEquals("退出群组", shadowOf(alert()).title.toString())
        ok()
        AppDriver.waitFor { detail.isFinishing }
        assertTrue(chat.isFinishing)
        assertFalse(ChatCloud.groupMembers(groupId).contains(me.hxUsername))
        assertNull(GroupList.getGroupById(groupId))

        openMainTab(main, 1)
        AppDriver.waitFor { rows(chatRows(main)).any { texts(it).contains("我先走了") } }
        // Opening the stale conversation raises a 群组不存在 alert, and confirming it removes the row
        // from the chat tab.
        row(chatRows(main), "我先走了").findViewById<View>(R.id.cl_message_item).performClick()
        AppDriver.idle()
        assertEquals("群组不存在", shadowOf(alert()).title.toString())
        ok()
        AppDriver.waitFor { rows(chatRows(main)).none { texts(it).contains("我先走了") } }
    }

    /** J51: the owner dissolves the group: 解散成功, the group is gone from the server, the chat cloud and the scene. */
    @Test
    fun j51_ownerDissolvesGroup() {
        val me = AppDriver.register()
        val s = scene(AppDriver.openMain(me), "2")
        val name = "解散群${me.userId}"
        val chat = createAndJoin(s, name)
        val groupId = chat.intent.getStringExtra("userId")!!
        // A message is sent so a group conversation exists, and the dissolve has to delete it.
        send(chat, "再见")
        val detail = route(chat, Intent(chat, GroupDetailActivity::class.java).putExtra("group_id", groupId), GroupDetailActivity::class.java)
        // For the owner the same exit button dissolves the group, and ok confirms it.
        detail.tap(R.id.tv_exit_group)
        ok()
        AppDriver.waitFor { detail.isFinishing }
        // the scene's 群组 tab reloads on the dissolve broadcast and its wait box comes after the tip
        assertTrue(ShadowDialog.getShownDialogs().any { texts(it.window!!.decorView).contains("解散成功") })
        assertTrue(serverGroups(me).none { it.groupId == groupId })
        assertTrue(ChatCloud.groupMembers(groupId).isEmpty())
        assertNull(GroupList.getGroupById(groupId))
        // The conversation is looked up with createIfNotExists false, so null means the dissolve
        // removed it.
        assertNull(EMClient.getInstance().chatManager().getConversation(groupId, EMConversation.EMConversationType.GroupChat, false))
        AppDriver.waitFor { rows(groupRows(s)).none { texts(it).contains(name) } }
    }
}
