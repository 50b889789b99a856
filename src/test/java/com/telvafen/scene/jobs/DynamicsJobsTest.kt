/*
 * Exercises the 朋友圈 tab of MainActivity, the dynamic detail and the praised list against
 * SceneServer. Data is set up through view model tasks (post, comment, follow), and the screens
 * are then driven through their lists. page finds a feed's EasyRecyclerView, row lays the
 * RecyclerView out so a position is bound (binding the footer is what asks for the next page), and
 * data reads the adapter's items. Results are checked on screen and by asking the server again
 * through feed, detail and comments. Two tests reach into SceneServer's private fields by
 * reflection to alter or read stored data.
 */
package com.telvafen.scene.jobs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.AppDriver
import com.telvafen.scene.AppDriver.task
import com.telvafen.scene.AppDriver.waitFor
import com.telvafen.scene.R
import com.telvafen.scene.controller.DynamicDetailActivity
import com.telvafen.scene.controller.MainActivity
import com.telvafen.scene.controller.PraiseTopicActivity
import com.telvafen.scene.fragment.DynamicsFragment
import com.telvafen.scene.fragment.FriendDynamicFragment
import com.telvafen.scene.fragment.MyDynamicFragment
import com.telvafen.scene.fragment.RecommendDynamicFragment
import com.telvafen.scene.model.RsTopic
import com.telvafen.scene.model.TopicComment
import com.telvafen.scene.model.User
import com.telvafen.scene.model.viewmodel.DynamicDetailViewModel
import com.telvafen.scene.model.viewmodel.MainViewModel
import com.telvafen.taco.mvvm.Route
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.SceneServer
import java.util.GregorianCalendar

