/*
 * Plain bean pairing a label's boxed Integer id with its name. Both stay null until set.
 */
package com.telvafen.scene.model;

public class BoLabel {
    private Integer labelId;
    private String labelName;

    public Integer getLabelId() {
        return labelId;
    }

    public void setLabelId(Integer labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
