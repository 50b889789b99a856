/*
 * Describes a site: id, name, type, icon, image, address, follower count, profile and labels. It
 * also holds the site's position and the two radii that SceneUtil.isInScene uses to decide whether
 * the last known location is inside the site.
 */
package com.telvafen.scene.model;

import java.util.List;

public class Site {
    private Integer siteId;
    private String siteName;
    /**
     * Boxed; SceneUtil.getSceneTypeSolid wraps it with floorMod over six colours, so 7 gives the
     * second colour and -1 the sixth.
     */
    private Integer siteType;
    private String siteIcon;
    private String imageUrl;
    private String address;
    private Integer focusNumber;
    private String profile;
    private List<String> labels;
    /**
     * Primitive doubles, so an unset position reads as 0.0, and isInScene then measures against
     * that point rather than failing.
     */
    private double latitude;
    private double longitude;
    /**
     * siteScope plus nearbyDistance is the limit in metres that isInScene compares with
     * getDistance. With 500 and 200, a location 650 m away counts as inside and one 750 m away
     * does not.
     */
    private int siteScope;
    private int nearbyDistance;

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

    public Integer getSiteType() {
        return siteType;
    }

    public void setSiteType(Integer siteType) {
        this.siteType = siteType;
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

    public Integer getFocusNumber() {
        return focusNumber;
    }

    public void setFocusNumber(Integer focusNumber) {
        this.focusNumber = focusNumber;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getSiteScope() {
        return siteScope;
    }

    public void setSiteScope(int siteScope) {
        this.siteScope = siteScope;
    }

    public int getNearbyDistance() {
        return nearbyDistance;
    }

    public void setNearbyDistance(int nearbyDistance) {
        this.nearbyDistance = nearbyDistance;
    }
}
