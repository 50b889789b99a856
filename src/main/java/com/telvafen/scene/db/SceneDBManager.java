/*
 * Persists users, contacts, groups, two preference lists and invitation messages in the app's
 * SQLite database through one shared manager. Each operation asks DbOpenHelper for a database,
 * checks that it is open, then runs one query or a loop of writes. Most methods are synchronized
 * on the manager, so calls on one instance run one at a time. Rows become SceneUser, SceneGroup
 * and InviteMessage objects on read and are turned back into ContentValues on write. closeDB shuts
 * the helper and clears the shared instance, so the next getInstance call builds a fresh manager.
 */
package com.telvafen.scene.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.Utils;
import com.telvafen.scene.base.Const;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class SceneDBManager {
    /**
     * Source of every database handle used below; all methods of this manager share it.
     */
    private DbOpenHelper dbHelper;
    /**
     * Created when the class loads and set to null by closeDB; getInstance rebuilds it on demand.
     */
    private static SceneDBManager dbMgr = new SceneDBManager();

    private SceneDBManager() {
        // Utils.getApp() supplies the application Context, so the helper is not tied to the
        // lifetime of any Activity.
        dbHelper = DbOpenHelper.getInstance(Utils.getApp());
    }

    /**
     * Class-level synchronization makes the null check and the creation one step, so concurrent
     * callers after closeDB get the same new manager.
     */
    public synchronized static SceneDBManager getInstance() {
        if (dbMgr == null) {
            dbMgr = new SceneDBManager();
        }
        return dbMgr;
    }

    /**
     * Writes each user as a row of the friend table. Replace inserts the row, or first deletes an
     * existing row it collides with on a unique key. Fields skipped here because they are null
     * then take the column defaults instead of keeping the old values. The user id is written even
     * when every other field is null.
     */
    synchronized public void saveContactList(List<SceneUser> contactList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            for (SceneUser user : contactList) {
                ContentValues values = new ContentValues();
                values.put(UserDao.COLUMN_NAME_ID, user.getUserId());
                if (user.getNickname() != null)
                    values.put(UserDao.COLUMN_NAME_NICKNAME, user.getNickname());
                if (user.getUserIcon() != null)
                    values.put(UserDao.COLUMN_NAME_AVATAR, user.getUserIcon());
                if (user.getUserType() != null)
                    values.put(UserDao.COLUMN_USER_TYPE, user.getUserType());
                if (user.getUsername() != null)
                    values.put(UserDao.COLUMN_NAME_USERNAME, user.getUsername());

                db.replace("friend", null, values);
            }
        }
    }

    /**
     * Uses the same replace-per-row scheme as saveContactList, for the app_group table with
     * group_id always set. An empty list writes nothing.
     */
    synchronized public void saveGroupList(List<SceneGroup> groupList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            for (SceneGroup group : groupList) {
                ContentValues values = new ContentValues();
                values.put("group_id", group.getGroupId());
                if (group.getGroupName() != null)
                    values.put("group_name", group.getGroupName());
                if (group.getGroupIcon() != null)
                    values.put("avatar", group.getGroupIcon());
                if (group.getGroupDesc() != null)
                    values.put("desc", group.getGroupDesc());
                if (group.getGroupNotice() != null)
                    values.put("notice", group.getGroupNotice());
                if (group.getGroupType() != null)
                    values.put("group_type", group.getGroupType());
                if (group.getOwnerId() != null)
                    values.put("group_owner_id", group.getOwnerId());
                if (group.getSiteId() != null)
                    values.put("group_site_id", group.getSiteId());
                if (group.getSiteName() != null)
                    values.put("group_site_name", group.getSiteName());
                if (group.getTypeName() != null)
                    values.put("group_type_name", group.getTypeName());
                if (group.getJoined() != null)
                    values.put("group_joined", group.getJoined());
                if (group.getSiteType() != null)
                    values.put("group_site_type", group.getSiteType());
                db.replace("app_group", null, values);
            }

        }
    }

    /**
     * Reads the whole friend table into a map keyed by user id, so when two rows share an id the
     * later row wins. A database that is not open yields an empty map, never null.
     */
    synchronized public Map<Integer, SceneUser> getContactList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<Integer, SceneUser> users = new Hashtable<Integer, SceneUser>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from friend", null);
            while (cursor.moveToNext()) {
                int userId = cursor.getInt(cursor.getColumnIndex(UserDao.COLUMN_NAME_ID));
                String nickname = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_NICKNAME));
                String avatar = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_AVATAR));
                int userType = cursor.getInt(cursor.getColumnIndex(UserDao.COLUMN_USER_TYPE));
                String userName = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_USERNAME));
                SceneUser user = new SceneUser();
                user.setUserId(userId);
                user.setNickname(nickname);
                user.setUserIcon(avatar);
                user.setUsername(userName);
                user.setUserType(userType);

                users.put(userId, user);
            }
            cursor.close();
        }
        return users;
    }

    /**
     * Uses the same mapping as getContactList, but reads the user table named in UserDao;
     * UserDao.getUserList exposes it.
     */
    synchronized public Map<Integer, SceneUser> getUserList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<Integer, SceneUser> users = new Hashtable<>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " + UserDao.TABLE_NAME, null);
            while (cursor.moveToNext()) {
                int userId = cursor.getInt(cursor.getColumnIndex(UserDao.COLUMN_NAME_ID));
                String nickname = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_NICKNAME));
                String avatar = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_AVATAR));
                int userType = cursor.getInt(cursor.getColumnIndex(UserDao.COLUMN_USER_TYPE));
                String userName = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_USERNAME));
                SceneUser user = new SceneUser();
                user.setUserId(userId);
                user.setNickname(nickname);
                user.setUserIcon(avatar);
                user.setUserType(userType);
                user.setUsername(userName);
                users.put(userId, user);
            }
            cursor.close();
        }
        return users;
    }

    /**
     * Rebuilds every app_group row as a SceneGroup keyed by group_id. Hashtable refuses null keys
     * and values, so each row needs a non-null group_id for put to succeed.
     */
    synchronized public Map<String, SceneGroup> getGroupList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String, SceneGroup> groups = new Hashtable<>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from app_group", null);
            while (cursor.moveToNext()) {
                String groupId = cursor.getString(cursor.getColumnIndex("group_id"));
                String groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                String groupIcon = cursor.getString(cursor.getColumnIndex("avatar"));
                String groupDesc = cursor.getString(cursor.getColumnIndex("desc"));
                String groupNotice = cursor.getString(cursor.getColumnIndex("notice"));
                // Numeric columns are read with getInt and boxed, so after a read the group's
                // type, site type and joined fields are never null.
                Integer groupType = cursor.getInt(cursor.getColumnIndex("group_type"));
                String ownerId = cursor.getString(cursor.getColumnIndex("group_owner_id"));
                String siteId = cursor.getString(cursor.getColumnIndex("group_site_id"));
                String siteName = cursor.getString(cursor.getColumnIndex("group_site_name"));
                String typeName = cursor.getString(cursor.getColumnIndex("group_type_name"));
                Integer siteType = cursor.getInt(cursor.getColumnIndex("group_site_type"));
                Integer isJoined = cursor.getInt(cursor.getColumnIndex("group_joined"));

                SceneGroup group = new SceneGroup();
                group.setGroupId(groupId);
                group.setGroupName(groupName);
                group.setGroupIcon(groupIcon);
                group.setGroupDesc(groupDesc);
                group.setGroupNotice(groupNotice);
                group.setGroupType(groupType);
                group.setOwnerId(ownerId);
                group.setSiteId(siteId);
                group.setSiteName(siteName);
                group.setTypeName(typeName);
                group.setSiteType(siteType);
                group.setJoined(isJoined);
                groups.put(groupId, group);
            }
            cursor.close();
        }
        return groups;
    }

    /**
     * 从联系人列表删除一个联系人
     */
    public synchronized void deleteContact(Integer userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Only the friend table is touched; the same id in the user table stays until
            // deleteUser removes it.
            db.delete("friend", UserDao.COLUMN_NAME_ID + " = ?", new String[]{userId.toString()});
        }
    }

    synchronized public void deleteUser(Integer userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // This is the user-table counterpart of deleteContact; friend rows with this id stay.
            db.delete(UserDao.TABLE_NAME, UserDao.COLUMN_NAME_ID + " = ?", new String[]{userId.toString()});
        }
    }

    public synchronized void deleteGroup(String groupId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Removes only the group row; messages stored for the group in new_friends_msgs are
            // removed separately by deleteGroupMessage.
            db.delete("app_group", "group_id = ?", new String[]{groupId});
        }
    }

    /**
     * Keeps the group row and only sets group_joined to NOT_JOINED, so getGroupList still returns
     * the group afterwards.
     */
    public synchronized void exitGroup(String groupId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("group_joined", Const.Group.NOT_JOINED);
            db.update("app_group", values, "group_id = ?", new String[]{groupId});
        }
    }

    /**
     * 按用户名从联系人列表删除联系人
     */
    synchronized public void deleteContactByUsername(String username) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Matches on the username column rather than the id, so every friend row with that
            // username is removed.
            db.delete("friend", UserDao.COLUMN_NAME_USERNAME + " = ?", new String[]{username});
        }
    }

    synchronized public void deleteUserByUsername(String username) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete(UserDao.TABLE_NAME, UserDao.COLUMN_NAME_USERNAME + " = ?", new String[]{username});
        }
    }

    /**
     * Uses the same field mapping as saveContactList for one user. The values are built before the
     * open check, so nothing is written when the database is not open.
     */
    synchronized public void saveContact(SceneUser user) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UserDao.COLUMN_NAME_ID, user.getUserId());
        if (user.getUsername() != null)
            values.put(UserDao.COLUMN_NAME_USERNAME, user.getUsername());
        if (user.getNickname() != null)
            values.put(UserDao.COLUMN_NAME_NICKNAME, user.getNickname());
        if (user.getUserIcon() != null)
            values.put(UserDao.COLUMN_NAME_AVATAR, user.getUserIcon());
        if (user.getUserType() != null)
            values.put(UserDao.COLUMN_USER_TYPE, user.getUserType());

        if (db.isOpen()) {
            db.replace("friend", null, values);
        }
    }

    /**
     * Works like saveContact but writes to the user table, so a user can be stored there without a
     * matching friend row.
     */
    synchronized public void saveUser(SceneUser user) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UserDao.COLUMN_NAME_ID, user.getUserId());
        if (user.getUsername() != null)
            values.put(UserDao.COLUMN_NAME_USERNAME, user.getUsername());
        if (user.getNickname() != null)
            values.put(UserDao.COLUMN_NAME_NICKNAME, user.getNickname());
        if (user.getUserType() != null)
            values.put(UserDao.COLUMN_USER_TYPE, user.getUserType());
        if (user.getUserIcon() != null)
            values.put(UserDao.COLUMN_NAME_AVATAR, user.getUserIcon());


        if (db.isOpen()) {
            db.replace(UserDao.TABLE_NAME, null, values);
        }
    }

    /**
     * Single-group version of saveGroupList; each null getter leaves its column out of the
     * replaced row.
     */
    synchronized public void saveGroup(SceneGroup group) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("group_id", group.getGroupId());
        if (group.getGroupName() != null)
            values.put("group_name", group.getGroupName());
        if (group.getGroupIcon() != null)
            values.put("avatar", group.getGroupIcon());
        if (group.getGroupDesc() != null)
            values.put("desc", group.getGroupDesc());
        if (group.getGroupNotice() != null)
            values.put("notice", group.getGroupNotice());
        if (group.getGroupType() != null)
            values.put("group_type", group.getGroupType());
        if (group.getOwnerId() != null)
            values.put("group_owner_id", group.getOwnerId());
        if (group.getSiteId() != null)
            values.put("group_site_id", group.getSiteId());
        if (group.getSiteName() != null)
            values.put("group_site_name", group.getSiteName());
        if (group.getTypeName() != null)
            values.put("group_type_name", group.getTypeName());
        if (group.getJoined() != null)
            values.put("group_joined", group.getJoined());
        if (group.getSiteType() != null)
            values.put("group_site_type", group.getSiteType());

        if (db.isOpen()) {
            db.replace("app_group", null, values);
        }
    }

    /**
     * Stores the list in the disabled_groups column of the pref table through setList;
     * getDisabledGroups reads it back.
     */
    public void setDisabledGroups(List<String> groups) {
        setList(UserDao.COLUMN_NAME_DISABLED_GROUPS, groups);
    }

    public List<String> getDisabledGroups() {
        return getList(UserDao.COLUMN_NAME_DISABLED_GROUPS);
    }

    /**
     * Stores the list in the disabled_ids column of the pref table through setList; getDisabledIds
     * reads it back.
     */
    public void setDisabledIds(List<String> ids) {
        setList(UserDao.COLUMN_NAME_DISABLED_IDS, ids);
    }

    public List<String> getDisabledIds() {
        return getList(UserDao.COLUMN_NAME_DISABLED_IDS);
    }

    /**
     * Joins the list with "$" after each entry, so ["a","b"] becomes "a$b$" and an empty list
     * becomes "". The update has no where clause, so it overwrites the column in every pref row,
     * and it stores nothing if the table has no row yet.
     */
    synchronized private void setList(String column, List<String> strList) {
        StringBuilder strBuilder = new StringBuilder();

        for (String hxid : strList) {
            strBuilder.append(hxid).append("$");
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(column, strBuilder.toString());

            db.update(UserDao.PREF_TABLE_NAME, values, null, null);
        }
    }

    /**
     * Reads the column from the first pref row and splits it on "$". Returns null, not an empty
     * list, when there is no row, when the value is null or "", or when the split leaves nothing.
     */
    synchronized private List<String> getList(String column) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select " + column + " from " + UserDao.PREF_TABLE_NAME, null);

        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        String strVal = cursor.getString(0);
        if (strVal == null || strVal.equals("")) {
            cursor.close();
            return null;
        }
        cursor.close();
        // Java's split drops trailing empty strings, so "a$b$" gives ["a","b"]. "$" gives an empty
        // array, which the length check below turns into null.
        String[] array = strVal.split("\\$");

        if (array.length > 0) {
            List<String> list = new ArrayList<>();

            Collections.addAll(list, array);
            return list;
        }
        return null;

    }

    /**
     * save message
     */
    public synchronized Integer saveMessage(InviteMessage message) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Stays -1 when the database is not open or the rowid query returns no row.
        Integer id = -1;
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("username", message.getFrom());
            values.put("groupid", message.getGroupId());
            values.put("groupname", message.getGroupName());
            values.put("reason", message.getReason());
            values.put("time", message.getTime());
            // The status is stored as its enum ordinal, and getMessagesList maps it back with
            // values()[status]. Reordering the InviteMessageStatus constants would therefore
            // change the meaning of saved rows.
            values.put("status", message.getStatus().ordinal());
            values.put("groupinviter", message.getGroupInviter());
            db.insert("new_friends_msgs", null, values);
            // last_insert_rowid() reports the rowid of the latest insert on this connection.
            // Selecting it from the table repeats that value once per row, and only the first row
            // is read.
            Cursor cursor = db.rawQuery("select last_insert_rowid() from new_friends_msgs", null);
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * The caller supplies the columns to change. The row is matched on its id column, which holds
     * the value saveMessage returns.
     */
    synchronized public void updateMessage(int msgId, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.update("new_friends_msgs", values, "id = ?", new String[]{String.valueOf(msgId)});
        }
    }

    synchronized public List<InviteMessage> getMessagesList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<InviteMessage> msgs = new ArrayList<>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from new_friends_msgs desc", null);
            while (cursor.moveToNext()) {
                InviteMessage msg = new InviteMessage();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String from = cursor.getString(cursor.getColumnIndex("username"));
                String groupid = cursor.getString(cursor.getColumnIndex("groupid"));
                String groupname = cursor.getString(cursor.getColumnIndex("groupname"));
                String reason = cursor.getString(cursor.getColumnIndex("reason"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                String groupInviter = cursor.getString(cursor.getColumnIndex("groupinviter"));
                msg.setId(id);
                msg.setFrom(from);
                msg.setGroupId(groupid);
                msg.setGroupName(groupname);
                msg.setReason(reason);
                msg.setTime(time);
                msg.setGroupInviter(groupInviter);
                // values()[status] throws ArrayIndexOutOfBoundsException for a number outside the
                // enum's range, so the stored ordinals must come from saveMessage.
                msg.setStatus(InviteMessage.InviteMessageStatus.values()[status]);
                msgs.add(msg);
            }
            cursor.close();
        }
        return msgs;
    }

    /**
     * Removes every message whose username equals from, including messages that belong to groups.
     */
    synchronized public void deleteMessage(String from) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("new_friends_msgs", "username = ?", new String[]{from});
        }
    }

    public synchronized void deleteGroupMessage(String groupId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("new_friends_msgs", "groupid = ?", new String[]{groupId});
        }
    }

    /**
     * A row is deleted only when both its group id and its username match.
     */
    public synchronized void deleteGroupMessage(String groupId, String from) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("new_friends_msgs", "groupid = ? AND username = ? ", new String[]{groupId, from});
        }
    }

    /**
     * The count is kept in a column of new_friends_msgs. Only the first row is read, and the
     * method returns 0 when the table is empty or the database is not open.
     */
    synchronized int getUnreadNotifyCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int count = 0;
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select unreadMsgCount from new_friends_msgs", null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * With no where clause the count is written to every row, which keeps all rows in agreement.
     * With no rows nothing is stored, and getUnreadNotifyCount keeps returning 0.
     */
    synchronized void setUnreadNotifyCount(int count) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("unreadMsgCount", count);
            db.update("new_friends_msgs", values, null, null);
        }
    }


    public void updateUnreadNotifyCount() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // One statement adds 1 to the count in every row; for example, 2 becomes 3.
            db.execSQL("update new_friends_msgs set unreadMsgCount=unreadMsgCount+1;");
        }
    }

    /**
     * Closes the helper, then clears the shared instance so later getInstance calls create a new
     * manager; this instance's helper stays closed.
     */
    synchronized public void closeDB() {
        if (dbHelper != null) {
            dbHelper.closeDB();
        }
        // written under the class lock that getInstance reads it under
        synchronized (SceneDBManager.class) {
            dbMgr = null;
        }
    }

}
