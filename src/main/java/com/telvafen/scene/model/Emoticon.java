/*
 * Plain bean for one emoticon: id, name, icon URL and a boxed deleted value. It implements
 * Serializable, so instances can pass through Java serialization, for example as Bundle extras.
 * Every field type here is serializable.
 */
package com.telvafen.scene.model;

import java.io.Serializable;

public class Emoticon implements Serializable {
    private Integer emoticonId;
    private String name;
    private String iconUrl;
    private Integer deleted;

    public Integer getEmoticonId() {
        return emoticonId;
    }

    public void setEmoticonId(Integer emoticonId) {
        this.emoticonId = emoticonId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }
}
