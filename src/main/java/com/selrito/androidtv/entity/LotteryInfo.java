/*
 * Holds one lottery activity record read from a JSON object, with a plain getter and setter for
 * each field. The static paserjson builds a new instance and copies each snake_case key into its
 * field through JsonData helpers, passing 0, null or false as the fallback argument. Times and the
 * percentage stay as raw strings, so any parsing or comparison is left to callers. One try wraps
 * every setter, so an exception stops filling at that point: fields set earlier keep parsed
 * values, later ones keep Java defaults, and the instance is still returned.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * Unlike the other entities here it does not extend CommonEntity, so it carries no return code or
 * message of its own.
 */
public class LotteryInfo  {
    private int id;
    private String name;
    private int status;
    private int type;
    /**
     * Start, end, gift-limit and activity times are stored exactly as the server sends them;
     * nothing here checks their format or order.
     */
    private String startTime;
    private String endTime;
    private String giftLimitTime;
    private String activityTime;
    /**
     * Kept as a string, not a number, so callers must parse it before doing arithmetic.
     */
    private String lotteryPercent;
    private String description;
    private int channelId;
    private String city;
    private String device;
    private int memberLevel;
    private boolean isCreateRule;
    private int lotteryNumber;

    /**
     * Static factory rather than an instance override, so it is called on the class and always
     * yields a fresh object, never null.
     */
    public static LotteryInfo paserjson(JSONObject jsonObject) {
        LotteryInfo info = new LotteryInfo();
        try{
            info.setId(JsonData.getInt(jsonObject, "id", 0));
            info.setName(JsonData.getString(jsonObject, "name", null));
            info.setStatus(JsonData.getInt(jsonObject, "status", 0));
            info.setType(JsonData.getInt(jsonObject, "type", 0));
            info.setStartTime(JsonData.getString(jsonObject, "start_time", null));
            info.setEndTime(JsonData.getString(jsonObject, "end_time", null));
            info.setGiftLimitTime(JsonData.getString(jsonObject, "gift_limit_time", null));
            info.setActivityTime(JsonData.getString(jsonObject, "activity_time", null));
            info.setLotteryPercent(JsonData.getString(jsonObject, "lottery_percent", null));
            info.setDescription(JsonData.getString(jsonObject, "description", null));
            info.setChannelId(JsonData.getInt(jsonObject, "channel_id", 0));

            info.setCity(JsonData.getString(jsonObject, "city", null));
            info.setDevice(JsonData.getString(jsonObject, "device", null));
            info.setMemberLevel(JsonData.getInt(jsonObject, "member_level", 0));
            // Read with a boolean helper and false as the fallback; the getter is named
            // getIsCreateRule to match the setter.
            info.setIsCreateRule(JsonData.getBoolean(jsonObject, "is_create_rule", false));
            info.setLotteryNumber(JsonData.getInt(jsonObject, "lottery_number", 0));

        }catch (Exception ex) {
            // Only printed, so a caller cannot tell a partly filled object from a complete one.
            ex.printStackTrace();
        }
        return info;
    }

    public int getId() {
        return id;
    }

    public void setId(final int _id) {
        this.id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String _name) {
        this.name = _name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int _status) {
        this.status = _status;
    }

    public int getType() {
        return type;
    }

    public void setType(final int _type) {
        this.type = _type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(final String _startTime) {
        this.startTime = _startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(final String _endTime) {
        this.endTime = _endTime;
    }

    public String getGiftLimitTime() {
        return giftLimitTime;
    }

    public void setGiftLimitTime(final String _giftLimitTime) {
        this.giftLimitTime = _giftLimitTime;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(final String _activityTime) {
        this.activityTime = _activityTime;
    }

    public String getLotteryPercent() {
        return lotteryPercent;
    }

    public void setLotteryPercent(final String _lotteryPercent) {
        this.lotteryPercent = _lotteryPercent;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String _description) {
        this.description = _description;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(final int _channelId) {
        this.channelId = _channelId;
    }

    public String getCity() { return city; }

    public void setCity(final String _city) { this.city = _city; }

    public String getDevice() { return device; }

    public void setDevice(final String _device) { this.device = _device; }

    public int getMemberLevel() { return memberLevel; }

    public void setMemberLevel(final int _memberLevel) { this.memberLevel = _memberLevel; }

    public boolean getIsCreateRule() { return isCreateRule; }

    public void setIsCreateRule(final boolean _isCreateRule) { this.isCreateRule = _isCreateRule; }

    public int getLotteryNumber() { return lotteryNumber; }

    public void setLotteryNumber(final int _lotteryNumber) { this.lotteryNumber = _lotteryNumber; }

}
