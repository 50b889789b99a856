/*
 * The home screen after login: four tabs under the BottomBar (scenes, chats, dynamics, mine),
 * each a fragment added once on first use and then shown or hidden. Results of requests the tabs
 * make through this activity are passed on to every tab fragment. The chat tab shows the badge of
 * unread messages, refreshed whenever the chat helper broadcasts a change.
 */
package com.telvafen.scene.controller

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.blankj.utilcode.util.ActivityUtils
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.jude.easyrecyclerview.EasyRecyclerView
import com.telvafen.scene.R
import com.telvafen.scene.adapter.ContactListPageAdapter
import com.telvafen.scene.adapter.RecentMessageAdapter
import com.telvafen.scene.base.Constant
import com.telvafen.scene.base.HXHelper
import com.telvafen.scene.fragment.DynamicsFragment
import com.telvafen.scene.fragment.FriendListFragment
import com.telvafen.scene.fragment.GroupListFragment
import com.telvafen.scene.fragment.HomePageFragment
import com.telvafen.scene.fragment.MineFragment
import com.telvafen.scene.model.viewmodel.MainViewModel
import com.telvafen.scene.widget.BottomBar
import com.telvafen.taco.mvvm.BaseFragmentActivity
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.activity_main.*
import pub.devrel.easypermissions.EasyPermissions

class MainActivity : BaseFragmentActivity() {

    private var currentTab = 0

    private val chatReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            asyncRefreshChatUnreadCount()
        }
    }

    /** Recalls reach no broadcast: the 聊天 tab refreshes here for them (arrivals come through chatReceiver). */
    private val messageListener = object : EMMessageListener {
        override fun onMessageReceived(messages: List<EMMessage>) {}
        override fun onCmdMessageReceived(messages: List<EMMessage>) {}
        override fun onMessageRead(messages: List<EMMessage>) {}
        override fun onMessageDelivered(messages: List<EMMessage>) {}
        override fun onMessageRecalled(messages: List<EMMessage>) = asyncRefreshChatUnreadCount()
        override fun onMessageChanged(message: EMMessage, change: Any?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ActivityUtils.finishOtherActivities(this::class.java)
        HXHelper.initInviteDialog(this)

        currentTab = savedInstanceState?.getInt("tab") ?: 0
        showTab(currentTab)
        bottom_bar.setCurrentTab(currentTab)
        bottom_bar.setOnTabClickListener(BottomBar.OnTabClickListener { showTab(it) })
        bottom_bar.setOnTabQuickDoubleClickListener(BottomBar.OnTabQuickDoubleClickListener {
            if (it == 2) (tabFragment(2) as? DynamicsFragment)?.scrollToTop()
        })

        val filter = IntentFilter().apply {
            addAction(Constant.ACTION_MESSAGE_TYPE_RECEIVED)
            addAction(Constant.ACTION_MESSAGE_TYPE_INVITE)
            addAction(Constant.ACTION_GROUP_DESTROYED)
            addAction(Constant.ACTION_FRIEND_REQUEST_ACCEPTED)
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, filter)
        EMClient.getInstance().chatManager().addMessageListener(messageListener)

        val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (!EasyPermissions.hasPermissions(this, *locationPermissions)) {
            EasyPermissions.requestPermissions(this, "场景社交需要获取您的位置", 1, *locationPermissions)
        }
    }

    override fun onResume() {
        super.onResume()
        asyncRefreshChatUnreadCount()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("tab", currentTab)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver)
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
        super.onDestroy()
    }

    private fun tabFragment(index: Int): Fragment? = supportFragmentManager.findFragmentByTag("tab$index")

    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        for (i in 0..3) {
            if (i != index) tabFragment(i)?.let { transaction.hide(it) }
        }
        val fragment = tabFragment(index)
        if (fragment == null) {
            val created = when (index) {
                0 -> HomePageFragment()
                1 -> ConversationFragment()
                2 -> DynamicsFragment()
                else -> MineFragment()
            }
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                // Added hidden, then shown: the tab hears onHiddenChanged(false) (MineFragment loads its detail then).
                supportFragmentManager.beginTransaction().add(R.id.fl_main_content, created, "tab$index").hide(created).commitNow()
                transaction.show(created)
            } else transaction.add(R.id.fl_main_content, created, "tab$index")
        } else {
            transaction.show(fragment)
        }
        transaction.commitNow()
        currentTab = index
    }

    /**
     * Counts unread chat messages off the UI thread, then shows the count on the chat tab and
     * reloads the conversation list.
     */
    fun asyncRefreshChatUnreadCount() {
        Thread {
            val conversations = EMClient.getInstance().chatManager().allConversations.values
                .filter { it.lastMessage != null }
                .sortedByDescending { it.lastMessage.msgTime }
            val unread = conversations.sumOf { it.unreadMsgCount }
            runOnUiThread {
                if (isFinishing) return@runOnUiThread
                if (unread > 0) bottom_bar.showNum(unread, 1) else bottom_bar.hideNum(1)
                (tabFragment(1) as? ConversationFragment)?.show(conversations)
            }
        }.start()
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        token ?: return
        for (fragment in supportFragmentManager.fragments) {
            (fragment as? RefreshDataListener)?.refreshData(token, baseViewModel as? MainViewModel)
        }
    }

    override fun requestFailedHandle(token: TaskToken?, code: Int, message: String?) {
        super.requestFailedHandle(token, code, message)
        token ?: return
        for (fragment in supportFragmentManager.fragments) {
            (fragment as? RefreshDataListener)?.requestFailedHandle(token, code, message ?: "")
        }
    }

    interface RefreshDataListener {
        fun refreshData(token: TaskToken, presentModel: MainViewModel?)
        fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String)
    }

    /** The "聊天" tab: recent conversations, newest first. */
    class ConversationFragment : Fragment() {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_chat_list, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            view.findViewById<EasyRecyclerView>(R.id.erv_recent_message).apply {
                setLayoutManager(LinearLayoutManager(context))
                setAdapter(RecentMessageAdapter(activity as MainActivity?))
                setRefreshListener { (activity as MainActivity?)?.asyncRefreshChatUnreadCount() }
            }
            (activity as MainActivity?)?.asyncRefreshChatUnreadCount()
            initContacts(view)
        }

        /** The "通讯录" tab: friends and groups pages (ContactListPageAdapter) in place of the conversations. */
        private fun initContacts(view: View) {
            val pager = view.findViewById<ViewPager>(R.id.vp_contacts)
            pager.adapter = ContactListPageAdapter(childFragmentManager).apply { fragments = listOf(FriendListFragment(), GroupListFragment()) }
            view.findViewById<TabLayout>(R.id.tl_contacts).setupWithViewPager(pager)
            view.findViewById<TabLayout>(R.id.tl_chat).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    view.findViewById<View>(R.id.ll_contacts).visibility = if (tab.position == 1) View.VISIBLE else View.GONE
                }
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }

        fun show(conversations: List<EMConversation>) {
            val list = view?.findViewById<EasyRecyclerView>(R.id.erv_recent_message) ?: return
            val adapter = list.adapter as RecentMessageAdapter
            adapter.clear()
            adapter.addAll(conversations)
            list.setRefreshing(false)
            if (conversations.isEmpty()) list.showEmpty() else list.showRecycler()
        }
    }
}
