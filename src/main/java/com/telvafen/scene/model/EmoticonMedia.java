/*
 * Serializable bean naming one emoticon with a GIF URL and an image URL. All three fields are
 * Strings, so the whole object serializes.
 */
package com.telvafen.scene.model;

import java.io.Serializable;

public class EmoticonMedia implements Serializable {
    private String name;
    private String gifUrl;
    private String imgUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
