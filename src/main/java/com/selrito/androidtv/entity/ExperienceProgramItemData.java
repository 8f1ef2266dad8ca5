/*
 * Holds one free-trial programme as a plain bean filled through setters; every field starts null.
 */
package com.selrito.androidtv.entity;

/**
 * A free-trial programme of the experience list: id, name, image and the URL of its free video.
 */
public class ExperienceProgramItemData {

    /**
     * id, name and image each have a getter and setter with no checks.
     */
    private String id;
    private String name;
    private String image;
    private String freeVideoURL;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setFreeVideoURL(String freeVideoURL) {
        this.freeVideoURL = freeVideoURL;
    }
}
