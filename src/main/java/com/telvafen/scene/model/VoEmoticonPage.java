/*
 * Holds two Emoticon lists, a hot one and a new one, each set and returned as the same list object
 * with no copying or null checks.
 */
package com.telvafen.scene.model;

import java.util.List;

public class VoEmoticonPage {
    private List<Emoticon> hotEmoticonList;
    private List<Emoticon> newEmoticonList;

    public List<Emoticon> getHotEmoticonList() {
        return hotEmoticonList;
    }

    public void setHotEmoticonList(List<Emoticon> hotEmoticonList) {
        this.hotEmoticonList = hotEmoticonList;
    }

    public List<Emoticon> getNewEmoticonList() {
        return newEmoticonList;
    }

    public void setNewEmoticonList(List<Emoticon> newEmoticonList) {
        this.newEmoticonList = newEmoticonList;
    }
}
