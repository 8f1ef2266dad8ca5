/*
 * Keeps a Weibo account binding in TVUserData, under the "Weibo" section with six keys. bindWeibo
 * trades a username and password for an xAuth token on a background thread, saves it locally and
 * then sends it to the server through WeiboAuthenServiceL. unbindWeibo asks the server to unbind
 * and clears the local keys only if that succeeds. checkBind runs on the caller's thread, fetches
 * the server's copy as XML, parses it with parseXML and then either overwrites or clears the local
 * keys.
 */
package com.lenovo.tvcustom.weibo;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.lenovo.leos.weibo.WeiboAuthenServiceL;
import com.lenovo.tvcustom.data.TVUserData;
import com.lenovo.tvcustom.utils.CommUtils;
import com.sven.auth.AccessToken;
import com.sven.auth.AppkeyEncoder;
import com.sven.auth.Weibo;
import com.sven.auth.WeiboException;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class WeiboService {
	public static final String WEIBOTAG = "WeiboService";
    public static final String UNKNOWN_ERROR = "UNKNOWN_ERROR";
    public static final String NETWORK_ERROR = "NETWORK_ERROR";
    public static final String USERNAME_PASSWORD_ERROR = "USERNAME_PASSWORD_ERROR";
    
	/**
	 * The key is passed through AppkeyEncoder.decoder before each server call below, and is never
	 * sent as stored.
	 */
	public static String CONSUMER_KEY = Weibo.CONSUMER_KEY;
	public static String CONSUMER_SECRET = Weibo.CONSUMER_SECRET;

	public static String getWeiboUserName(Context context) {
		return TVUserData.getValue(context, "Weibo", "UserName");
	}

	public static String getWeiboLocalToken(Context context) {
		return TVUserData.getValue(context, "Weibo", "AccessToken");
	}

	public static String getWeiboTokenSecret(Context context) {
		return TVUserData.getValue(context, "Weibo", "TokenSecret");
	}

	public static String getWeiboThirdSiteName(Context context) {
		return TVUserData.getValue(context, "Weibo", "ThirdSiteName");
	}

	public static String getWeiboUIDIn3rd(Context paramContext) {
		return TVUserData.getValue(paramContext, "Weibo", "UIDIn3rd");
	}

	public static String getWeiboScreenName(Context paramContext) {
		return TVUserData.getValue(paramContext, "Weibo", "ScreenName");
	}

	private static void setWeiboUserName(Context context, String userName) {
		TVUserData.setValue(context, "Weibo", "UserName", userName);
	}

	private static void setWeiboLocalToken(Context context,
			String localWeiboToken) {
		TVUserData.setValue(context, "Weibo", "AccessToken", localWeiboToken);
	}

	private static void setWeiboThirdSiteName(Context context,
			String thirdSiteName) {
		TVUserData.setValue(context, "Weibo", "ThirdSiteName", thirdSiteName);
	}

	private static void setWeiboTokenSecret(Context context, String tokenSecret) {
		TVUserData.setValue(context, "Weibo", "TokenSecret", tokenSecret);
	}

	private static void setWeiboUIDIn3rd(Context context, String weiboUIDIn3rd) {
		TVUserData.setValue(context, "Weibo", "UIDIn3rd", weiboUIDIn3rd);
	}

	private static void setWeiboScreenName(Context context, String weiboScreenName) {
		TVUserData.setValue(context, "Weibo", "ScreenName", weiboScreenName);
	}
	
	/**
	 * Stores the username the user typed. A null screen name is saved as "", and the site name is
	 * always "sina".
	 */
	private static void saveWeiboData1(Context context, String user_name, AccessToken accessToken){
		setWeiboUserName(context, user_name);
		setWeiboLocalToken(context, accessToken.getToken());
		setWeiboTokenSecret(context, accessToken.getTokenSecret());
		setWeiboUIDIn3rd(context, accessToken.getUserId());
		if(null == accessToken.getScreenName()){
			setWeiboScreenName(context, "");
		}else{
			setWeiboScreenName(context, accessToken.getScreenName());
		}
		setWeiboThirdSiteName(context, "sina");
	}
	
	/**
	 * Server data carries no username, so that key is blanked and the other five are copied as
	 * parsed.
	 */
	private static void saveWeiboData2(Context context, WeiboAccountInfo weiboAccountInfo){
		setWeiboUserName(context, "");
		setWeiboLocalToken(context, weiboAccountInfo.accesstoken);
		setWeiboTokenSecret(context, weiboAccountInfo.tokensecret);
		setWeiboUIDIn3rd(context, weiboAccountInfo.uidin3rd);
		setWeiboScreenName(context, weiboAccountInfo.screenname);
		setWeiboThirdSiteName(context, weiboAccountInfo.thirdsitename);
	}

	/**
	 * Clearing writes "" to every key instead of removing them, so getters afterwards return
	 * whatever TVUserData gives for an empty value.
	 */
	public static void clearWeiboData(Context context) {
		setWeiboUserName(context, "");
		setWeiboLocalToken(context, "");
		setWeiboTokenSecret(context, "");
		setWeiboUIDIn3rd(context, "");
		setWeiboScreenName(context, "");
		setWeiboThirdSiteName(context, "");
	}
	
	public interface OnAuthenListener {
		void onFinished(boolean result, String token);
	}
	
	/**
	 * Returns at once, and fcallback runs on the new worker thread, not the caller's. It gets
	 * (true, token) on success, or false with NETWORK_ERROR or USERNAME_PASSWORD_ERROR from the
	 * checks, or any of the three error constants from the catch.
	 */
	public static void bindWeibo(final Context mContext, final String mUsername, final String mPassword, final OnAuthenListener fcallback){
		new Thread(){
			public void run(){
				try{
					if(!CommUtils.checkNetwork(mContext)){
						Log.i(WEIBOTAG, "bindWeibo(): Network is null or unavailable");
						fcallback.onFinished(false, NETWORK_ERROR);
						return;
					}
					Weibo weibo = new Weibo();
					AccessToken accessToken = weibo.getXAuthAccessToken(mUsername, mPassword, "client_auth");
					if(null==accessToken){
						Log.i(WEIBOTAG, "bindWeibo(): AccessToken is null.");
						fcallback.onFinished(false, USERNAME_PASSWORD_ERROR);
						return;
					}
					// A token that is null or empty is reported the same way as rejected
					// credentials.
					if(accessToken.getToken()==null || accessToken.getToken().equals("")){
						Log.i(WEIBOTAG, "bindWeibo(): The token in AccessToken is null.");
						fcallback.onFinished(false, USERNAME_PASSWORD_ERROR);
						return;
					}
					Log.i(WEIBOTAG, "bindWeibo(): Get AccessToken successfull from Sina");
					// The token is saved locally first, then sent to the server, and only then is
					// the listener told of success.
					saveWeiboData1(mContext, mUsername, accessToken);
					WeiboAuthenServiceL.setWeiboTokenToServer(mContext, accessToken.getToken(), accessToken.getTokenSecret(), accessToken.getUserId(), "sina", AppkeyEncoder.decoder(CONSUMER_KEY));
					fcallback.onFinished(true, accessToken.getToken());
				}catch(WeiboException e){
					Log.i(WEIBOTAG, ""+e.getStatusCode());
					Log.i(WEIBOTAG, e.toString());
					// 401, 403 and any other 4xx code map to USERNAME_PASSWORD_ERROR, and -1 maps
					// to NETWORK_ERROR. Anything else, for example 500, becomes UNKNOWN_ERROR.
					if(e.getStatusCode()==401 || e.getStatusCode()==403){
						fcallback.onFinished(false, USERNAME_PASSWORD_ERROR);
					}else if(e.getStatusCode()==-1){
						fcallback.onFinished(false, NETWORK_ERROR);
					}else if(e.getStatusCode()>=400 && e.getStatusCode()<=499){
						fcallback.onFinished(false, USERNAME_PASSWORD_ERROR);
					}else{					
						fcallback.onFinished(false, UNKNOWN_ERROR);
					}
				}
			}
		}.start();
	}
	
	/**
	 * Any failed server unbind is reported as NETWORK_ERROR, and the local binding stays as it
	 * was.
	 */
	public static void unbindWeibo(final Context mContext, final OnAuthenListener fcallback){
		new Thread(){
			public void run(){
				if(WeiboAuthenServiceL.unbindWeibo(mContext, AppkeyEncoder.decoder(CONSUMER_KEY))){
					Log.i(WEIBOTAG, "unbindWeibo: success");
					clearWeiboData(mContext);
					fcallback.onFinished(true, "");
				}else{
					Log.i(WEIBOTAG, "unbindWeibo: failed");
					fcallback.onFinished(false, NETWORK_ERROR);
				}
			}
		}.start();
	}
	
	public static void checkBind(Context context){
		String resp = WeiboAuthenServiceL.getWeiboTokenFromServer(context, AppkeyEncoder.decoder(CONSUMER_KEY));
		// A "-1" response leaves local data untouched, while a parse failure or an empty token
		// below clears it.
		if(resp.equals("-1")){
			Log.i(WEIBOTAG, "checkBind(): get weibo data error");
			return;
		}
		WeiboAccountInfo mWeiboAccountInfo = new WeiboAccountInfo();
		// parseXML returns its own object or null, so the instance created on the line above is
		// simply replaced.
		mWeiboAccountInfo = parseXML(resp);
		if(null == mWeiboAccountInfo){
			Log.i(WEIBOTAG, "checkBind(): parse weibo data exception");
			clearWeiboData(context);
			return;
		}
		if(mWeiboAccountInfo.accesstoken.equals("")){
			Log.i(WEIBOTAG, "checkBind(): lenovo server have no weibo data");
			clearWeiboData(context);
			return;
		}
		Log.i(WEIBOTAG, "checkBind(): get weibo data successful from lenovo server");
		saveWeiboData2(context, mWeiboAccountInfo);
	}
	
	/**
	 * Walks the pull events and reads the text of five known tags, ignoring any other tag; a
	 * repeated tag overwrites the earlier value. A tag that is absent keeps WeiboAccountInfo's
	 * default. Any exception, such as malformed XML, makes the result null. For example,
	 * "<r><accesstoken>t</accesstoken><screenname/></r>" gives accesstoken "t" and screenname "".
	 */
	public static WeiboAccountInfo parseXML(String infoXml){
		WeiboAccountInfo mWeiboAccountInfo = new WeiboAccountInfo();
		String text = null;
		StringReader parse = new StringReader(infoXml);
		XmlPullParser xmlPull = Xml.newPullParser();
		try {
			xmlPull.setInput(parse);
			for(int eventType = xmlPull.getEventType(); 
					eventType != XmlPullParser.END_DOCUMENT; 
					eventType = xmlPull.next()){
				switch(eventType){
				case XmlPullParser.START_TAG:
					String tag = xmlPull.getName();
					// nextText reads through to the matching end tag, so the loop's next()
					// continues after that element.
					if(tag.equals("thirdsitename")){
						text = xmlPull.nextText();
						if(null == text){
							text = "";
						}
						mWeiboAccountInfo.thirdsitename = text;
					}else if(tag.equals("accesstoken")){
						text = xmlPull.nextText();
						if(null == text){
							text = "";
						}
						mWeiboAccountInfo.accesstoken = text;
					}else if(tag.equals("tokensecret")){
						text = xmlPull.nextText();
						if(null == text){
							text = "";
						}
						mWeiboAccountInfo.tokensecret = text;
					}else if(tag.equals("screenname")){
						text = xmlPull.nextText();
						if(null == text){
							text = "";
						}
						mWeiboAccountInfo.screenname = text;
					}else if(tag.equals("uidin3rd")){
						text = xmlPull.nextText();
						if(null == text){
							text = "";
						}
						mWeiboAccountInfo.uidin3rd = text;
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			Log.i(WEIBOTAG, e.toString());
			return null;
		}
		return mWeiboAccountInfo;
	}
	
}
