/*
 * Carries one posted topic. It holds the author's id, nickname, icon and gender, the creation
 * time, the text, a media string, a praise flag, an open type, the comments and the site the topic
 * is tied to. All state is plain fields behind accessors, with no checks or derived values.
 */
package com.telvafen.scene.model;

import java.util.List;

public class RsTopic {
    private Integer topicId;
    private Integer userId;
    private String nickName;
    private String userIcon;
    private String gender;
    private Long createdDate;
    private String topicContent;
    /**
     * A single String, not a list, so any splitting into separate media is up to the reader.
     */
    private String topicMedias;
    /**
     * Read through isPraise, which returns the Integer itself rather than a boolean, so callers
     * compare its value instead of testing it directly in an if.
     */
    private Integer isPraise;
    private Integer openType;
    /**
     * Each TopicComment keeps its own sender and addressee; the list is stored as given and may be
     * null when unset.
     */
    private List<TopicComment> commentList;
    private Integer locateSiteId;
    /**
     * siteName and typeName are display text set separately from locateSiteId and locateSiteType;
     * nothing here checks that they match.
     */
    private String siteName;
    private String typeName;
    /**
     * Boxed Integer that fits SceneUtil.getSceneTypeName and getSceneTypeSolid, which both treat
     * null as 0.
     */
    private Integer locateSiteType;

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getTopicMedias() {
        return topicMedias;
    }

    public void setTopicMedias(String topicMedias) {
        this.topicMedias = topicMedias;
    }

    public Integer isPraise() {
        return isPraise;
    }

    public void setPraise(Integer isPraise) {
        this.isPraise = isPraise;
    }

    public Integer getOpenType() {
        return openType;
    }

    public void setOpenType(Integer openType) {
        this.openType = openType;
    }

    public List<TopicComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<TopicComment> commentList) {
        this.commentList = commentList;
    }

    public Integer getLocateSiteId() {
        return locateSiteId;
    }

    public void setLocateSiteId(Integer locateSiteId) {
        this.locateSiteId = locateSiteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Integer getLocateSiteType() {
        return locateSiteType;
    }

    public void setLocateSiteType(Integer locateSiteType) {
        this.locateSiteType = locateSiteType;
    }
}
