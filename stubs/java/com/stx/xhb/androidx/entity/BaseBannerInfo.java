// Stand-in for the unserved XBanner library: the entity interface a banner item implements.
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
