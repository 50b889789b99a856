/*
 * Writes contacts, users, a group and an invite message through the DAOs, then reads them back
 * through FriendList, UserList and SceneDBManager to check that the stored columns survive the
 * round trip. The method run before and after each test clears both list caches and closes the
 * database, so reads come from the stored rows rather than from cached lists.
 */
package com.telvafen.scene.db

import android.app.Application
import android.content.ContentValues
import com.blankj.utilcode.util.Utils
import com.telvafen.scene.base.datahelper.FriendList
import com.telvafen.scene.base.datahelper.UserList
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SceneDBManagerTest {

    /**
     * Derives the other columns from id (id 7 gives nickname nick7), so a read-back value shows
     * which row it came from.
     */
    private fun user(id: Int, name: String) = SceneUser().apply {
        userId = id; username = name; nickname = "nick$id"; userIcon = "http://x/$id.png"; userType = 1
    }

    @Before
    @After
    fun tearDown() {
        FriendList.clear()
        UserList.clear()
        SceneDBManager.getInstance().closeDB()
    }

    @Test
    fun storesAndReadsBackContactsUsersGroupsAndInvites() {
        val app = RuntimeEnvironment.getApplication()
        // Utils is initialised with the test application before the DAOs run.
        Utils.init(app)
        // What HXHelper.addContact / addUser / addGroup hand to the DAOs.
        val friendDao = FriendDao(app)
        friendDao.saveContact(user(7, "hx7"))
        friendDao.saveContact(user(8, "hx8"))
        UserDao(app).saveUser(user(9, "hx9"))
        GroupDao(app).saveGroup(SceneGroup().apply {
            groupId = "g1"; groupName = "Group"; groupDesc = "d"; ownerId = "7"; siteId = "3"; joined = 1
        })

        // HXHelper.updateFriendToUser: the friend row moves to the user table.
        friendDao.deleteContactByUsername("hx8")
        // After this save, hx8 exists only among users, which the assertions below check.
        UserDao(app).saveUser(user(8, "hx8"))

        // The data helpers read back from the database.
        assertEquals(listOf(7), FriendList.getFriendList()!!.map { it.userId })
        assertEquals("nick7", FriendList.getFriendByUsername("hx7")!!.nickname)
        // Compared as a set, since the order UserList returns is not part of the check.
        assertEquals(setOf(8, 9), UserList.getUserList()!!.map { it.userId }.toSet())
        assertEquals("hx9", UserList.getUserById(9)!!.username)
        val group = SceneDBManager.getInstance().groupList["g1"]!!
        assertEquals("d", group.groupDesc)
        assertEquals(1, group.joined)

        // HXHelper.notifyNewInviteMessage, then accepting it in InviteMessageViewHolder.
        val dao = InviteMessageDao(app)
        // saveMessage returns the row id that updateMessage then targets. The status is written as
        // the enum's ordinal, which the read-back maps to BEAGREED.
        val id = dao.saveMessage(InviteMessage().apply {
            from = "hx5"; reason = "hi"; time = 123L; status = InviteMessage.InviteMessageStatus.BEINVITEED
        })
        dao.saveUnreadMessageCount(1)
        dao.updateMessage(id, ContentValues().apply {
            put("status", InviteMessage.InviteMessageStatus.BEAGREED.ordinal)
        })
        val msg = dao.messagesList.single()
        assertEquals("hx5", msg.from)
        assertEquals("hi", msg.reason)
        // No groupId was set on the message, so it reads back as null.
        assertNull(msg.groupId)
        assertEquals(InviteMessage.InviteMessageStatus.BEAGREED, msg.status)
        assertEquals(1, SceneDBManager.getInstance().unreadNotifyCount)

        SceneDBManager.getInstance().setDisabledIds(listOf("a", "b"))
        assertEquals(listOf("a", "b"), SceneDBManager.getInstance().disabledIds)
    }
}
