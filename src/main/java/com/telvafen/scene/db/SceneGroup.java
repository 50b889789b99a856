/*
 * Carries one group's fields between the group table and the screens: id, name, description,
 * notice, icon, type, owner, site id, site name, site type, type name and membership. Each getter
 * and setter stores or returns its value as given, and no field is checked or converted.
 */
package com.telvafen.scene.db;

import com.telvafen.scene.base.Const;

/**
 * A row of the app_group table; joined is 1 when the user is a member, 0 when not.
 */
public class SceneGroup {
    private String groupId;
    private String groupName;
    private String groupDesc;
    private String groupNotice;
    private String groupIcon;
    /**
     * groupType, siteType and joined are boxed Integers, so they can be null, and unboxing a null
     * into an int throws NullPointerException.
     */
    private Integer groupType;
    private String ownerId;
    /**
     * siteId is a String here but an Integer in the model Group, so copying it between the two
     * needs a conversion.
     */
    private String siteId;
    private String siteName;
    private Integer siteType;
    private String typeName;
    /**
     * Defaults to Const.Group.JOINED, so a group built without calling setJoined counts as joined.
     */
    private Integer joined = Const.Group.JOINED;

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

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public Integer getSiteType() {
        return siteType;
    }

    public void setSiteType(Integer siteType) {
        this.siteType = siteType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Integer getJoined() {
        return joined;
    }

    public void setJoined(Integer joined) {
        this.joined = joined;
    }
}
