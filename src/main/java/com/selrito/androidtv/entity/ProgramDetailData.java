/*
 * Holds the detail of one program read from a server response. paserjson first passes the whole
 * response to setCommonResult, then takes the nested "program" object and copies its scalar fields
 * through JsonData lookups. It builds the playlist and the related-item list from the "video_list"
 * and "related_list" arrays, which are read only when getReturnCode() is 0 after that call. The
 * remaining methods are getters and setters over the same fields, so callers read results from the
 * instance that paserjson returns. A failure part way through is caught and printed; fields
 * assigned before it keep their new values and the rest keep whatever they held before.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramDetailData extends CommonEntity {

    private String programID;  //节目ID
    private String programName;  //节目名称
    private String columnID;  //栏目ID
    private String programDes;  //节目简介
    private String detailImageURL;  //详细图片
    private int feeType;  //付费类型
    private boolean isFavorite;  //是否收藏
    private String columnName;
    private int popStar;
    private boolean hasPermisson;
    private boolean ordered; // 是否已经购买
    private String price;//价格
    private String priceReal;//服务器返回的原价格
    private String time;//截止时间
    private String imageVideo;//电视端片头
    /**
     * Set in paserjson from allow_time multiplied by 1000, so an allow_time of 30 is stored as
     * 30000; the product is an int, so allow_time values above 2147483 wrap around.
     */
    private int timeForFree;//免费时长（毫秒）
    private String detailImageWeb;
    private String chooseUrl;
    private int teacherIds;
    private int totalVisit;
    private int totalVisitAdd;
    private int totalFavorite;
    private String smallDescription;


    private String qrcImageURL;  //二维码地址
    //-------播放列表--------------
    private ArrayList<ProgramVideoItemData> videoList = new ArrayList<ProgramVideoItemData>();
    //------相关推荐---------------
    private ArrayList<ProgramRelatedItemData> relatedList = new ArrayList<ProgramRelatedItemData>();

    /**
     * Returns this on every path, including an absent "program" object and a caught exception, so
     * callers get the same instance back whether or not parsing finished.
     */
    @Override
    public ProgramDetailData paserjson(JSONObject jsonobj) {
        try {
            setCommonResult(jsonobj);

            JSONObject programjson = JsonData.getJSONObject(jsonobj, "program");
            // Without a "program" object only the common result is applied; program fields and
            // both lists stay as they were, which on a new instance means nulls, zeros, false and
            // empty lists.
            if (programjson == null)
                return this;

            setColumnName(JsonData.getString(programjson, "column_name", null));
            setProgramName(JsonData.getString(programjson, "name", null));
            String programDes = JsonData.getString(programjson, "description", null);
            // Only the exact lowercase tag "<br>" becomes a newline, e.g. "Part 1<br>Part 2"
            // becomes "Part 1\nPart 2"; the null check skips replace when the lookup gave back its
            // null default.
            if (programDes != null)
                programDes = programDes.replace("<br>", "\n");

            setProgramDes(programDes);
            setColumnID(JsonData.getString(programjson, "column_id", null));

            setDetailImageURL(JsonData.getString(programjson, "detail_image", null));

            setFavorite(JsonData.getBoolean(programjson, "is_favorite", false));

            setFeeType(JsonData.getInt(programjson, "type", 0));
            setHasPermisson(JsonData.getBoolean(programjson, "has_permission", false));
            setOrdered(JsonData.getBoolean(programjson, "is_buy", false));
            setPopStar(JsonData.getInt(programjson, "star", 0));
            setProgramID(JsonData.getString(programjson, "id", null));

            setQrcImageURL(JsonData.getString(programjson, "qrc_image", null));
            setPrice(JsonData.getString(programjson, "price", null));
            setPriceReal(JsonData.getString(programjson, "price_real", null));
            setTime(JsonData.getString(programjson, "time", null));
            setImageVideo(JsonData.getString(programjson, "image_video_tv", null));
            setDetailImageWeb(JsonData.getString(programjson, "detail_image_web", null));
            setChooseUrl(JsonData.getString(programjson, "choose_url", null));
            setTeacherIds(JsonData.getInt(programjson, "teacher_ids", 0));
            setTotalVisit(JsonData.getInt(programjson, "total_visit", 0));
            setTotalVisitAdd(JsonData.getInt(programjson, "total_visit_add", 0));
            setTotalFavorite(JsonData.getInt(programjson, "total_favorite", 0));
            setSmallDescription(JsonData.getString(programjson, "small_description", null));
            // The response value is multiplied by 1000 before storing, so timeForFree is in
            // milliseconds while allow_time is in seconds.
            setTimeForFree(JsonData.getInt(programjson, "allow_time", 0) * 1000);

            // Starting from an empty JSONArray means that for a nonzero return code the loop has
            // nothing to visit and videoList is replaced with an empty list rather than left as it
            // was.
            JSONArray videolist = new JSONArray();
            if (getReturnCode() == 0) {
                videolist = JsonData.getJSONArray(programjson, "video_list");
            }
            ArrayList<ProgramVideoItemData> templist = new ArrayList<>();
            // This check covers a null result from JsonData.getJSONArray, after which the playlist
            // is still set, to an empty list.
            if (videolist != null) {
                for (int i = 0; i < videolist.length(); i++) {
                    // The cast expects every element to be a JSON object; any other element throws
                    // ClassCastException, which jumps to the catch and leaves both lists
                    // unchanged.
                    JSONObject obj1 = (JSONObject) videolist.get(i);
                    ProgramVideoItemData pvid = new ProgramVideoItemData();
                    pvid.setVideoID(JsonData.getString(obj1, "id", null));
                    pvid.setVideoName(JsonData.getString(obj1, "name", null));
                    pvid.setVideoURL(JsonData.getString(obj1, "url", null));

                    templist.add(pvid);
                }
            }
            // The list is filled in templist and stored only after the loop, so a failure mid-loop
            // never leaves a half-built playlist on this object.
            setVideoList(templist);

            // Same pattern as the playlist: a nonzero return code yields an empty related list.
            JSONArray relatedlist = new JSONArray();
            if (getReturnCode() == 0) {
                relatedlist = JsonData.getJSONArray(programjson, "related_list");
            }

            ArrayList<ProgramRelatedItemData> templist1 = new ArrayList<>();
            if ((relatedlist != null) && (relatedlist != null)) {
                for (int i = 0; i < relatedlist.length(); i++) {
                    JSONObject obj1 = (JSONObject) relatedlist.get(i);
                    // Related items built here get only id, name and image; fee type, the new and
                    // hot flags, the horizontal image and the visit counts stay at null, 0 or
                    // false, unlike the fuller items built by ProgramRelatedData.
                    ProgramRelatedItemData pvid = new ProgramRelatedItemData();
                    pvid.setRelatedID(JsonData.getString(obj1, "id", null));
                    pvid.setRelatedName(JsonData.getString(obj1, "name", null));
                    pvid.setRelatedImageURL(JsonData.getString(obj1, "image", null));

                    templist1.add(pvid);
                }
            }
            // Stored only after the whole array has been read, for the same reason as the
            // playlist.
            setRelatedList(templist1);

        } catch (Exception e) {
            // The exception is only printed; the method falls through and returns this with
            // whatever was assigned before the failure.
            e.printStackTrace();
        }

        return this;
    }

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getColumnID() {
        return columnID;
    }

    public void setColumnID(String columnID) {
        this.columnID = columnID;
    }

    public String getProgramDes() {
        return programDes;
    }

    public void setProgramDes(String programDes) {
        this.programDes = programDes;
    }

    public String getDetailImageURL() {
        return detailImageURL;
    }

    public void setDetailImageURL(String detailImageURL) {
        this.detailImageURL = detailImageURL;
    }

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    /**
     * Returns the list object itself, not a copy, so changes a caller makes to it are seen through
     * this instance.
     */
    public ArrayList<ProgramVideoItemData> getVideoList() {
        return videoList;
    }

    /**
     * Stores the given reference as is; passing null makes getVideoList return null.
     */
    public void setVideoList(ArrayList<ProgramVideoItemData> videoList) {
        this.videoList = videoList;
    }

    /**
     * Returns the stored list itself, as getVideoList does.
     */
    public ArrayList<ProgramRelatedItemData> getRelatedList() {
        return relatedList;
    }

    public void setRelatedList(ArrayList<ProgramRelatedItemData> relatedList) {
        this.relatedList = relatedList;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public int getPopStar() {
        return popStar;
    }

    public void setPopStar(int popStar) {
        this.popStar = popStar;
    }

    public String getQrcImageURL() {
        return qrcImageURL;
    }

    public void setQrcImageURL(String qrcImageURL) {
        this.qrcImageURL = qrcImageURL;
    }

    public boolean isHasPermisson() {
        return hasPermisson;
    }

    public void setHasPermisson(boolean hasPermisson) {
        this.hasPermisson = hasPermisson;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    public int getTimeForFree() {
        return timeForFree;
    }

    public void setTimeForFree(int timeForFree) {
        this.timeForFree = timeForFree;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * price and priceReal are both kept as the strings received; nothing here parses them as
     * numbers or compares them.
     */
    public String getPriceReal() {
        return priceReal;
    }

    public void setPriceReal(String priceReal) {
        this.priceReal = priceReal;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImageVideo() {
        return imageVideo;
    }

    public void setImageVideo(String imageVideo) {
        this.imageVideo = imageVideo;
    }

    public String getDetailImageWeb() {
        return detailImageWeb;
    }

    public void setDetailImageWeb(String detailImageWeb) {
        this.detailImageWeb = detailImageWeb;
    }

    public String getChooseUrl() {
        return chooseUrl;
    }

    public void setChooseUrl(String chooseUrl) {
        this.chooseUrl = chooseUrl;
    }

    /**
     * Read as a single int with default 0, even though the key name is plural.
     */
    public int getTeacherIds() {
        return teacherIds;
    }

    public void setTeacherIds(int teacherIds) {
        this.teacherIds = teacherIds;
    }

    public int getTotalVisit() {
        return totalVisit;
    }

    public void setTotalVisit(int totalVisit) {
        this.totalVisit = totalVisit;
    }

    public int getTotalVisitAdd() {
        return totalVisitAdd;
    }

    public void setTotalVisitAdd(int totalVisitAdd) {
        this.totalVisitAdd = totalVisitAdd;
    }

    public int getTotalFavorite() {
        return totalFavorite;
    }

    public void setTotalFavorite(int totalFavorite) {
        this.totalFavorite = totalFavorite;
    }

    public String getSmallDescription() {
        return smallDescription;
    }

    public void setSmallDescription(String smallDescription) {
        this.smallDescription = smallDescription;
    }
}
