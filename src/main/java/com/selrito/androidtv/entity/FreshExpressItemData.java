/*
 * Holds one news flash as a plain bean with a getter and setter per field; every field starts
 * null.
 */
package com.selrito.androidtv.entity;

/**
 * One news flash of the fresh express list; its content is the text shown in the scrolling line.
 */
public class FreshExpressItemData {

    /**
     * Stored as given; nothing here trims or shortens it.
     */
    private String content;
    private String id;
    private String image;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
