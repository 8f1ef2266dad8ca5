/*
 * Holds one play-record entry as RecentRecordData fills it: name, image, program ID, the column it
 * was opened from and which video of the program was playing.
 */
package com.selrito.androidtv.entity;

public class RecentItemData {
    private String name;
    private String fromColumnId;
    private String programImage;
    /**
     * An int here, while ProgramDetailData keeps its program ID as a String, so matching the two
     * needs a conversion.
     */
    private int programID;
    /**
     * After RecentRecordData parsing this is never 0: absent and 0 both become 1.
     */
    private int videoIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }

    public String getFromColumnId() {
        return fromColumnId;
    }

    public void setFromColumnId(String fromColumnId) {
        this.fromColumnId = fromColumnId;
    }

    public String getProgramImage() {
        return programImage;
    }

    public void setProgramImage(String programImage) {
        this.programImage = programImage;
    }

    public int getProgramID() {
        return programID;
    }

    public void setProgramID(int programID) {
        this.programID = programID;
    }
}
