/*
 * Extends Site with display data for a site's people: description, type name, follow flag, an item
 * type, a title, the member list, counts by gender and a light flag. Because it is a Site, it can
 * be passed straight to SceneUtil.isInScene.
 */
package com.telvafen.scene.model;

import java.util.List;

public class RsSiteUsers extends Site {
    private String description;
    private String typeName;
    private Integer isFocus;
    /**
     * Primitive int, so it reads 0 until set, unlike the boxed totals below, which read null.
     */
    private int itemType;
    private String title;
    private List<User> userList;
    /**
     * Boxed, so a total that was never set reads as null; check for null before adding the two
     * totals.
     */
    private Integer womenTotal;
    private Integer menTotal;
    /**
     * Primitive boolean defaulting to false. Its getter is named getLightOn, with no isLightOn
     * form.
     */
    private boolean lightOn;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Integer getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(Integer isFocus) {
        this.isFocus = isFocus;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public Integer getWomenTotal() {
        return womenTotal;
    }

    public void setWomenTotal(Integer womenTotal) {
        this.womenTotal = womenTotal;
    }

    public Integer getMenTotal() {
        return menTotal;
    }

    public void setMenTotal(Integer menTotal) {
        this.menTotal = menTotal;
    }

    public boolean getLightOn() {
        return lightOn;
    }

    public void setLightOn(boolean lightOn) {
        this.lightOn = lightOn;
    }
}
