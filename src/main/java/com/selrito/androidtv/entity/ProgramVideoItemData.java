/*
 * Carries one episode as three strings and turns it into a JSONObject for passing between screens.
 * The accessors do no checks, so toJsonObject writes whatever has been set, or leaves it out.
 */
package com.selrito.androidtv.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One episode of a programme: video id, name and play URL.
 */
public class ProgramVideoItemData {

    private String videoID;
    private String videoName;
    private String videoURL;

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    /** The episode under the keys VideoActivity reads back from its "video_list" extra. */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject obj = new JSONObject();
        // org.json's put with a null value removes the key rather than storing a JSON null. An id,
        // name or url never set is therefore simply absent from the object.
        obj.put("id", videoID);
        obj.put("name", videoName);
        obj.put("url", videoURL);
        return obj;
    }
}
