/*
 * Holds one hot search word and its count, both as text.
 */
package com.selrito.androidtv.entity;

/**
 * A hot search word and how often it was searched (sent as text).
 */
public class HotSearchItem {

    private String name;
    private String count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
