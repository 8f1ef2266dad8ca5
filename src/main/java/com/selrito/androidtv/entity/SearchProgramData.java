/*
 * A plain holder for one search hit with no parsing or checks. Both strings stay null until set,
 * so the id and image are whatever the filling code put there.
 */
package com.selrito.androidtv.entity;

/**
 * One search result: the programme id and the thumbnail shown for it.
 */
public class SearchProgramData {

    private String programID;
    private String detailImage;

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public String getDetailImage() {
        return detailImage;
    }

    public void setDetailImage(String detailImage) {
        this.detailImage = detailImage;
    }
}
