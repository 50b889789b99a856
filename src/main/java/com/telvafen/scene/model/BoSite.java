/*
 * Bundles a Site with its list of RsGroup entries. Both are stored as given and stay null until
 * set.
 */
package com.telvafen.scene.model;

import java.util.List;

public class BoSite {
    private List<RsGroup> groupList;
    private Site site;

    public List<RsGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<RsGroup> groupList) {
        this.groupList = groupList;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }
}
