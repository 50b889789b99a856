/*
 * Plain bean for a group as the model layer sees it: names, description, notice, icon, site name,
 * type name, and four boxed Integer fields for group type, site type, creator id and site id. Each
 * value is stored and returned as given.
 */
package com.telvafen.scene.model;

public class Group {
    private String groupId;
    private String groupName;
    private String description;
    private String groupNotice;
    private String groupIcon;
    private String siteName;
    private String typeName;
    /**
     * These Integer fields may be null, and unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer groupType;
    private Integer siteType;
    private Integer creatorId;
    /**
     * siteId is an Integer here but a String in SceneGroup, so copying it between the two needs a
     * conversion.
     */
    private Integer siteId;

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

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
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

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public Integer getSiteType() {
        return siteType;
    }

    public void setSiteType(Integer siteType) {
        this.siteType = siteType;
    }

    public Integer getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Integer creatorId) {
        this.creatorId = creatorId;
    }

    public Integer getSiteId() {
        return siteId;
    }

    public void setSiteId(Integer siteId) {
        this.siteId = siteId;
    }
}
