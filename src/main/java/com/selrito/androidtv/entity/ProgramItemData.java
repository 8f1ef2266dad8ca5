/*
 * Holds one programme of a column's list as plain fields with getters and setters. It does no
 * parsing or checking of its own, so each field keeps its Java default (null, 0 or false) until a
 * caller sets it. The two visit counts are stored apart and nothing here adds them.
 */
package com.selrito.androidtv.entity;

/**
 * A programme of a column's programme list (item_id, ext_name ...); visit counts are the total and the added base shown together.
 */
public class ProgramItemData {

    private String id;
    private String name;
    private int itemType;
    /**
     * Both counts start at 0 and are set independently. Nothing here checks that the base is below
     * the total or keeps the two in step.
     */
    private int visitNum;
    private int visitNumBase;
    private String description;
    private String columnName;
    private int feeType;
    private String image;
    private String imageWeb;
    private int positionType;
    private int arrayIndex;
    /**
     * The fields keep the is prefix, but the accessors drop it: isNew()/setNew() and
     * isHot()/setHot(). JavaBeans-style tools therefore see boolean properties named "new" and
     * "hot".
     */
    private boolean isNew;
    private boolean isHot;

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

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getVisitNum() {
        return visitNum;
    }

    public void setVisitNum(int visitNum) {
        this.visitNum = visitNum;
    }

    public int getVisitNumBase() {
        return visitNumBase;
    }

    public void setVisitNumBase(int visitNumBase) {
        this.visitNumBase = visitNumBase;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageWeb(String imageWeb) {
        this.imageWeb = imageWeb;
    }

    public int getPositionType() {
        return positionType;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    public void setArrayIndex(int arrayIndex) {
        this.arrayIndex = arrayIndex;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * A fresh object reads false here until this is called, so "not new" and "never set" look the
     * same.
     */
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }
}
