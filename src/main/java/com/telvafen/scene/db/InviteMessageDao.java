/*
 * Forwards each call to SceneDBManager.getInstance(). The Context passed to the constructor is
 * ignored, so every instance works on the same manager.
 */
package com.telvafen.scene.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

/**
 * Thin wrapper over the SceneDBManager singleton for the new_friends_msgs table.
 */
public class InviteMessageDao {
    public static final String TABLE_NAME = "new_friends_msgs";

    public InviteMessageDao(Context context) {
    }

    public Integer saveMessage(InviteMessage message) {
        return SceneDBManager.getInstance().saveMessage(message);
    }

    public void updateMessage(int msgId, ContentValues values) {
        SceneDBManager.getInstance().updateMessage(msgId, values);
    }

    public List<InviteMessage> getMessagesList() {
        return SceneDBManager.getInstance().getMessagesList();
    }

    public void deleteMessage(String from) {
        SceneDBManager.getInstance().deleteMessage(from);
    }

    /**
     * Forwards to setUnreadNotifyCount, passing the count through unchanged despite the different
     * name.
     */
    public void saveUnreadMessageCount(int count) {
        SceneDBManager.getInstance().setUnreadNotifyCount(count);
    }
}
