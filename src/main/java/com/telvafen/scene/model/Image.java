/*
 * Plain bean for one image: a boxed id, a URL and a boxed sortIndex. The class only stores and
 * returns sortIndex and never orders by it.
 */
package com.telvafen.scene.model;

public class Image {
    private Integer imageId;
    private String imageUrl;
    private Integer sortIndex;

    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }
}
