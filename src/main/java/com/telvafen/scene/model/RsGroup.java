/*
 * Carries one group with its String id, name, icon, description, notice, Integer type and creator
 * id, and the list of member Users.
 */
package com.telvafen.scene.model;

import java.util.List;

public class RsGroup {
    /**
     * A String, matching the groupId that SceneUtil.enterGroupChatActivity places under the
     * intent's userId extra.
     */
    private String groupId;
    private String groupName;
    private String groupIcon;
    private String description;
    private String groupNotice;
    private Integer groupType;
    /**
     * Boxed Integer like User.userId. Compare the two with equals, since == on boxed Integers
     * compares references and can fail for ids above 127.
     */
    private Integer creatorId;
    /**
     * The setter stores the caller's list itself, and null stays null, so readers must check
     * before iterating.
     */
    private List<User> userList;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public Integer getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Integer creatorId) {
        this.creatorId = creatorId;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }
}
