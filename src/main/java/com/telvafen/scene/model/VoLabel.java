/*
 * Holds two lists of BoLabel, myLabels and cloudLabels, each stored and returned by reference with
 * no copying.
 */
package com.telvafen.scene.model;

import java.util.List;

public class VoLabel {
    private List<BoLabel> myLabels;
    private List<BoLabel> cloudLabels;

    public List<BoLabel> getMyLabels() {
        return myLabels;
    }

    public void setMyLabels(List<BoLabel> myLabels) {
        this.myLabels = myLabels;
    }

    public List<BoLabel> getCloudLabels() {
        return cloudLabels;
    }

    public void setCloudLabels(List<BoLabel> cloudLabels) {
        this.cloudLabels = cloudLabels;
    }
}
