/*
 * Extends User, so it carries every User field plus an isFocus value, an image list and a topic
 * list, each null until set.
 */
package com.telvafen.scene.model;

import java.util.List;

public class BoVcard extends User {
    /**
     * This is a boxed Integer, so it can be null as well as hold a number.
     */
    private Integer isFocus;
    private List<Image> imageList;
    private List<RsTopic> topicList;

    public Integer getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(Integer isFocus) {
        this.isFocus = isFocus;
    }

    public List<Image> getImageList() {
        return imageList;
    }

    public void setImageList(List<Image> imageList) {
        this.imageList = imageList;
    }

    public List<RsTopic> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<RsTopic> topicList) {
        this.topicList = topicList;
    }
}
