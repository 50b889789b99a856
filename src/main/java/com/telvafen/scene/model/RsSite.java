/*
 * Carries a site for list screens. It has its own copies of id, name, icon, image, address, type,
 * description, follower count and follow flag, plus labels, a selection flag, a nested Site and
 * the site's topics. The flat fields and the nested Site are set separately, and nothing here
 * keeps them in agreement.
 */
package com.telvafen.scene.model;

import java.util.List;

public class RsSite {
    private Integer siteId;
    private String siteName;
    private String siteIcon;
    private String imageUrl;
    private String address;
    private String typeName;
    /**
     * siteType can go to SceneUtil.getSceneTypeName, where 1 to 5 pick a name and anything else,
     * null included, gives the fallback string.
     */
    private Integer siteType;
    private String description;
    private Integer focusNumber;
    /**
     * Boxed Integer, unlike the primitive selected, so it reads null when unset.
     */
    private Integer isFocus;
    private List<String> labels;
    /**
     * Primitive boolean, so it starts false; getSelected and isSelected both return it, giving the
     * bean accessor under either name.
     */
    private boolean selected;
    private Site site;
    /**
     * Each RsTopic in this list carries its own site name and type, separate from this object's.
     */
    private List<RsTopic> topicList;

    public Integer getSiteId() {
        return siteId;
    }

    public void setSiteId(Integer siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteIcon() {
        return siteIcon;
    }

    public void setSiteIcon(String siteIcon) {
        this.siteIcon = siteIcon;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Integer getSiteType() {
        return siteType;
    }

    public void setSiteType(Integer siteType) {
        this.siteType = siteType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getFocusNumber() {
        return focusNumber;
    }

    public void setFocusNumber(Integer focusNumber) {
        this.focusNumber = focusNumber;
    }

    public Integer getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(Integer isFocus) {
        this.isFocus = isFocus;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public boolean getSelected() {
        return selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public List<RsTopic> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<RsTopic> topicList) {
        this.topicList = topicList;
    }
}
