// Stand-in for the Hyphenate chat SDK (Android-only, cloud unreachable): push settings of the logged-in account.
package com.hyphenate.chat;

public class EMPushManager {
    private volatile String pushNickname;

    public boolean updatePushNickname(String nickname) {
        pushNickname = nickname;
        return true;
    }
}
