/*
 * Caches groups in memory, loading SceneDBManager's group map whenever a read finds the cache
 * empty, then filtering or searching that one ArrayList. Joined state lives on each SceneGroup.
 * exitGroupById only flags a group as not joined, so getGroupById still finds it while isInGroup
 * and getJoinedGroupList skip it. Writes change only the cache. Only updateGroup and getGroupById
 * are @Synchronized, locking on the GroupList object.
 */
package com.telvafen.scene.base.datahelper

import com.telvafen.scene.base.Const
import com.telvafen.scene.db.SceneDBManager
import com.telvafen.scene.db.SceneGroup

object GroupList {

    /**
     * Empty means not loaded, so clear() or setGroupList with an empty list makes the next read
     * reload from the database.
     */
    private var groupList: ArrayList<SceneGroup> = ArrayList()


    fun setGroupList(groups: List<SceneGroup>?) {
        // Null is ignored, and the list is copied rather than kept.
        if (groups != null) {
            this.groupList = ArrayList(groups)
        }
    }

    fun getGroupList(): List<SceneGroup>? {
        if (groupList.isEmpty()) {
            val dbGroupList =
                SceneDBManager.getInstance().getGroupList()

            groupList = ArrayList(dbGroupList.values)
        }
        return groupList
    }

    fun getJoinedGroupList(): List<SceneGroup>? {
        if (groupList.isEmpty()) {
            val dbGroupList =
                SceneDBManager.getInstance().getGroupList()

            groupList = ArrayList(dbGroupList.values)
        }
        return groupList.filter {
            it.joined == Const.Group.JOINED
        }
    }

    fun getSceneGroupList(sceneId: String): List<SceneGroup>? {
        if (groupList.isEmpty()) {
            val dbGroupList =
                SceneDBManager.getInstance().getGroupList()
            groupList = ArrayList(dbGroupList.values)
        }
        return groupList
            .filter {
                // Groups with a null siteId never match, since sceneId is non-null.
                it.siteId == sceneId
            }
    }

    fun getUnJoinedSceneGroupById(groupId: String): SceneGroup? {
        if (groupList.isEmpty()) {
            val dbGroupList =
                SceneDBManager.getInstance().getGroupList()
            groupList = ArrayList(dbGroupList.values)
        }
        return groupList.firstOrNull {
            // All three conditions must hold: same id, a non-null siteId and NOT_JOINED. A joined
            // or site-less group with this id therefore gives null.
            it.groupId == groupId
                    && it.siteId != null
                    && it.joined == Const.Group.NOT_JOINED
        }
    }

    fun insertGroup(group: SceneGroup) {
        val sceneGroup =
            groupList.firstOrNull { it.groupId == group.groupId }
        if (sceneGroup == null) {
            groupList.add(group)
        } else {
            // Removing then appending moves an existing group to the end: for [A, B, C], inserting
            // a new B gives [A, C, B].
            groupList.remove(sceneGroup)
            groupList.add(group)
        }
    }

    fun insertGroup(index: Int, group: SceneGroup) {
        val sceneGroup =
            groupList.firstOrNull { it.groupId == group.groupId }
        if (sceneGroup == null) {
            // index must lie between 0 and the size after any removal, or ArrayList.add throws
            // IndexOutOfBoundsException. For example, with [A, B, C], inserting a new B at 3 fails
            // because only two items remain.
            groupList.add(index, group)
        } else {
            groupList.remove(sceneGroup)
            groupList.add(index, group)
        }
    }

    @Synchronized
    fun updateGroup(group: SceneGroup) {
        val sceneGroup =
            groupList.firstOrNull { it.groupId == group.groupId }
        // Copies fields into the cached object so references to it stay current; a groupId not in
        // the cache is ignored.
        if (sceneGroup != null) {
            sceneGroup.ownerId = group.ownerId
            sceneGroup.groupType = group.groupType
            sceneGroup.groupIcon = group.groupIcon
            sceneGroup.groupDesc = group.groupDesc
            sceneGroup.groupNotice = group.groupNotice
            sceneGroup.groupId = group.groupId
            sceneGroup.groupName = group.groupName
            sceneGroup.siteId = group.siteId
            sceneGroup.siteName = group.siteName
            sceneGroup.siteType = group.siteType
            sceneGroup.joined = group.joined
        }
    }

    @Synchronized
    fun getGroupById(groupId: String?): SceneGroup? {
        if (groupList.isEmpty()) {
            val dbGroup =
                SceneDBManager.getInstance().getGroupList()
            groupList = ArrayList(dbGroup.values)
        }
        return groupList.firstOrNull { it.groupId == groupId }
    }

    fun isInGroup(groupId: String?): Boolean {
        if (groupList.isEmpty()) {
            val dbGroup =
                SceneDBManager.getInstance().getGroupList()
            groupList = ArrayList(dbGroup.values)
        }
        return groupList
            .firstOrNull { it.groupId == groupId && it.joined == Const.Group.JOINED } != null
    }

    fun deleteGroupById(groupId: String) {
        val sceneGroup =
            groupList.firstOrNull { it.groupId == groupId }
        if (sceneGroup != null) {
            groupList.remove(sceneGroup)
        }
    }

    fun exitGroupById(groupId: String) {
        val sceneGroup =
            groupList.firstOrNull { it.groupId == groupId }
        if (sceneGroup != null) {
            sceneGroup.joined = Const.Group.NOT_JOINED
        }
    }

    fun clear() {
        groupList.clear()
    }
}
