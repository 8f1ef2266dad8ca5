/*
 * Holds one exit recommendation as a plain bean with a getter and setter per field and no checks.
 * Fields stay null or 0 until they are set.
 */
package com.selrito.androidtv.entity;

/**
 * One item of the exit pop-up's recommendations (info_intercept_back.intercept_data): a column (item_type 1) or programme to open, with its link and image.
 */
public class ExitRecItem {

    /**
     * Read together with itemType, which says which kind of item this id names.
     */
    private String itemId;
    private int itemType;
    private String recommendLink;
    /**
     * Kept as text exactly as set; nothing here loads or checks it.
     */
    private String interceptImage;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getRecommendLink() {
        return recommendLink;
    }

    public void setRecommendLink(String recommendLink) {
        this.recommendLink = recommendLink;
    }

    public String getInterceptImage() {
        return interceptImage;
    }

    public void setInterceptImage(String interceptImage) {
        this.interceptImage = interceptImage;
    }
}
