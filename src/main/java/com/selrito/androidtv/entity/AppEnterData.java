/*
 * Parses one server reply into a single object: start and background images, exit poster, version
 * info, urgent notices, lotteries, an optional entry intercept, exit intercept items and optional
 * login data. paserjson first sets the common result, and only a return code of 0 lets it read the
 * rest. Each nested object or array becomes its own item type and is stored through the setters.
 * Parsing also writes shared static state in AppContext and CommonUtility, so it changes app-wide
 * flags and the city, not just this object.
 */
package com.selrito.androidtv.entity;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.Constant;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppEnterData extends CommonEntity{

	private String secondStartImage;
	private String mainBgImage;
	private String exitAppPoster;
	private AppVersionInfo latestVersionInfo;
	private ArrayList<InfoNotifyItemData> urgentMessages;
	private ArrayList<LotteryInfo> lotteryInfos;
	private ArrayList<ExitRecItem> exitRecItems;
	private EnterRecItem enterRecItems;
	private UserLoginResult loginResult;
	/**
	 * Comes from intercept_type, which defaults to 1; it stays 0 if parsing never reaches that
	 * step.
	 */
	private int exitLayoutType;
	/**
	 * Starts at 5000 and keeps that value when the reply is not a success. On success the parse
	 * stores start_image_delay times 1000, and that key's own default of 5 also gives 5000.
	 */
	private long startImageDelay = 5000;
	private boolean showDangbeiAd = false;

	/**
	 * Nothing beyond the common result is read unless getReturnCode() is 0 after setCommonResult.
	 * The catch block is empty, so any exception stops parsing where it happens, keeps whatever
	 * was already set, and still returns this.
	 */
	@Override
	public AppEnterData paserjson(JSONObject json) {
		try {
			setCommonResult(json);
			if(getReturnCode() == 0){
				setSecondStartImage(JsonData.getString(json, "info_start_screen", null));
				setMainBgImage(JsonData.getString(json, "info_bg", null));
				setExitAppPoster(JsonData.getString(json, "info_end_screen", null));
				// A start_image_delay of 3 becomes 3000, and a missing key gives 5 and so 5000;
				// the int product is widened to long by the setter.
				setStartImageDelay(JsonData.getInt(json, "start_image_delay", 5) * 1000);
				setShowDangbeiAd(JsonData.getBoolean(json, "show_dangbei_ad", false));

				JSONObject versionObj = JsonData.getJSONObject(json, "info_version");
				AppVersionInfo versionInfo = new AppVersionInfo();
				versionInfo.setVersionNumber(JsonData.getInt(versionObj, "version_number", 0));
				versionInfo.setUrl(JsonData.getString(versionObj, "url", null));
				versionInfo.setForce(JsonData.getBoolean(versionObj, "is_force", false));
				versionInfo.setUpdateToMain(JsonData.getBoolean(versionObj, "is_force_to_all", false));

				// Writes a static flag shared across the app: a missing key counts as 1 and gives
				// true, while 0 or any other number gives false.
				AppContext.isSupportThirdPay = JsonData.getInt(json, "support_third_pay", 1) == 1 ? true : false;
				// Only on the CHANNEL_LETV channel, and only while the flag is still true, does
				// this ask the package manager to resolve one named account activity. When
				// resolveActivity finds nothing it returns null and third-party pay is switched
				// off.
				if(AppContext.isSupportThirdPay && AppContext.getChannelID() == Constant.CHANNEL_LETV){
					Intent intent = new Intent();
					intent.setClassName("com.quadatec.t2.account","com.quadatec.t2.account.activity.AccountGuideActivity");
					ResolveInfo riMain = AppContext.getInstance().getPackageManager().resolveActivity(intent, 0);
					if(riMain == null) AppContext.isSupportThirdPay = false;
				}

				String version_comment = JsonData.getString(versionObj, "comment", null);
				// Only a non-blank comment is rewritten, each <br> becoming a line break, so
				// "a<br>b" shows as two lines; null and blank comments pass through unchanged.
				if(version_comment!=null&&version_comment.trim().length()>0){
					version_comment= version_comment.replace("<br>","\n");
				}
				versionInfo.setComment(version_comment);
				setLatestVersionInfo(versionInfo);

				JSONArray messageArray = new JSONArray();
				// The empty JSONArray made on the line before is replaced at once; if this returns
				// null the message list is left empty but never null.
				messageArray = JsonData.getJSONArray(json, "info_notice_urgent");
				ArrayList<InfoNotifyItemData> messages = new ArrayList<InfoNotifyItemData>();
				if(messageArray != null){
					for(int i=0; i < messageArray.length(); i++){
						// Each element is cast to JSONObject. A non-object element throws
						// ClassCastException, which ends the whole parse in the outer catch and
						// leaves this list and every later field unset.
						JSONObject msg = (JSONObject) messageArray.get(i);
						InfoNotifyItemData data = new InfoNotifyItemData();
						data.setId(JsonData.getString(msg, "id", null));
						data.setName(JsonData.getString(msg, "name", null));
						data.setMessage(JsonData.getString(msg, "message", null));
						messages.add(data);
					}
				}
				setUrgentMessages(messages);

				JSONArray lotteryArray = new JSONArray();
				// Lotteries follow the same pattern: a null array yields an empty list, and
				// missing numeric fields default to 0.
				lotteryArray = JsonData.getJSONArray(json, "info_lottery_list");
				ArrayList<LotteryInfo> lotteries = new ArrayList<LotteryInfo>();

				if(lotteryArray != null){
					for(int i=0; i < lotteryArray.length(); i++){
						JSONObject msg = (JSONObject) lotteryArray.get(i);
						LotteryInfo data = new LotteryInfo();
						data.setId(JsonData.getInt(msg, "id", 0));
						data.setName(JsonData.getString(msg, "name", null));
						data.setStatus(JsonData.getInt(msg, "status", 0));
						data.setType(JsonData.getInt(msg, "type", 0));
						data.setStartTime(JsonData.getString(msg, "start_time", null));
						data.setEndTime(JsonData.getString(msg, "end_time", null));
						data.setGiftLimitTime(JsonData.getString(msg, "gift_limit_time", null));
						data.setActivityTime(JsonData.getString(msg, "activity_time", null));
						data.setLotteryPercent(JsonData.getString(msg, "lottery_percent", null));
						data.setDescription(JsonData.getString(msg, "description", null));
						data.setChannelId(JsonData.getInt(msg, "channel_id", 0));
						// A missing city falls back to a fixed city name, the same default used
						// for the login city below.
						data.setCity(JsonData.getString(msg, "city", "深圳"));
						data.setDevice(JsonData.getString(msg, "device", null));
						data.setMemberLevel(JsonData.getInt(msg, "member_level", 0));
						data.setIsCreateRule(JsonData.getBoolean(msg, "is_create_rule", false));
						data.setLotteryNumber(JsonData.getInt(msg, "lottery_number", 0));
						lotteries.add(data);
					}
				}
				setLotteryInfos(lotteries);

				JSONObject enterRecItemObj = new JSONObject();
				enterRecItemObj = JsonData.getJSONObject(json, "info_intercept_enter");

				// isNull is true both when image is missing and when it is JSON null, so without
				// an image no entry item is built and getEnterRecItems() stays null.
				if(enterRecItemObj != null && !enterRecItemObj.isNull("image") ){
					EnterRecItem interceptEnterItem = new EnterRecItem();
					interceptEnterItem.setButton1FocusImage(JsonData.getString(enterRecItemObj, "button1_focus_image", null));
					// Only the string "1" hides button 1; a missing key reads as "0" and keeps the
					// button shown.
					interceptEnterItem.setHideButton1(JsonData.getString(enterRecItemObj, "is_hide_button1", "0").equals("1") ? true : false);
					interceptEnterItem.setButton1Image(JsonData.getString(enterRecItemObj, "button1_image", null));
					interceptEnterItem.setButton1Link(JsonData.getString(enterRecItemObj, "button1_link", null));
					interceptEnterItem.setExt1(JsonData.getString(enterRecItemObj, "ext1", null));
					interceptEnterItem.setButton1ItemId(JsonData.getInt(enterRecItemObj,"button1_item_id", 0));
					interceptEnterItem.setButton1Type(JsonData.getInt(enterRecItemObj,"button1_type", -1));
					interceptEnterItem.setButton2FocusImage(JsonData.getString(enterRecItemObj, "button2_focus_image", null));
					interceptEnterItem.setButton2Image(JsonData.getString(enterRecItemObj, "button2_image", null));
					interceptEnterItem.setImage(JsonData.getString(enterRecItemObj, "image", null));
					interceptEnterItem.setName(JsonData.getString(enterRecItemObj, "name", null));
					interceptEnterItem.setDefaultFocusButton(JsonData.getString(enterRecItemObj, "default_focus_button", "2"));

					String imgPosition,button1Position,button2Position;
					// Default layouts, each four numbers joined by '#', kept whenever the server's
					// coordinate_position is absent or malformed.
					imgPosition = "0#0#1280#720";
					button1Position="50#50#300#300";
					button2Position="400#50#300#300";
					// Expects three ';'-separated parts in the order image, button 1, button 2,
					// and each part replaces its default only if it has exactly four '#'-separated
					// pieces. For "0#0#1920#1080;10#10#200#80;bad" the first two are used and
					// button 2 keeps its default. The missing-key default "" splits into one part,
					// so all three defaults stay.
					String[] positon=JsonData.getString(enterRecItemObj, "coordinate_position", "").split(";");
					if(positon.length==3){
						if(positon[0].split("#").length==4)
							imgPosition=positon[0];
						if(positon[1].split("#").length==4)
							button1Position=positon[1];
						if(positon[2].split("#").length==4)
							button2Position=positon[2];
					}
					interceptEnterItem.setImgPosition(imgPosition);
					interceptEnterItem.setButton1Position(button1Position);
					interceptEnterItem.setButton2Position(button2Position);
					setEnterRecItems(interceptEnterItem);

					// Clears a static flag in CommonUtility whenever an entry intercept item is
					// built, so the effect reaches beyond this object.
					CommonUtility.isCouldPlayVideo = false;
				}
				JSONObject interceptExitObj = new JSONObject();
				interceptExitObj = JsonData.getJSONObject(json, "info_intercept_back");
				// A missing intercept_type gives layout type 1.
				setExitLayoutType(JsonData.getInt(interceptExitObj, "intercept_type", 1));
				JSONArray recItemArray = new JSONArray();
				recItemArray = JsonData.getJSONArray(interceptExitObj, "intercept_data");
				ArrayList<ExitRecItem> exitRecItems = new ArrayList<ExitRecItem>();
				// Exit items are always stored as a list, which is empty when intercept_data is
				// missing; item_type defaults to 1.
				if(recItemArray != null){
					for(int i=0; i < recItemArray.length(); i++){
						JSONObject msg = (JSONObject) recItemArray.get(i);
						ExitRecItem data = new ExitRecItem();
						data.setItemId(JsonData.getString(msg, "item_id", null));
						data.setItemType(JsonData.getInt(msg, "item_type", 1));
						data.setRecommendLink(JsonData.getString(msg, "recommend_link", null));
						data.setInterceptImage(JsonData.getString(msg, "intercept_image", null));
						exitRecItems.add(data);
					}
				}
				setExitRecItems(exitRecItems);

				JSONObject loginResultObj = new JSONObject();
				loginResultObj = JsonData.getJSONObject(json, "info_login");
				// Login data is optional: without info_login, getLoginResult() stays null and the
				// app city is not touched.
				if(loginResultObj != null){
					UserLoginResult temp = new UserLoginResult();
					temp.setToken(JsonData.getString(loginResultObj, "token", null));
					temp.setUserID(JsonData.getString(loginResultObj, "user_id", null));
					// Points are kept as a string, defaulting to "0", while the sign fields are
					// ints defaulting to 0.
					temp.setAvailablePoints(JsonData.getString(loginResultObj, "available_points", "0"));
					temp.setSignPoint(JsonData.getInt(loginResultObj, "sign_point", 0));
					temp.setSignCount(JsonData.getInt(loginResultObj, "sign_count", 0));
					temp.setPointMessage(JsonData.getString(loginResultObj, "point_message", null));
					temp.setCity(JsonData.getString(loginResultObj, "city", "深圳"));
					// Writes the same city into shared AppContext state, read with the same key
					// and default as the line above.
					AppContext.setCity(JsonData.getString(loginResultObj, "city", "深圳"));
					setLoginResult(temp);
				}
			}
		} catch (Exception e) {
		}
		return this;
	}

	public String getSecondStartImage() {
		return secondStartImage;
	}

	public void setSecondStartImage(String secondStartImage) {
		this.secondStartImage = secondStartImage;
	}

	public String getMainBgImage() {
		return mainBgImage;
	}

	public void setMainBgImage(String mainBgImage) {
		this.mainBgImage = mainBgImage;
	}

	public AppVersionInfo getLatestVersionInfo() {
		return latestVersionInfo;
	}

	public void setLatestVersionInfo(AppVersionInfo latestVersionInfo) {
		this.latestVersionInfo = latestVersionInfo;
	}

	public ArrayList<InfoNotifyItemData> getUrgentMessages() {
		return urgentMessages;
	}

	public void setUrgentMessages(ArrayList<InfoNotifyItemData> urgentMessages) {
		this.urgentMessages = urgentMessages;
	}

	public ArrayList<LotteryInfo> getLotteryInfos() {
		return lotteryInfos;
	}

	public void setLotteryInfos(ArrayList<LotteryInfo> lotteryInfos) {
		this.lotteryInfos = lotteryInfos;
	}

	public String getExitAppPoster() {
		return exitAppPoster;
	}

	public void setExitAppPoster(String exitAppPoster) {
		this.exitAppPoster = exitAppPoster;
	}

	public ArrayList<ExitRecItem> getExitRecItems() {
		return exitRecItems;
	}

	public void setExitRecItems(ArrayList<ExitRecItem> exitRecItems) {
		this.exitRecItems = exitRecItems;
	}

	public int getExitLayoutType() {
		return exitLayoutType;
	}

	public void setExitLayoutType(int exitLayoutType) {
		this.exitLayoutType = exitLayoutType;
	}

	/**
	 * Null unless the reply had an info_intercept_enter object with an image.
	 */
	public EnterRecItem getEnterRecItems() {
		return enterRecItems;
	}

	public void setEnterRecItems(EnterRecItem enterRecItems) {
		this.enterRecItems = enterRecItems;
	}

	/**
	 * Null when the reply had no info_login object or was not a success.
	 */
	public UserLoginResult getLoginResult() {
		return loginResult;
	}

	public void setLoginResult(UserLoginResult loginResult) {
		this.loginResult = loginResult;
	}

	/**
	 * Already multiplied by 1000 in paserjson, so callers use it as is.
	 */
	public long getStartImageDelay() {
		return startImageDelay;
	}

	public void setStartImageDelay(long startImageDelay) {
		this.startImageDelay = startImageDelay;
	}

	public boolean isShowDangbeiAd() {
		return showDangbeiAd;
	}

	public void setShowDangbeiAd(boolean showDangbeiAd) {
		this.showDangbeiAd = showDangbeiAd;
	}

}
