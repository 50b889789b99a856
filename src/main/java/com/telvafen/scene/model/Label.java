/*
 * Plain bean holding only a label name.
 */
package com.telvafen.scene.model;

public class Label {
    private String labelName;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
