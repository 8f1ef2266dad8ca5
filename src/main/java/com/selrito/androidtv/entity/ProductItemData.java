/*
 * Holds one orderable product package as a plain bean. Each field is set and read through
 * accessors with no checks. priceList holds the prices for each period as ProductPriceData
 * entries.
 */
package com.selrito.androidtv.entity;

import java.util.ArrayList;

/**
 * A product package offered for ordering, with its prices per period (priceList).
 */
public class ProductItemData {

    /**
     * Kept as the text it was set with; nothing here parses it into a colour.
     */
    private String bgColor;
    /**
     * keyWords and description are free text, stored exactly as set.
     */
    private String keyWords;
    private String description;
    private String priceNew;
    /**
     * productID and productName are set separately and are not checked against each other.
     */
    private String productID;
    private String productName;
    /**
     * Text, not a number; nothing here parses it.
     */
    private String time;
    /**
     * Held by reference exactly as passed to setPriceList, so changes to the caller's list show
     * here. It is null until set, not an empty list.
     */
    private ArrayList<ProductPriceData> priceList;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPriceNew(String priceNew) {
        this.priceNew = priceNew;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<ProductPriceData> getPriceList() {
        return priceList;
    }

    public void setPriceList(ArrayList<ProductPriceData> priceList) {
        this.priceList = priceList;
    }
}
