/*
 * Carries one followed site for display: a relation id, follower count, name, description,
 * address, icon, background image and labels, all plain fields behind getters and setters.
 */
package com.telvafen.scene.model;

import java.util.List;

public class RsFocusSite {
    private Integer relationId;
    /**
     * Boxed Integer; SceneUtil.getFormatNumber prints null as 0 and values of 10000 or more in the
     * 万 form, so 23456 shows as 2.3万.
     */
    private Integer focusNumber;
    private String siteName;
    private String description;
    private String address;
    private String siteIcon;
    private String bgImage;
    /**
     * A list, unlike the single String labels of RsFocusUser and User, so code moving labels
     * between them must convert.
     */
    private List<String> labels;

    public Integer getRelationId() {
        return relationId;
    }

    public void setRelationId(Integer relationId) {
        this.relationId = relationId;
    }

    public Integer getFocusNumber() {
        return focusNumber;
    }

    public void setFocusNumber(Integer focusNumber) {
        this.focusNumber = focusNumber;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSiteIcon() {
        return siteIcon;
    }

    public void setSiteIcon(String siteIcon) {
        this.siteIcon = siteIcon;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
