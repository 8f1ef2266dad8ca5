/*
 * Plain holder for one recommended program; each getter returns exactly what its setter last
 * stored, with no checks or conversion. ProgramRelatedData fills every field, while
 * ProgramDetailData sets only the ID, name and cover image, leaving the rest at null, 0 or false.
 */
package com.selrito.androidtv.entity;

public class ProgramRelatedItemData {
    private String relatedID;  //相关推荐节目ID
    private String relatedName; //相关推荐节目名称
    private String relatedImageURL; //封面图片
    /**
     * Copied from the response "type" integer, read with 0 as its default.
     */
    private int feeType; //付费类型
    private boolean isNew;// 是否新
    private boolean isHot;// 是否火
    private String imageHorizontal;//横向图片
    /**
     * visitNum comes from total_visit and visitNumBase from total_visit_add; they are kept apart
     * and never added together in this class.
     */
    private int visitNum;
    private int visitNumBase;

    public String getRelatedID() {
        return relatedID;
    }

    public void setRelatedID(String relatedID) {
        this.relatedID = relatedID;
    }

    public String getRelatedName() {
        return relatedName;
    }

    public void setRelatedName(String relatedName) {
        this.relatedName = relatedName;
    }

    public String getRelatedImageURL() {
        return relatedImageURL;
    }

    public void setRelatedImageURL(String relatedImageURL) {
        this.relatedImageURL = relatedImageURL;
    }

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getImageHorizontal() {
        return imageHorizontal;
    }

    public void setImageHorizontal(String imageHorizontal) {
        this.imageHorizontal = imageHorizontal;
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

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }
}
