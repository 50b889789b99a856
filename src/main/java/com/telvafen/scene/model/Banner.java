/*
 * One banner entry for XBanner. getXBannerUrl supplies imageUrl as the image to load, and
 * getXBannerTitle returns null, so no title text is given. jumpUrl is held only for callers.
 */
package com.telvafen.scene.model;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

public class Banner implements BaseBannerInfo {
    private String imageUrl;
    private String jumpUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Override
    public Object getXBannerUrl() {
        return imageUrl;
    }

    @Override
    public String getXBannerTitle() {
        return null;
    }
}
