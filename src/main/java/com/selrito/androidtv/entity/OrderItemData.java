/*
 * Holds one order as a plain bean. Every field is set separately, with no checks and no parsing.
 * The times are kept as already-formatted text. outofDate is its own flag, so nothing in this
 * class keeps it in step with timeFinish; whoever fills the object must set both.
 */
package com.selrito.androidtv.entity;

/**
 * One order of the order list; times are the formatted strings of time_add/time_finish and outofDate tells whether the finish time has passed.
 */
public class OrderItemData {

    /**
     * comment, content and salesDesc are free text, stored and returned exactly as set.
     */
    private String comment;
    private String content;
    /**
     * Set apart from itemID; nothing in this class links the two values.
     */
    private String id;
    private String image;
    private String itemID;
    /**
     * Kept as an int and never parsed or checked here.
     */
    private int itemTime;
    /**
     * itemType, orderType and status are int codes that start at 0. This class checks none of
     * their values.
     */
    private int itemType;
    private int orderType;
    /**
     * Held as text, so no rounding or currency handling happens here.
     */
    private String price;
    private int status;
    /**
     * Set from formatted text. Changing the format means changing the code that calls this setter,
     * not this class.
     */
    private String timeAdded;
    private String timeFinish;
    /**
     * Defaults to false until it is set, so an order counts as not out of date until someone sets
     * this.
     */
    private boolean outofDate;
    /**
     * channelID and channelType are set separately and are not checked against each other.
     */
    private String channelID;
    private int channelType;
    private String salesDesc;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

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

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public int getItemTime() {
        return itemTime;
    }

    public void setItemTime(int itemTime) {
        this.itemTime = itemTime;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTimeAdded() {
        return timeAdded;
    }

    public void setTimeAdded(String timeAdded) {
        this.timeAdded = timeAdded;
    }

    public String getTimeFinish() {
        return timeFinish;
    }

    public void setTimeFinish(String timeFinish) {
        this.timeFinish = timeFinish;
    }

    public boolean isOutofDate() {
        return outofDate;
    }

    public void setOutofDate(boolean outofDate) {
        this.outofDate = outofDate;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getSalesDesc() {
        return salesDesc;
    }

    public void setSalesDesc(String salesDesc) {
        this.salesDesc = salesDesc;
    }
}