/** J53–J58: the 朋友圈 tab, the dynamic detail and the praised list, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class DynamicsJobsTest {

    // ---- helpers

    private fun post(u: User, text: String, openType: String = "1"): Int =
        (task(MainViewModel(), "addTopic", "userId" to "${u.userId}", "topicType" to "1", "topicContent" to text,
            "openType" to openType).response as String).toDouble().toInt()

    /**
     * Posts a plain comment as u and returns the task result without reading it.
     */
    private fun comment(u: User, topicId: Int, text: String) =
        task(MainViewModel(), "addTopicComment", "fromUserId" to "${u.userId}", "topicId" to "$topicId",
            "commentType" to "1", "commentContent" to text)

    /**
     * A fresh view model per call, so topic is whatever this getTopicDetail left, or null.
     */
    private fun detail(u: User, topicId: Int): RsTopic? {
        val vm = DynamicDetailViewModel()
        task(vm, "getTopicDetail", "topicId" to "$topicId", "userId" to "${u.userId}")
        return vm.topic
    }

    /**
     * One page of 50, enough for every test here, so the result is the server's full comment list,
     * newest first.
     */
    @Suppress("UNCHECKED_CAST")
    private fun comments(topicId: Int): List<TopicComment> =
        task(DynamicDetailViewModel(), "getTopicCommentList", "pageSize" to "50", "pageNum" to "1", "topicId" to "$topicId")
            .response as List<TopicComment>

    /**
     * A single page of 200, so the result covers every topic posted here and gives the server's
     * order to compare the screens with.
     */
    @Suppress("UNCHECKED_CAST")
    private fun feed(api: String, u: User): List<RsTopic> =
        task(MainViewModel(), api, "pageSize" to "200", "pageNum" to "1", "userId" to "${u.userId}").response as List<RsTopic>

    /** Main, on the 朋友圈 tab. */
    private fun openDynamics(u: User): MainActivity {
        // Clicks the first child of the third tab in bottom_bar, then idles so the tab's fragments
        // are created.
        val main = AppDriver.openMain(u)
        (main.findViewById<LinearLayout>(R.id.bottom_bar).getChildAt(2) as ViewGroup).getChildAt(0).performClick()
        AppDriver.idle()
        return main
    }

    /**
     * Finds DynamicsFragment among Main's fragments, then the child fragment of type F inside it,
     * then its list; reified lets the type check run at runtime.
     */
    private inline fun <reified F : Fragment> page(main: MainActivity): EasyRecyclerView {
        val tab = main.supportFragmentManager.fragments.first { it is DynamicsFragment }
        return list(tab.childFragmentManager.fragments.first { it is F }.requireView())
    }

    /**
     * Depth-first search for the first EasyRecyclerView. A leaf view fails the ViewGroup cast,
     * which runCatching turns into null, and first() throws if no list is found at all.
     */
    private fun list(v: View): EasyRecyclerView =
        v as? EasyRecyclerView ?: (0 until (v as ViewGroup).childCount).asSequence()
            .mapNotNull { runCatching { list(v.getChildAt(it)) }.getOrNull() }.first()

    /**
     * The adapter's items, cast unchecked to the element type the caller names.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> data(l: EasyRecyclerView) = (l.adapter as RecyclerArrayAdapter<T>).allData

    /** The view of adapter position [pos], laid out. */
    private fun row(l: EasyRecyclerView, pos: Int): View {
        // Scrolls to pos, then measures and lays the RecyclerView out at 1080 by 1920 so that the
        // holder for pos exists. Laying out the footer position is what triggers the adapter's
        // load-more.
        val rv = l.recyclerView
        rv.scrollToPosition(pos)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** The list reloaded in the other order, as a refresh may bring it, and laid out again. */
    private fun reload(l: EasyRecyclerView) {
        // The reversed copy is taken before clear() empties the adapter.
        val items = data<Any>(l).reversed()
        @Suppress("UNCHECKED_CAST")
        (l.adapter as RecyclerArrayAdapter<Any>).apply { clear(); addAll(items) }
        row(l, 0)
    }

    private fun pull(v: ViewGroup) {
        // SwipeRefreshLayout keeps its listener in the private field mListener, and calling its
        // onRefresh acts as a pull without a touch gesture. v may be the layout itself or hold it
        // as its first child.
        val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (f.get(v as? SwipeRefreshLayout ?: v.getChildAt(0)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * Reads KToast's own TextView first, otherwise the plain toast text; null when no toast was
     * shown.
     */
    private fun toast(): String? =
        ShadowToast.getLatestToast()?.let { (it.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast() }

    /**
     * Collects every non-blank TextView text in the dialog's window, depth first.
     */
    private fun dialogTexts(d: Dialog): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(d.window!!.decorView)
        return out
    }

    /**
     * Waits until the latest dialog shows text; == true treats "no dialog yet" as false.
     */
    private fun waitTip(text: String) = waitFor { ShadowDialog.getLatestDialog()?.let { text in dialogTexts(it) } == true }
    private fun waitToast(text: String) = waitFor { toast() == text }

    /** Picks [item] of the latest BottomMenu; [settle] false leaves what it started unanswered. */
    private fun menu(item: String, settle: Boolean = true) {
        // Reads the menu's labels from its list adapter, fails with the label and the list if the
        // item is absent, and clicks its index. Without idle, the request the item started is
        // still pending when the caller continues.
        val d = ShadowAlertDialog.getLatestAlertDialog()
        val items = (0 until d.listView.adapter.count).map { d.listView.adapter.getItem(it).toString() }
        shadowOf(d).clickOnItem(items.indexOf(item).also { assertTrue("$item in $items", it >= 0) })
        if (settle) AppDriver.idle()
    }

    /** Types [text] in the comment box just shown and sends it. */
    private fun send(text: String) {
        // Fills et_input_message of the latest dialog and taps tv_send. An empty text is allowed
        // so that the screen's own check can be tested.
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.et_input_message).setText(text)
        d.findViewById<View>(R.id.tv_send).performClick()
        AppDriver.idle()
    }

    private fun openDetail(): DynamicDetailActivity {
        // Waits for both the topic and its first comment page to finish loading.
        val d = AppDriver.next() as DynamicDetailActivity
        waitFor { d.requestDetailFinish && d.requestCommentFinish }
        return d
    }

    // ---- J53

    /** 精选 pages 20 at a time and loads more, 好友 holds friends' dynamics, 我的 only mine; a pull reloads. */
    @Test
    fun browseFeedsRefreshAndLoadMore() {
        val me = AppDriver.register()
        val friend = AppDriver.register()
        val stranger = AppDriver.register()
        // Each user follows the other with focusType 2, which puts the friend's dynamics in my
        // friend feed.
        for ((a, b) in listOf(me to friend, friend to me))
            task(MainViewModel(), "addFocus", "userId" to "${a.userId}", "relationId" to "${b.userId}", "focusType" to "2")
        // 21 of my posts plus one each from friend and stranger make 23 topics, more than one page
        // of 20.
        repeat(21) { post(me, "mine $it") }
        post(friend, "from friend")
        post(stranger, "from stranger")

        val main = openDynamics(me)
        val recommend = page<RecommendDynamicFragment>(main)
        val friends = page<FriendDynamicFragment>(main)
        val mine = page<MyDynamicFragment>(main)
        waitFor { data<RsTopic>(recommend).isNotEmpty() && data<RsTopic>(friends).isNotEmpty() && data<RsTopic>(mine).isNotEmpty() }
        assertEquals(20, data<RsTopic>(recommend).size)
        // The newest topic comes first, and stranger posted last.
        assertEquals("from stranger", data<RsTopic>(recommend)[0].topicContent)

        // Position 20 is the footer after the first 20 items; binding it asks for page two.
        row(recommend, 20)
        waitFor { data<RsTopic>(recommend).size > 20 }
        // All 23 topics are now shown in the server's order; take(40) allows for two full pages at
        // most.
        assertEquals(feed("getRecommendTopicList", me).take(40).map { it.topicId }, data<RsTopic>(recommend).map { it.topicId })

        // The friend feed shows the friend's post first, then my newest; the stranger's posts are
        // absent.
        assertEquals(listOf("from friend", "mine 20"), data<RsTopic>(friends).take(2).map { it.topicContent })
        assertFalse(data<RsTopic>(friends).any { it.userId == stranger.userId })
        assertTrue(data<RsTopic>(mine).all { it.userId == me.userId })
        assertEquals("mine 20", data<RsTopic>(mine)[0].topicContent)

        post(me, "fresh")
        pull(mine)
        // After a pull, the new post heads my list.
        waitFor { data<RsTopic>(mine)[0].topicContent == "fresh" }
    }

    /** A load-more that fails (server down) is asked for again on the next one, in all three feeds. */
    @Test
    fun failedLoadMoreIsLoadedAgain() {
        val me = AppDriver.register()
        repeat(21) { post(me, "mine $it") }
        val main = openDynamics(me)
        val feeds = listOf(page<RecommendDynamicFragment>(main) to "getRecommendTopicList",
            page<FriendDynamicFragment>(main) to "getFriendTopicList", page<MyDynamicFragment>(main) to "getMyTopicList")
        waitFor { feeds.all { data<RsTopic>(it.first).size == 20 } }
        // With the server down, each feed's footer load fails and shows a toast. The finally block
        // restarts the server even if a wait gives up.
        SceneServer.stop()
        try {
            for ((l, _) in feeds) {
                val toasts = ShadowToast.shownToastCount()
                row(l, 20)
                waitFor { ShadowToast.shownToastCount() > toasts }
            }
        } finally {
            SceneServer.start()
        }
        for ((l, api) in feeds) {
            // Scrolling back to the top and down to the footer again must ask for the same page
            // once more, which now succeeds.
            row(l, 0)
            row(l, 20)   // scrolled down to the footer again
            waitFor { data<RsTopic>(l).size > 20 }
            assertEquals(feed(api, me).take(40).map { it.topicId }, data<RsTopic>(l).map { it.topicId })
        }
    }

    // ---- J54, J56, J57

    /** A tap on a dynamic opens it with its comments; I comment, reply to another's comment, and delete my own. */
    @Test
    fun detailCommentReplyAndDelete() {
        val me = AppDriver.register()
        val other = AppDriver.register()
        val topic = post(other, "look at this")
        comment(other, topic, "first!")

        val main = openDynamics(me)
        val recommend = page<RecommendDynamicFragment>(main)
        waitFor { data<RsTopic>(recommend).any { it.topicId == topic } }
        row(recommend, data<RsTopic>(recommend).indexOfFirst { it.topicId == topic }).performClick()
        // Posted at 15:02 (on the server stand-in), shown in 24-hour time as in the list.
        val stored = (SceneServer::class.java.getDeclaredField("topics").apply { isAccessible = true }.get(null) as Map<*, *>)[topic]!!
        stored.javaClass.getDeclaredField("createdDate").apply { isAccessible = true }.set(stored, GregorianCalendar(2021, 5, 1, 15, 2).timeInMillis)
        val detail = openDetail()
        assertTrue(AppDriver.texts(detail).containsAll(listOf("look at this", "06-01 15:02")))
        val list = detail.findViewById<EasyRecyclerView>(R.id.erv_comment)
        // Only the other user's comment exists so far.
        assertEquals(listOf("first!"), data<TopicComment>(list).map { it.commentContent })

        detail.findViewById<View>(R.id.cl_comment).performClick()
        AppDriver.idle()
        // An empty comment is refused locally with a toast.
        send("")
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        send("nice one")
        waitTip("评论成功")
        // The new comment is inserted at the top of the list.
        assertEquals("nice one", data<TopicComment>(list)[0].commentContent)
        assertEquals(listOf("nice one", "first!"), comments(topic).map { it.commentContent })

        row(list, 1).performClick()   // my own comment (position 0 is the header)
        AppDriver.idle()
        // Replying to one's own comment is refused with a toast.
        assertEquals("不可回复自己", toast())

        row(list, 2).performClick()   // the other's comment
        AppDriver.idle()
        send("thanks")
        waitTip("评论成功")
        // Newest first: the reply is [0], and its atUserId is the author of the comment it replies
        // to.
        val reply = comments(topic)[0]
        assertEquals("thanks", reply.commentContent)
        assertEquals(other.userId, reply.atUserId)

        // Read before deleting: after the reply, my first comment is second in the server's list.
        val mine = comments(topic)[1]
        // Adapter position is the list index + 1 because of the header.
        row(list, 1 + data<TopicComment>(list).indexOfFirst { it.commentContent == "nice one" }).performLongClick()
        AppDriver.idle()
        menu("删除")
        waitToast("删除成功")
        assertFalse(comments(topic).any { it.commentId == mine.commentId })
        assertFalse(data<TopicComment>(list).any { it.commentContent == "nice one" })

        // After a pull, the detail shows the two remaining comments and the refresh indicator
        // stops.
        pull(detail.findViewById(R.id.swl_refresh))
        waitFor { data<TopicComment>(list).size == 2 && !detail.findViewById<SwipeRefreshLayout>(R.id.swl_refresh).isRefreshing }
    }

    /** A comment of mine on a dynamic with more comment pages leaves those pages loadable. */
    @Test
    fun commentKeepsMorePagesLoadable() {
        val me = AppDriver.register()
        val topic = post(me, "busy")
        // 21 comments fill more than one page of 20, so the detail opens with a footer that loads
        // more.
        repeat(21) { comment(me, topic, "c$it") }
        val main = AppDriver.openMain(me)
        // Opens the detail directly by topic_id through Route, bypassing the feeds.
        Route.route().nextControllerWithIntent(main, DynamicDetailActivity::class.java.name, 0,
            Intent(main, DynamicDetailActivity::class.java).putExtra("topic_id", "$topic"))
        val detail = openDetail()
        val list = detail.findViewById<EasyRecyclerView>(R.id.erv_comment)
        detail.findViewById<View>(R.id.cl_comment).performClick()
        AppDriver.idle()
        send("mine")
        waitTip("评论成功")
        row(list, list.adapter.itemCount - 1)   // the load-more footer
        // Page one plus my comment make 21 items; more than that means the next page arrived.
        waitFor { data<TopicComment>(list).size > 21 }
    }

    /** A dynamic opened with no id says so; a comment from the list goes to the server and shows inline. */
    @Test
    fun missingTopicAndCommentFromList() {
        val me = AppDriver.register()
        val topic = post(me, "inline")
        val main = openDynamics(me)
        val mine = page<MyDynamicFragment>(main)
        waitFor { data<RsTopic>(mine).any { it.topicId == topic } }
        // My only dynamic is row 0; its inline comment input opens the same comment box.
        row(mine, 0).findViewById<View>(R.id.tv_comment_input).performClick()
        AppDriver.idle()
        send("from the list")
        waitTip("评论成功")
        assertEquals("from the list", comments(topic)[0].commentContent)
        // The new comment also appears in the row's ll_comment_area without reopening anything.
        assertTrue((row(mine, 0).findViewById<LinearLayout>(R.id.ll_comment_area).getChildAt(0) as TextView)
            .text.contains("from the list"))

        // Started without extras, so no topic_id reaches the detail, which shows a dialog instead.
        Route.route().nextController(main, DynamicDetailActivity::class.java.name, 0)
        AppDriver.next()
        assertTrue("话题不存在" in dialogTexts(ShadowDialog.getLatestDialog()))
    }

    // ---- J55

    /** Praise from the list, un-praise in the detail header; the praised list shows and drops them. */
    @Test
    fun praiseUnpraiseAndPraisedList() {
        val me = AppDriver.register()
        val other = AppDriver.register()
        val t1 = post(other, "praise me")
        val t2 = post(other, "and me")

        val main = openDynamics(me)
        val recommend = page<RecommendDynamicFragment>(main)
        waitFor { data<RsTopic>(recommend).any { it.topicId == t1 } }
        for (t in listOf(t1, t2)) {
            row(recommend, data<RsTopic>(recommend).indexOfFirst { it.topicId == t }).findViewById<View>(R.id.iv_praise).performClick()
            // Checks the server, not the screen, for each praise.
            waitFor { detail(me, t)?.isPraise() == 1 }
        }
        AppDriver.idle()
        assertEquals(1, data<RsTopic>(recommend).first { it.topicId == t1 }.isPraise())

        row(recommend, data<RsTopic>(recommend).indexOfFirst { it.topicId == t1 }).performClick()
        val d = openDetail()
        // Row 0 of the detail list is the header, which holds the praise icon.
        row(d.findViewById(R.id.erv_comment), 0).findViewById<ImageView>(R.id.iv_praise).performClick()
        waitTip("取消成功")
        assertEquals(0, detail(me, t1)?.isPraise())

        Route.route().nextController(d, PraiseTopicActivity::class.java.name, 0)
        val praised = AppDriver.next() as PraiseTopicActivity
        val list = praised.findViewById<EasyRecyclerView>(R.id.erv_my_praise)
        waitFor { data<RsTopic>(list).isNotEmpty() }
        // t1 was un-praised, so only t2 remains.
        assertEquals(listOf(t2), data<RsTopic>(list).map { it.topicId })
        row(list, 0).findViewById<View>(R.id.iv_praise).performClick()
        // Un-praising from this list removes the row, and the server's praised list is then empty.
        waitFor { data<RsTopic>(list).isEmpty() }
        assertTrue(feed("getPraiseTopicList", me).isEmpty())
    }

    // ---- J58

    /** My dynamic: friends-only leaves 精选 and is deleted from its detail; another's: report, not interested, hide the author. */
    @Test
    fun restrictDeleteReportAndHide() {
        val me = AppDriver.register()
        val other = AppDriver.register()
        val o1 = post(other, "other one")
        val o2 = post(other, "other two")
        val o3 = post(other, "other three")
        val mineId = post(me, "my own")

        val main = openDynamics(me)
        val recommend = page<RecommendDynamicFragment>(main)
        waitFor { data<RsTopic>(recommend).any { it.topicId == o1 } }
        fun more(t: Int) {
            row(recommend, data<RsTopic>(recommend).indexOfFirst { it.topicId == t }).findViewById<View>(R.id.iv_more).performClick()
            AppDriver.idle()
        }

        more(mineId)
        // Friends-only takes the dynamic out of 精选, and the server stores openType 2.
        menu("设置仅好友可见")
        waitFor { data<RsTopic>(recommend).none { it.topicId == mineId } }
        assertEquals(2, detail(me, mineId)?.openType)

        more(o3)
        menu("举报")
        val input = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(input).view as EditText).setText("spam")
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitTip("举报成功")
        @Suppress("UNCHECKED_CAST")
        val reports = SceneServer::class.java.getDeclaredField("reports").apply { isAccessible = true }.get(null) as List<Map<String, String>>
        assertEquals("spam", reports.last { it["relationId"] == "$o3" }["content"])

        more(o3)
        menu("不感兴趣")
        waitFor { data<RsTopic>(recommend).none { it.topicId == o3 } }
        assertTrue(feed("getRecommendTopicList", me).none { it.topicId == o3 })

        more(o2)
        menu("不想看他")
        // Hiding the author removes all of that user's dynamics, including o1, which was never
        // acted on.
        waitFor { data<RsTopic>(recommend).none { it.userId == other.userId } }
        assertTrue(feed("getRecommendTopicList", me).none { it.topicId == o1 })

        val mine = page<MyDynamicFragment>(main)
        // A pull reloads 我的 so that mineId can be found there.
        pull(mine)
        waitFor { data<RsTopic>(mine).any { it.topicId == mineId } }
        row(mine, data<RsTopic>(mine).indexOfFirst { it.topicId == mineId }).performClick()
        val d = openDetail()
        d.findViewById<View>(R.id.iv_more).performClick()
        AppDriver.idle()
        // Restores full visibility from the detail, then deletes, which closes the detail.
        menu("设置全部可见")
        waitTip("全部可见")
        d.findViewById<View>(R.id.iv_more).performClick()
        AppDriver.idle()
        menu("删除动态")
        waitFor { d.isFinishing }
        assertTrue(feed("getMyTopicList", me).none { it.topicId == mineId })
        // Hiding the author only affects my feed; the topic itself remains on the server.
        assertNotNull(detail(other, o1))
    }

    /** A text-only dynamic whose media is "" shows no grid; 不感兴趣 and 删除 of my comment take away what was acted on, though the list reloaded meanwhile. */
    @Test
    fun emptyMediaAndRemovalAfterReload() {
        val me = AppDriver.register()
        val other = AppDriver.register()
        val t1 = post(other, "older")
        val t2 = post(other, "newer")
        // Sets the second topic's topicMedias to an empty string through reflection, so its row
        // must hide the image grid.
        val stored = (SceneServer::class.java.getDeclaredField("topics").apply { isAccessible = true }.get(null) as Map<*, *>)[t2]!!
        stored.javaClass.getDeclaredField("topicMedias").apply { isAccessible = true }.set(stored, "")
        comment(other, t1, "theirs")
        comment(me, t1, "mine")

        val main = openDynamics(me)
        val recommend = page<RecommendDynamicFragment>(main)
        waitFor { data<RsTopic>(recommend).any { it.topicId == t2 } }
        val at = data<RsTopic>(recommend).indexOfFirst { it.topicId == t2 }
        assertEquals(View.GONE, row(recommend, at).findViewById<View>(R.id.ngl_images).visibility)
        row(recommend, at).findViewById<View>(R.id.iv_more).performClick()
        AppDriver.idle()
        // settle false leaves the request pending. reload then reverses the list, so the removal
        // must find the topic by identity, not by its old position.
        menu("不感兴趣", settle = false)
        reload(recommend)
        waitFor { data<RsTopic>(recommend).none { it.topicId == t2 } }
        assertTrue(data<RsTopic>(recommend).any { it.topicId == t1 })

        row(recommend, data<RsTopic>(recommend).indexOfFirst { it.topicId == t1 }).performClick()
        val list = openDetail().findViewById<EasyRecyclerView>(R.id.erv_comment)
        // Header offset again: adapter position is the index + 1.
        row(list, 1 + data<TopicComment>(list).indexOfFirst { it.commentContent == "mine" }).performLongClick()
        AppDriver.idle()
        menu("删除", settle = false)
        // As above, but for the comment list: it is reordered while the delete is pending, yet
        // only my comment disappears.
        reload(list)
        waitToast("删除成功")
        assertEquals(listOf("theirs"), data<TopicComment>(list).map { it.commentContent })
    }
}
