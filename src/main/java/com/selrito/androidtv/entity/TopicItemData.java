/*
 * Holds one column of the column list as four plain strings with getters and setters and no
 * checks. Two separate image addresses are kept for the same column. Every field stays null until
 * set, so a column never filled has neither name nor pictures.
 */
package com.selrito.androidtv.entity;

/**
 * A column (topic) of the column list with its background and back images.
 */
public class TopicItemData {

    private String id;
    private String name;
    private String imageURL;
    private String imageBackURL;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getImageBackURL() {
        return imageBackURL;
    }

    public void setImageBackURL(String imageBackURL) {
        this.imageBackURL = imageBackURL;
    }
}
