/*
 * Plain bean for one message: the sender's icon and nickname, the content, a creation time and a
 * topic id.
 */
package com.telvafen.scene.model;

public class Message {
    private String userIcon;
    private String nickName;
    private String content;
    /**
     * This is a boxed Long, so an unset time stays null, and unboxing it into a long throws
     * NullPointerException.
     */
    private Long createTime;
    /**
     * topicId is a boxed Integer and may likewise be null.
     */
    private Integer topicId;

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }
}
