/*
 * Holds one comment on a topic: its id and text, the sender's id, nickname and icon, the addressed
 * user's nickname and id, and a creation time.
 */
package com.telvafen.scene.model;

public class TopicComment {
    private Integer commentId;
    private String commentContent;
    /**
     * Boxed like User.userId, so matching it against a user id needs equals rather than ==.
     */
    private Integer fromUserId;
    private String fromNickName;
    private String fromUserIcon;
    /**
     * The at fields stay null when never set, so a reader must check them before showing an
     * addressee.
     */
    private String atNickName;
    private Integer atUserId;
    private Long createdDate;

    public Integer getCommentId() {
        return commentId;
    }

    public void setCommentId(Integer commentId) {
        this.commentId = commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public Integer getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(Integer fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getFromUserIcon() {
        return fromUserIcon;
    }

    public void setFromUserIcon(String fromUserIcon) {
        this.fromUserIcon = fromUserIcon;
    }

    public String getAtNickName() {
        return atNickName;
    }

    public void setAtNickName(String atNickName) {
        this.atNickName = atNickName;
    }

    public Integer getAtUserId() {
        return atUserId;
    }

    public void setAtUserId(Integer atUserId) {
        this.atUserId = atUserId;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }
}
