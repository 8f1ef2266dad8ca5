/*
 * Holds one notice as a plain bean with a getter and setter per field.
 */
package com.selrito.androidtv.entity;

/**
 * One notice of the notice list or the urgent messages: id, title, text and whether the user has read it.
 */
public class InfoNotifyItemData {

    private String id;
    private String name;
    private String message;
    /**
     * Starts false, and only setReaded changes it; nothing in this class sets it from the other
     * fields.
     */
    private boolean readed;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }
}
