/*
 * Pairs one Emoticon with its list of EmoticonMedia and is marked Serializable. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and changing the
 * fields changes it.
 */
package com.telvafen.scene.model;

import java.io.Serializable;
import java.util.List;

public class VoEmoticonData implements Serializable {
    private Emoticon emoticon;
    private List<EmoticonMedia> emoticonMediaList;

    public Emoticon getEmoticon() {
        return emoticon;
    }

    public void setEmoticon(Emoticon emoticon) {
        this.emoticon = emoticon;
    }

    public List<EmoticonMedia> getEmoticonMediaList() {
        return emoticonMediaList;
    }

    public void setEmoticonMediaList(List<EmoticonMedia> emoticonMediaList) {
        this.emoticonMediaList = emoticonMediaList;
    }
}
