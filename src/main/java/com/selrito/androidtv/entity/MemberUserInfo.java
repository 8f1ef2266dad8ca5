/*
 * Parses a member profile reply into this entity and publishes the member's available points to
 * AppContext. paserjson first records the common return code, then copies profile fields from the
 * nested "user_info" object only when that code is 0. The wallet total and wallet entries come
 * from the top-level object and are read whatever the code. Each parse builds a new WalletItemData
 * list and swaps it in whole, and the method returns this for chaining.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberUserInfo extends CommonEntity {
    private String nikeName;
    private String address;
    private String email;
    private String birthday;
    private String deviceID;
    private int gender;
    private int availableScore;
    private double userWalletAmount;
    private String headImage;
    /**
     * Starts empty so the getter gives a usable list before any parse; the getter hands back this
     * same list object, not a copy.
     */
    private ArrayList<WalletItemData> walletItemDatas = new ArrayList<>();
    public MemberUserInfo() {
        super();
    }

    /**
     * Fills this instance in place and returns it. The return code and message are read first; a
     * missing "user_info" object then makes getJSONObject throw, so every later field keeps its
     * previous value. The exception is only printed.
     */
    @Override
    public MemberUserInfo paserjson(JSONObject jsonObject) {
        try{
            // Must run first, because the getReturnCode check below reads the value this call
            // stores.
            setCommonResult(jsonObject);
            JSONObject objInfo = jsonObject.getJSONObject("user_info");
                    if(getReturnCode()==0) {
                        setNikeName(JsonData.getString(objInfo, "nike_name", null));
                        setAddress(JsonData.getString(objInfo, "address", null));
                        setBirthday(JsonData.getString(objInfo, "birthday", null));
                        setDeviceID(JsonData.getString(objInfo, "device_id", null));
                        setEmail(JsonData.getString(objInfo, "email", null));
                        setGender(JsonData.getInt(objInfo, "gender", 0));
                        // The score also goes into AppContext, which PointOrderResultData and
                        // ProductListData write as well, so the global value is whichever parse
                        // ran last.
                        setAvailableScore(JsonData.getInt(objInfo, "available_points", 0));
                        AppContext.setAvailablePoints(getAvailableScore());
                        setHeadImage(JsonData.getString(objInfo, "head_portrait", null));
                    }
                    // Taken from the top-level object, not from "user_info", so it is filled even
                    // when the return code is not 0.
                    setUserWalletAmount(JsonData.getDouble(jsonObject, "user_wallet_amount", 0));
                    ArrayList<WalletItemData> walletItemArray =  new ArrayList<>();
                    JSONArray walletList = new JSONArray();
                    // The empty array built on the line above is replaced at once; the null check
                    // below covers a null result from the helper.
                    walletList =  JsonData.getJSONArray(jsonObject, "user_wallet_list");
                    if(walletList != null) {
                        for(int i = 0; i< walletList.length(); i++){
                            // A list element that is not a JSON object throws here; the catch then
                            // skips setWalletItemDatas, so the previous wallet list stays in
                            // place.
                            JSONObject productItem = (JSONObject)walletList.get(i);
                            WalletItemData walletItemData = new WalletItemData();
                            walletItemData.setAmount(JsonData.getDouble(productItem, "amount", 0));
                            // Falls back to -1 rather than 0 when "amount_left" is absent, while
                            // "amount" falls back to 0.
                            walletItemData.setAmountLeft(JsonData.getDouble(productItem, "amount_left", -1));
                            walletItemData.setName(JsonData.getString(productItem, "name", null));
                            walletItemData.setTime(JsonData.getString(productItem, "time", null));
                            walletItemData.setTimeStr(JsonData.getString(productItem, "time_str", null));
                            walletItemData.setUsed(JsonData.getString(productItem, "is_used", null));
                            walletItemData.setImage(JsonData.getString(productItem, "image", null));
                            walletItemArray.add(walletItemData);
                        }
                    }
                    // Replaces the whole list, so entries from an earlier parse are dropped rather
                    // than merged.
                    setWalletItemDatas(walletItemArray);

        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(final String _nikeName) {
        this.nikeName = _nikeName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(final int _gender) {
        this.gender = _gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(final String _address) {
        this.address = _address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(final String _birthday) {
        this.birthday = _birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String _email) {
        this.email = _email;
    }

    public int getAvailableScore() {
        return availableScore;
    }

    public void setAvailableScore(final int _score) { this.availableScore = _score; }

    public String getDeviceID() { return deviceID; }

    public void setDeviceID(final String _deviceID) { this.deviceID = _deviceID; }

    public double getUserWalletAmount() { return userWalletAmount; }

    public void setUserWalletAmount(final double _userWalletAmount) { this.userWalletAmount = _userWalletAmount; }

    public ArrayList<WalletItemData> getWalletItemDatas() { return walletItemDatas; }

    public void setWalletItemDatas(final ArrayList<WalletItemData> _walletItemDatas) { this.walletItemDatas = _walletItemDatas; }

    public String getHeadImage() { return headImage; }

    public void setHeadImage(final String _headImage) { this.headImage = _headImage; }

}
