// Stand-in for the Hyphenate chat SDK (Android-only, cloud unreachable): the client of the in-memory ChatCloud, one logged-in account per process.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.util.EMLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient instance = new EMClient();

    volatile String currentUser;
    final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMPushManager pushManager = new EMPushManager();

    public static EMClient getInstance() {
        return instance;
    }

    /** The cloud lives in this process: nothing to open. */
    public void init(Context context, EMOptions options) {
    }

    public void setDebugMode(boolean debugMode) {
        EMLog.debugMode = debugMode;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /** Logs in asynchronously; 200 means this account is logged in already, 204 unknown user, 202 wrong password. */
    public void login(String username, String password, EMCallBack callback) {
        int code = username.equals(currentUser) ? 200 : ChatCloud.checkLogin(username, password);
        if (code == 0) currentUser = username;
        ChatCloud.post(() -> {
            if (code != 0) {
                callback.onError(code, code == 200 ? "User is already login" : code == 204 ? "User dosn't exist" : "Invalid password");
                return;
            }
            callback.onSuccess();
            for (EMConnectionListener l : connectionListeners) l.onConnected();
        });
    }

    /**
     * The unbindToken flag is ignored in this stub, and the callback only ever gets onSuccess; in
     * the SDK, true also unbinds the device's push token, and a failed unbind is reported through
     * onError.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        ChatCloud.post(callback::onSuccess);
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }
}
