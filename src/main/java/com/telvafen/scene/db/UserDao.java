/*
 * Names the user, pref and robots tables and their columns used by SceneDBManager. Its user-table
 * methods each forward to the current SceneDBManager instance.
 */
package com.telvafen.scene.db;

import android.content.Context;

import java.util.Map;

public class UserDao {
    public static final String TABLE_NAME = "user";
    public static final String COLUMN_NAME_ID = "userid";//联系人id
    public static final String COLUMN_NAME_USERNAME = "username";//联系人name
    public static final String COLUMN_NAME_NICKNAME = "nickname";// 昵称
    public static final String COLUMN_NAME_AVATAR = "avatar";// 头像id
    public static final String COLUMN_USER_TYPE = "user_type";// 类型

    /**
     * The pref table holds the "$"-joined lists that SceneDBManager.setList writes and getList
     * reads.
     */
    public static final String PREF_TABLE_NAME = "pref";
    public static final String COLUMN_NAME_DISABLED_GROUPS = "disabled_groups";
    public static final String COLUMN_NAME_DISABLED_IDS = "disabled_ids";

    //robot table fields
    public static final String ROBOT_TABLE_NAME = "robots";
    public static final String ROBOT_COLUMN_NAME_ID = "username";
    public static final String ROBOT_COLUMN_NAME_NICK = "nick";
    public static final String ROBOT_COLUMN_NAME_AVATAR = "avatar";

    public UserDao(Context context) {
    }

    /**
     * get user list
     */
    public Map<Integer, SceneUser> getUserList() {
        // Each method calls getInstance on every use, so these methods keep working after closeDB
        // has cleared the previous manager.
        return SceneDBManager.getInstance().getUserList();
    }

    public void deleteUser(Integer id) {
        SceneDBManager.getInstance().deleteUser(id);
    }

    public void deleteUserByUsername(final String username) {
        SceneDBManager.getInstance().deleteUserByUsername(username);
    }

    /**
     * save user
     */
    public void saveUser(SceneUser user) {
        SceneDBManager.getInstance().saveUser(user);
    }

}
