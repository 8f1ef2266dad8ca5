/*
 * Holds one wallet entry as plain fields. The amounts are doubles, so fractional values are kept
 * as sent. Both times stay unparsed text, and nothing here converts or compares them.
 */
package com.selrito.androidtv.entity;

/**
 * One wallet entry (coupon) of the user: amount, amount left (-1 when not sent), expiry time and text, and is_used as sent ("1" when used).
 */
public class WalletItemData {

    private double amount;
    /**
     * Starts at 0.0, not -1, so an entry whose setter was never called reads as nothing left, not
     * as "not sent".
     */
    private double amountLeft;
    private String name;
    private String time;
    private String timeStr;
    private String used;
    private String image;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAmountLeft() {
        return amountLeft;
    }

    public void setAmountLeft(double amountLeft) {
        this.amountLeft = amountLeft;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    /**
     * Despite the is prefix, this returns the raw text, not a boolean. The caller compares it with
     * "1" itself, and null means it was never set.
     */
    public String isUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
