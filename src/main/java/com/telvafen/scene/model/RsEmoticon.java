/*
 * Extends Emoticon with an Integer add flag and a list of EmoticonMedia. The setter keeps the list
 * it is given, so later changes to that list show through the getter.
 */
package com.telvafen.scene.model;

import java.util.List;

public class RsEmoticon extends Emoticon {
    private Integer isAdd;
    private List<EmoticonMedia> emoticonMediaList;

    public Integer getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(Integer isAdd) {
        this.isAdd = isAdd;
    }

    public List<EmoticonMedia> getEmoticonMediaList() {
        return emoticonMediaList;
    }

    public void setEmoticonMediaList(List<EmoticonMedia> emoticonMediaList) {
        this.emoticonMediaList = emoticonMediaList;
    }
}
