package com.telvafen.scene.db;

import android.content.Context;

import java.util.Map;

/**
 * Thin wrapper over the SceneDBManager singleton for the friend table, whose columns are UserDao's.
 */
public class FriendDao {
    public static final String TABLE_NAME = "friend";

    public FriendDao(Context context) {
    }

    public Map<Integer, SceneUser> getContactList() {
        return SceneDBManager.getInstance().getContactList();
    }

    public void saveContact(SceneUser user) {
        SceneDBManager.getInstance().saveContact(user);
    }

    public void deleteContactByUsername(String username) {
        SceneDBManager.getInstance().deleteContactByUsername(username);
    }
}
