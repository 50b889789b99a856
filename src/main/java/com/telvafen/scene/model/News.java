/*
 * Holds one news item as a plain bean: text fields, an image address, a creation time and a list
 * of labels. Each field is read and written through its own getter and setter, with no checks and
 * no copying.
 */
package com.telvafen.scene.model;

import java.util.List;

public class News {
    private String title;
    private String description;
    private String imageUrl;
    private String content;
    /**
     * Boxed Long, so an item whose time was never set returns null rather than 0.
     */
    private Long createdDate;
    private List<String> labels;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
