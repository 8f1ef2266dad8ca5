/*
 * Connects a client app to a user-center package for login, account lookup, payment and
 * delivery-address work, and reports results back through listener interfaces. A single instance,
 * normally obtained through getInstance, registers one receiver for the user-center broadcasts.
 * Login, pay and address-edit calls store the caller's listener and start an activity in the
 * user-center package. That activity's later broadcast is routed to whichever listener was stored
 * last. Lookups fill the shared UserInfo field `info`, sometimes from worker threads that the
 * caller joins, while direct payments build an order map and hand it to Pay.
 */
package com.ralsadex.usercenter.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralsadex.device.authentication.SqlCommon;
import com.ralsadex.deviceinfo.TDeviceInfo;
import com.ralsadex.usercenter.RootApp;
import com.ralsadex.usercenter.sdk.common.st_device_info;
import com.ralsadex.usercenter.sdk.common.st_os_info;
import com.ralsadex.usercenter.sdk.common.st_user_info;
import com.ralsadex.usercenter.sdk.data.MySqlCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPayTask implements ILoginPayTask{
	private Context mContext;
	private ContentResolver mResolver;
	/**
	 * Upper bound on the serialized attach JSON. buildThirdBillAttachJason empties the url when
	 * this is exceeded.
	 */
	public final int ATTACH_MAX_LENGTH = 255;
	private BroadcastReceiver mIntentReceiver = null;
	private ILoginListener loginListener;
	private IAddressListener addressListener;
	private IPayListener payListener;
	/**
	 * These action strings are matched exactly by MyBroadcastReceiver, and the constructor's
	 * filter lists all seven. A broadcast only reaches the listeners if its action equals one of
	 * them.
	 */
	public static String LOGIN_SUCEESS = "com.ralsadex.usercenter.userloginsucess";
	public static String LOGIN_FAIL = "com.ralsadex.usercenter.userloginfail";
	public static String PAY_SUCEESS = "com.ralsadex.usercenter.userpaysucess";
	public static String PAY_FAIL = "com.ralsadex.usercenter.userpayfail";
	public static String QRCodeSuccess = "com.ralsadex.usercenter.QRCodeSuccess";
	public static String QRCodeFail = "com.ralsadex.usercenter.QRCodeFail";
	public static String EDIT_ADDRESS_FINISH = "com.ralsadex.usercenter.editAddressSuccess";
	/**
	 * Trade fields below are overwritten by every checkTradeInfo call, even when validation then
	 * fails. They hold only the most recent trade, and userPay and userPayDirect read them right
	 * after the check.
	 */
	public String qr_code_url = null;
	public String trade_no = null;
	public String out_trade_no = null;
	public String pay_result = null;
	public Bitmap alipayQrBitmap = null;
	public String huan_id_third = null;
	public String product_desc = null;
	public String product_name = null;
	public String product_id = null;
	public int total_amount = -1;
	public String notify_url = null;
	public String merchant_code = null;
	public String order_time = null;
	public String thirduser_params = null;
	public boolean isCanCreditPay = false;
	public String app_pkgname = null;
	public String currency = null;
	public String time_expire = null;
	public String attach = null;
	public String mac = null;
	public String dnum = null;
	public String mHuanid = null;
	public String deviceId = null;
	public String orderTimeTotal = null;
	public static boolean notifyPayResult = false;
	public String payType = null;
	public OrderData data = null;
	public Pay pay = null;
	UserInfo info = null;
	/**
	 * Request and response holders shared with getUserInfoThread. The thread writes outUserInfo,
	 * and the callers read it only after join returns.
	 */
	st_user_info inUserInfo = new st_user_info();
	st_user_info outUserInfo = new st_user_info();
	/**
	 * Written by getUserInfoThread. The string "false" marks a successful request, as with the
	 * other helper results in this class.
	 */
	String errorCode = "";
	UserHttpClientHelper userHttpClientHelper = new UserHttpClientHelper();
	UserClientParseHelper userClientParseHelper = new UserClientParseHelper();
	private String TAG = "userCenterLog...LoginPayTask";
	MySqlCommon mySqlcommon = null;
	/**
	 * Static, so every instance and thread sees the same value. It is set from the stored login
	 * flag by isUserLogin and getUserDetail, and from the server reply by tclDeviceUserLogin.
	 * getUserInfoThread reads it to decide the login bit.
	 */
	private static int loginFlag = -1;
	public HashMap<String, String> orderDataMap;
	/**
	 * Kept by getInstance. Only the context of the first call is ever used.
	 */
	public static LoginPayTask loginPayTask = null;
	/**
	 * A null context leaves the resolver, the database helper and the receiver unset. Otherwise
	 * the receiver is registered here, so broadcasts can arrive as soon as construction ends.
	 */
	public LoginPayTask(Context context) {
		Log.d(TAG, "===LoginPayTask=== mIntentReceiver:"+mIntentReceiver);
		if(context == null) {
			Log.d(TAG,"LoginPayTask==========>>>>> context is null!!! ");
		} else {
			this.mContext = context;
			this.mResolver = context.getContentResolver();
			mySqlcommon = new MySqlCommon();
			mIntentReceiver = new MyBroadcastReceiver();

			IntentFilter filter = new IntentFilter();
			filter.addAction(LoginPayTask.LOGIN_SUCEESS);
			filter.addAction(LoginPayTask.LOGIN_FAIL);
			filter.addAction(LoginPayTask.PAY_SUCEESS);
			filter.addAction(LoginPayTask.PAY_FAIL);
			filter.addAction(LoginPayTask.QRCodeSuccess);
			filter.addAction(LoginPayTask.QRCodeFail);
			filter.addAction(LoginPayTask.EDIT_ADDRESS_FINISH);
			context.registerReceiver(mIntentReceiver, filter);			
		}			
	}

	/**
	 * Returns the cached instance once one exists, ignoring c on later calls.
	 */
	public static LoginPayTask getInstance(Context c) {
		Log.d("userCenterLog...LoginPayTask", "===getInstance=== loginPayTask:"+loginPayTask);
		if(loginPayTask == null) {
			loginPayTask = new LoginPayTask(c);
		}
		return loginPayTask;
	}

	@Override
	public UserInfo isUserLogin(String appid) {
		Log.d(TAG, "0311 isUserLogin enter"+appid);
		
		info = new UserInfo();
		try {
			if(mySqlcommon.getLoginFlag(mResolver)==null||mySqlcommon.getLoginFlag(mResolver).isEmpty()) {
				Log.d(TAG, "if mySqlcommon null or isEmpty");
				info.set_user_login(false);
			} else {
				loginFlag = Integer.parseInt(mySqlcommon.getLoginFlag(mResolver));
				Log.d(TAG, "isUserLogin loginFlag:"+loginFlag);

				if( loginFlag == 1){
					info.set_user_login(true);
					
					String accountInfo  = mySqlcommon.getAccountInfo(mResolver);
					Log.d(TAG, "isUserLogin accountInfo:"+accountInfo);
					// Account strings of five characters or fewer are treated as holding no usable
					// JSON, so the details are fetched from the server instead.
					if(accountInfo.length() > 5) {
						JSONObject user_object = new JSONObject(accountInfo);
						info.set_huan_id(user_object.getString("huanid"));
						info.set_user_nickname(user_object.getString("nickname"));
						// The login account falls back to the huanid when the stored mobile is
						// empty.
						if(user_object.getString("mobile")!=null&&!user_object.getString("mobile").isEmpty()) {
							info.set_login_account(user_object.getString("mobile"));
						} else {
							info.set_login_account(user_object.getString("huanid"));
						}
					} else {
						// join blocks the caller until the worker has copied the server reply into
						// info. That way the returned object already carries the fetched fields.
						Thread infoThread = new getUserInfoThread();
						infoThread.start();
						try {
							infoThread.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					info.set_user_login(false);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		Log.d(TAG, "isUserLogin loginflag:"+info.get_user_logIn());
		
		return info;
	}

	/**
	 * Reads only the first line of ServerConstants.TEST_TXT_FILE and takes the text after the
	 * first "=". For example, "key=false" yields "false", which switches UserHttpClientHelper to
	 * its other URL set. A line without "=" is taken whole, because indexOf returns -1 and
	 * substring(0) follows.
	 */
	private void setPlantType() {
		File file = new File(ServerConstants.TEST_TXT_FILE);
		if(file.exists() && file.canRead()) {
			try {
				FileReader read = new FileReader(file);
				BufferedReader br = new BufferedReader(read);
				String plantType = br.readLine();
				if(plantType!=null) {
					String temp = plantType.substring(plantType.indexOf("=")+1);
					if(temp.equalsIgnoreCase("false")) {
						Log.i(TAG, "set test plantType");
						UserHttpClientHelper.setUrl();
					}
				}	
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		} 
	}

	/**
	 * Runs tclDeviceUserLogin off the caller's thread. getUserState starts it and joins it right
	 * away.
	 */
	class autoLoginThread extends Thread {
		@Override
		public void run() {
			Log.i(TAG, "logInAndInitTCloudThread in ...");

			Log.i(TAG, "tclDeviceUserLogin in ...");
			tclDeviceUserLogin();

		}
	}
	//--- 函数功能：设备登陆接口---
	public void tclDeviceUserLogin(){
		// Sends the stored device identity and OS description to the server as a device login,
		// then persists the returned huanid, token and active key. Precondition: the field info
		// must already be non-null, because a registered-user reply is written into it.
		// getUserState creates info just before starting autoLoginThread.
		st_user_info outUserInfo = new st_user_info();

		st_device_info inDeviceInfo = new st_device_info();
		st_device_info outDeviceInfo = new st_device_info();

		st_os_info inOsInfo = new st_os_info();
		UserHttpClientHelper userHttpClientHelper = new UserHttpClientHelper();

		try {

			inDeviceInfo.setdevice_id(SqlCommon.getDeviceid(mResolver));
			inDeviceInfo.setdevice_num(SqlCommon.getDum(mResolver));
			inDeviceInfo.setactive_key(SqlCommon.getActiveKey(mResolver));
			// No separator is added, so release "9" gives "Android9".
			String ostype = new StringBuilder().append("Android").append(
					Build.VERSION.RELEASE).toString();
			String kernelversion = TDeviceInfo.getInstance().getHardwareVersion();
			String osversion = TDeviceInfo.getInstance().getSoftwareVersion();

			
			Log.d(TAG, "tclDeviceUserLogin  ostype:"+ostype
					+" kernelversion:"+kernelversion
					+" osversion:"+osversion);

			inOsInfo.set_ostype(ostype);
			inOsInfo.set_kernelversion(kernelversion);
			inOsInfo.set_osversion(osversion);
			inOsInfo.set_javainfo("");
			inOsInfo.set_webinfo("");
			inOsInfo.set_flashinfo("");	
			String errorCode = userHttpClientHelper.tcl_deviceuser_login(inDeviceInfo, inOsInfo, outDeviceInfo, outUserInfo);
			Log.i(TAG, "errorCode in tcl_deviceuser_login = "+errorCode);
			// Only a "false" error code counts as success. Any other value leaves loginFlag and
			// info untouched.
			if(errorCode.equals("false")){
				String mHuanid = outUserInfo.get_huan_id();
				String userToken = outUserInfo.get_user_token();

				Log.i(TAG, "mHuanid = "+mHuanid);

				// The identity is stored before the default-login check, so it is saved for both
				// default and registered users.
				RootApp.sqlcommon.updateHuanidRecord(mHuanid, mResolver);
				RootApp.sqlcommon.updateTokenRecord(userToken, mResolver);
				RootApp.sqlcommon.updateActivekeyRecord(outDeviceInfo.getactive_key(), mResolver);

				String defaultFlag = outUserInfo.get_default_login();
				Log.i(TAG, "defaultFlag = "+defaultFlag);
				// A missing or empty flag, or the number 1, means the server logged in a default
				// device user, so loginFlag becomes 0. Any other number means a registered user,
				// so loginFlag becomes 1 and info is filled. A non-numeric flag throws inside
				// parseInt and ends in the catch below.
				if(defaultFlag != null && !defaultFlag.isEmpty()){
					if(Integer.parseInt(defaultFlag) == 1){
						//it's login default user,用户没有登录，尝试段设备登录
						Log.i(TAG, "for default user......");
						loginFlag = 0;
					}else{
						Log.i(TAG, "for registered user...... "+
								"huan_id:"+outUserInfo.get_huan_id() +
								"  login_account:"+outUserInfo.get_user_mobile()+
								"  :"+outUserInfo.get_loginput());
						loginFlag = 1;

						info.set_user_login(true);
						info.set_huan_id(outUserInfo.get_huan_id());
						info.set_user_token(outUserInfo.get_user_token());
						info.set_login_account(outUserInfo.get_loginput());
					}
				}else{
					Log.i(TAG, "for default user......defaultFlag:"+defaultFlag);
					//it's login default user ,用户没有登录，尝试段设备登录
					loginFlag = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public UserInfo getUserDetail(String appid) {
		Log.i(TAG, "0401-1440 getUserDetail in ===============>>>>");
		
		info = new UserInfo();
		try {
			loginFlag = Integer.parseInt(mySqlcommon.getLoginFlag(mResolver));
			Log.d(TAG, "getUserDetail loginFlag:"+loginFlag);

			if( loginFlag == 1){
				info.set_user_login(true);
				
				String accountInfo  = mySqlcommon.getAccountInfo(mResolver);
				String type = mySqlcommon.getLoginType(mResolver);
				Log.d(TAG, "getUserDetail accountInfo:"+accountInfo);
				Log.d(TAG, "getUserDetail type:"+type);
				if(accountInfo.length() > 5) {
					JSONObject user_object = new JSONObject(accountInfo);
					info.set_huan_id(user_object.getString("huanid"));
					info.set_user_nickname(user_object.getString("nickname"));
					if(user_object.getString("mobile")!=null&&!user_object.getString("mobile").isEmpty()) {
						info.set_login_account(user_object.getString("mobile"));
					} else {
						info.set_login_account(user_object.getString("huanid"));
					}
					info.set_login_type(type);
					if(type.equals("qq")) {
						Log.d(TAG, "getUserDetail qq");
						info.set_external_params(user_object.getString("external_params"));
					}
				} else {
					Thread infoThread = new getUserInfoThread();
					infoThread.start();
					try {
						infoThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				info.set_user_login(false);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		Log.d(TAG, "getUserDetail loginflag:"+info.get_user_logIn());
		
		return info;
	}

	/**
	 * Fetches the person info into outUserInfo and copies it into info only when the helper
	 * returns "false". The login bit follows the static loginFlag, so the caller must have set
	 * that flag first. Both callers do so before starting this thread.
	 */
	class getUserInfoThread extends Thread {
		@Override
		public void run() {
			try {
				errorCode = userHttpClientHelper.get_user_personinfo(inUserInfo, outUserInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(errorCode.equals("false")){
				Log.d(TAG, "getUserInfoThread  loginFlag:"+loginFlag);
				if(loginFlag == 1){
					info.set_user_login(true);
				} else {
					info.set_user_login(false);
				}
				info.set_huan_id(outUserInfo.get_huan_id());
				info.set_user_token(outUserInfo.get_user_token());
				info.set_headurl(outUserInfo.get_headurl());				
				info.set_login_account(outUserInfo.get_user_mobile());				
				info.set_user_nickname(outUserInfo.get_user_nickname());
				Log.i(TAG, "huan_id ===============>>>>"+outUserInfo.get_huan_id()+
							"  "+outUserInfo.get_default_login());
				Log.i(TAG, "headurl ===============>>>>"+outUserInfo.get_headurl());
				Log.i(TAG, "login_account ===============>>>>"+outUserInfo.get_user_mobile());
				Log.i(TAG, "user_nickname ===============>>>>"+outUserInfo.get_user_nickname());
			}
		}
	}
		/**
		 * 功能简介：初始化登录界面<br>
		 * 参数介绍：isShowUserCenter 是否显示个人中心的tap<br>
		 * 参数 listener 回调接口<br>
		 * 接口说明：唤起 Activity 激活登陆界面，并且界面会回复结果<br>
		 * @return void
		 */
		@Override
		public void userLogin(String appid, Boolean isShowUserCenter, ILoginListener mlistener) {
			// Starts LogInActivity in the user-center package in a new task. The outcome arrives
			// later as a LOGIN_SUCEESS or LOGIN_FAIL broadcast, which goes to the listener stored
			// here.
			Log.d(TAG, "userLogin appid:"+appid+", isShowUserCenter:"+isShowUserCenter);
			loginListener = mlistener;
			Bundle bundle = new Bundle();
			// The extras tell the activity it was opened by a third-party caller and whether to
			// show the user-center tab.
			bundle.putBoolean("isThirdPartIssue", true);
			bundle.putBoolean("isShowUserCenter", isShowUserCenter);
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			ComponentName comp = new ComponentName("com.ralsadex.usercenter",
					"com.ralsadex.usercenter.LogInActivity");
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.setComponent(comp);
			mContext.startActivity(mIntent);
		}

		/**
		 * 功能简介：唤起支付界面<br>
		 * 参数介绍：参数 listener 回调接口 tradeinfo 交易信息 userinfo 用户信息<br>
		 * 接口说明：校验交易信息后启动支付界面，结果通过回调接口通知。<br>
		 * @return void
		 */
		@Override
		public void userPay(IPayListener mlistener, TradeInfo tradeinfo, UserInfo userinfo) {
			// Validates the trade, then opens RepaymentActivity with every trade field as an
			// extra. The pay result returns by broadcast to payListener. With flag false,
			// checkTradeInfo does not look at payType.
			Log.i(TAG, "0310 userPay in ...");
			payListener = mlistener;
			try {
				if(!checkTradeInfo(payListener, tradeinfo, false)) {
					return;
				}	

				// The first three characters of the merchant code are prefixed to the caller's
				// trade number. For example, merchant "ABC123" and trade "T001" give "ABCT001".
				// Codes shorter than three characters leave the number unchanged.
				if(merchant_code != null && merchant_code.length() > 2) {
						out_trade_no = merchant_code.substring(0, 3)+out_trade_no;
				}
	
				// Built after the prefix is applied, so the attach "tradeno" matches the
				// out_trade_no sent to the activity.
				attach = buildThirdBillAttachJason(thirduser_params, notify_url, out_trade_no, merchant_code);
				Log.i(TAG, "attach = "+attach);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isThirdPartIssue", true);
				bundle.putString("app_pkgname", app_pkgname);
				bundle.putString("product_name", product_name);
				bundle.putString("product_id", product_id);
				bundle.putString("product_desc", product_desc);
				bundle.putInt("total_amount", total_amount);
				bundle.putString("notify_url", notify_url);
				bundle.putString("merchant_code", merchant_code);
				bundle.putString("out_trade_no", out_trade_no);
				bundle.putString("order_time", order_time);
				bundle.putString("time_expire", time_expire);
				bundle.putBoolean("isCanCreditPay", isCanCreditPay);
				bundle.putString("attach", attach);
				Intent mIntent = new Intent();
				mIntent.putExtras(bundle);
				ComponentName comp = new ComponentName("com.ralsadex.usercenter",
						"com.ralsadex.usercenter.RepaymentActivity");
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.setComponent(comp);
				mContext.startActivity(mIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void userPayDirect(IPayListener mlistener, TradeInfo tradeinfo, UserInfo userinfo, String mpayType) {
			// Pays without opening RepaymentActivity. The order map goes to Pay for either the
			// Alipay or the WeChat channel, and the payment runs inside this process.
			Log.i(TAG, "userPayDirect in ...payType:"+mpayType);
			payListener = mlistener;
			// Must be stored before checkTradeInfo, because the check reads the payType field, not
			// the argument.
			payType = mpayType;
			try {
				if(!checkTradeInfo(payListener, tradeinfo, true)) {
					return;
				}
				if(merchant_code != null && merchant_code.length() > 2) {
						out_trade_no = merchant_code.substring(0, 3)+out_trade_no;
				}
	
				attach = buildThirdBillAttachJason(thirduser_params, notify_url, out_trade_no, merchant_code);
				Log.i(TAG, "attach = "+attach);
	
	
				data = new OrderData();
				orderDataMap = new HashMap<String, String>();
				// Most values come straight from tradeinfo. out_trade_no and attach use the
				// prefixed trade number computed above.
				orderDataMap.put(Consts.IS_THIRD_PART, Integer.toString(Consts.isPay));
				orderDataMap.put(Consts.PRODUCT_NAME, tradeinfo.getproduct_name());
				orderDataMap.put(Consts.PRODUCT_ID, tradeinfo.getproduct_id());
				orderDataMap.put(Consts.PRODUCT_DESC, tradeinfo.getproduct_desc());
				orderDataMap.put(Consts.TOTAL_AMOUNT, String.valueOf(tradeinfo.gettotal_amount())); 
				orderDataMap.put(Consts.NOTIFY, tradeinfo.getnotify_url());
				orderDataMap.put(Consts.MERCHANT_CODE, tradeinfo.getmerchant_code());
				orderDataMap.put(Consts.ORDER_TIME, tradeinfo.getorder_time());
				orderDataMap.put(Consts.OUT_TRADE_NO, out_trade_no);
	
				orderDataMap.put(Consts.ATTACH, attach);
				orderDataMap.put(Consts.SPEND_TYPE, Consts.OTHER_BILL);
	
				// Replaces the stored context with the user-center package's context when it can
				// be created. Later startActivity calls through mContext then use that context as
				// well.
				mContext = getResourceContext(mContext);
				// checkTradeInfo has already limited payType to the Alipay or WeChat type, so
				// every non-Alipay value here is WeChat.
				if(mpayType.equals(Consts.ALI_PAYTYPE)) {
					orderDataMap.put(Consts.PAY_CHANNEL, Consts.ALIPAY_PAY_CHANNEL);
					data.setOrderData(orderDataMap);
					pay = new Pay(mContext,data,true,null);		
					pay.aliPay();
				} else {
					orderDataMap.put(Consts.PAY_CHANNEL, Consts.WECHAT_PAY_CHANNEL);
					data.setOrderData(orderDataMap);
					pay = new Pay(mContext,data,true,null);	
					pay.wechatPay();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//generate attach
		public String buildThirdBillAttachJason(String thirduser_params, String notify_url, 
			String out_trade_no, String merchant_code) {
			// Packs url, tradeno, mcode and a fixed pay_type of 1 into one JSON string.
			// thirduser_params is nested under "params". If the parameters are not valid JSON, the
			// exception is logged and the object keeps the keys put so far.
			JSONObject json = new JSONObject();
			try {
				json.put("url", notify_url);
				json.put("tradeno", out_trade_no);
				json.put("mcode", merchant_code);
				json.put("pay_type", 1);

				if(thirduser_params != null && !thirduser_params.isEmpty()) {
					JSONObject json_params = new JSONObject(thirduser_params);
					json.put("params", json_params);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d(TAG, "000 json_length="+json.toString().length());
			// Only the url is cleared, and its key stays. A 300-character result is reduced by the
			// url's length, but it can still be over 255 if the params alone are long.
			if(json.toString().length() > ATTACH_MAX_LENGTH) {
				// attach is too long then delete the url
				try {
					json.put("url", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.d(TAG, " json_length="+json.toString().length());
			return json.toString();
		}

		/**
		 * Copies every TradeInfo field into the public fields, then checks them, and reports a
		 * rejection through mlistener.onTradeFail as well as by returning false. When flag is
		 * true, the payType field must equal the Alipay or WeChat pay type.
		 */
		public boolean checkTradeInfo(IPayListener mlistener, TradeInfo tradeinfo, boolean flag) {
			try {
				product_name = tradeinfo.getproduct_name();
				product_id = tradeinfo.getproduct_id();
				product_desc = tradeinfo.getproduct_desc();
				total_amount = tradeinfo.gettotal_amount();
				notify_url = tradeinfo.getnotify_url();
				merchant_code = tradeinfo.getmerchant_code();
				out_trade_no = tradeinfo.getout_trade_no();
				order_time = tradeinfo.getorder_time();
				thirduser_params = tradeinfo.getthirduser_params();
				isCanCreditPay = tradeinfo.getCreditPayFlag();
				app_pkgname = tradeinfo.getapp_pkgname();
				currency = tradeinfo.getcurrency();
				time_expire = tradeinfo.gettime_expire();

				Log.i(TAG, "product_name = "+product_name);
				Log.i(TAG, "product_id = "+product_id);
				Log.i(TAG, "product_desc = "+product_desc);
				Log.i(TAG, "total_amount = "+total_amount);
				Log.i(TAG, "notify_url = "+notify_url);
				Log.i(TAG, "merchant_code = "+merchant_code);
				Log.i(TAG, "out_trade_no = "+out_trade_no);
				Log.i(TAG, "order_time = "+order_time);
				Log.i(TAG, "thirduser_params = "+thirduser_params);
				Log.i(TAG, "isCanCreditPay = "+isCanCreditPay);
				Log.i(TAG, "app_pkgname = "+app_pkgname);
				Log.i(TAG, "currency = "+currency);
				Log.i(TAG, "time_expire = "+time_expire);

				Log.d(TAG, "checkTradeInfo "+flag+", "+payType);
				if((flag) && (payType == null || payType.isEmpty() 
					|| (!payType.equals(Consts.ALI_PAYTYPE) && !payType.equals(Consts.WECHAT_PAYTYPE)))) {
					if(mlistener != null) {
						mlistener.onTradeFail("TradeInfo is Invalid");
					}
					return false;
				}

				// Every listed string must be non-null and non-empty, total_amount must be
				// positive, and time_expire must parse to an integer of at least 2. For example,
				// total_amount 0 or time_expire "1" is rejected.
				if(product_name == null || product_name.isEmpty() ||
					product_desc == null || product_desc.isEmpty() ||
					notify_url == null || notify_url.isEmpty() ||
					merchant_code == null || merchant_code.isEmpty() ||
					out_trade_no == null || out_trade_no.isEmpty() ||
					order_time == null || order_time.isEmpty() ||
					out_trade_no == null || out_trade_no.isEmpty() ||
					app_pkgname == null || app_pkgname.isEmpty() ||
					total_amount == 0 || total_amount < 0 ||
					Integer.parseInt(time_expire) < 2) {
					Log.d(TAG, "checkTradeInfo TradeInfo is Invalid!!!");
					if(mlistener != null) {
						mlistener.onTradeFail("TradeInfo is Invalid");
					}
					return false;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		/**
		 * Replaces the listener without starting anything. Later broadcasts go to the new one.
		 */
		public boolean addListener(ILoginListener listener) {
			this.loginListener = listener;
			return true;
		}
		
		public boolean addListener(IPayListener listener) {
			this.payListener = listener;
			return true;
		}	

		/**
		 * Dispatches each user-center broadcast to the listener that is stored when it arrives.
		 * Listeners that are null are skipped, and actions it does not recognize are ignored.
		 */
		private class MyBroadcastReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Log.i(TAG, "MyBroadcastReceiver action = "+action);
				// The success callback always reports a logged-in user. The huanid, nickname and
				// account are added only when the stored account string is longer than five
				// characters and parses as JSON.
				if(action.equals(LoginPayTask.LOGIN_SUCEESS)) {
					Log.v(TAG, "LOGIN_SUCEESS in ...");
						UserInfo userinfo = new UserInfo();
						userinfo.set_user_login(true);
						try{
							String accountInfo = mySqlcommon.getAccountInfo(mResolver);
							Log.d(TAG, "MyBroadcastReceiver accountInfo:"+accountInfo);
							if(accountInfo.length() > 5) {
								JSONObject user_object = new JSONObject(accountInfo);
								userinfo.set_huan_id(user_object.getString("huanid"));
								userinfo.set_user_nickname(user_object.getString("nickname"));
								if(user_object.getString("mobile")!=null&&!user_object.getString("mobile").isEmpty()) {
									userinfo.set_login_account(user_object.getString("mobile"));
								} else {
									userinfo.set_login_account(user_object.getString("huanid"));
								}
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
						if(loginListener != null) {
							loginListener.onLoginSuccess(userinfo);
						}
				}
				if(action.equals(LoginPayTask.LOGIN_FAIL)) {
					Log.v(TAG, "LOGIN_FAIL in ...");
					if(loginListener != null)
						loginListener.onLoginFail();
				}
				if(action.equals(LoginPayTask.PAY_SUCEESS)) {
					Log.v(TAG, "PAY_SUCEESS in ...");
					if(payListener != null)
						payListener.onTradeSuccess();
				}
				if(action.equals(LoginPayTask.PAY_FAIL)) {
					Log.v(TAG, "PAY_FAIL in ...");					
					// The failure reason comes from the "reason" extra and may be null if the
					// sender did not set it.
					String reason = intent.getStringExtra("reason");
					if(payListener != null)
						payListener.onTradeFail(reason);
				}
				if(action.equals(LoginPayTask.QRCodeSuccess)) {
					Log.v(TAG, "QRCodeSuccess in ...qr_code_url = "+qr_code_url);
					Log.v(TAG, "QRCodeSuccess in ...payListener  yyy = "+String.valueOf(payListener));
					// The QR code address is taken from the "qraddress" extra. The qr_code_url
					// field is only logged here.
					String qraddress = intent.getStringExtra("qraddress");
					Log.v(TAG, "QRCodeSuccess in ...qraddress = "+qraddress);
					if(payListener != null) 
					payListener.onQRCodeSuccess(qraddress);
				}
				if(action.equals(LoginPayTask.QRCodeFail)) {
					Log.v(TAG, "QRCodeFail in ...");
					String reason = intent.getStringExtra("reason");
					if(payListener != null) 
					payListener.onQRCodeFail(reason);
				}
				// Completes editDeliveryAddress, whose listener is stored in addressListener.
				if(action.equals(LoginPayTask.EDIT_ADDRESS_FINISH)) {
					Log.v(TAG, "EDIT_ADDRESS_FINISH in ...");
					if(addressListener!=null) {
						addressListener.onEditFinish();
					}
				}
			}
		}

	/**
	 * Produces a 17-digit local timestamp: year, month, day, hour, minute, second and millisecond,
	 * with no separators.
	 */
	public static String generateCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date curDate = new Date();
		String str = sdf.format(curDate);
		return str;
	}

	/**
	 * Asks the cloud helper for the repay order and stores its arrears_status in the shared field.
	 * getUserState reads that field after a fixed wait. The JSON value is expected as a string, so
	 * it is cast to String before parsing.
	 */
	class getUserStatusThread extends Thread {
		@Override
		public void run() {
			Log.i(TAG, "getUserStatusThread in ...");
			try {

				TCloudHelper tCloud = new TCloudHelper(mContext,handler);
				String str = tCloud.getRePayOrderTCloud(TCloudData.buildGetOrderMap());
				JSONObject json = new JSONObject(str);
				arrears_status = Integer.parseInt((String) json.get("arrears_status"));
				Log.d(TAG, "0218--- getUserStatusThread:"+arrears_status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	

	/**
	 * Passed to TCloudHelper. Incoming messages are only logged.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage msg = " + msg);
			int what = msg.what;
		}
	};

	/**
	 * 0 before each getUserState check. Values 2 and 3 are treated as arrears.
	 */
	int arrears_status = 0;

	/**
	 * 功能简介：获取用户登录的状态<br>
	 * 参数介绍：无<br>
	 * 接口说明：应用定期调用，如果返回为“0”，则调用登录界面。<br>
	 * 1   表示已经登录<br>
	 * 0   表示未登录<br>
	 * 2   表示已经登录，但账户欠费<br>
	 * @return int, 默认为 -1，
	 */
	@Override
	public int getUserState(String appid) {
		Log.d(TAG, "0218  getUserstate enter appid:"+appid);
		// -1 is returned for every appid except "222", which is the only one handled.
		int status = -1;
		if(appid.equals("222")) {
			arrears_status = 0;
			info = new UserInfo();
			// info is replaced before the thread starts because tclDeviceUserLogin writes a
			// registered login into it. The join makes isLogin reflect this call's server reply.
			Thread loginThread = new autoLoginThread();
			loginThread.start();
			try {
				loginThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			boolean isLogin = info.get_user_logIn();
			Log.d(TAG, "getUserState... isLogin:"+isLogin);
			
			if(isLogin) {
				// The status thread is not joined. After the 700 ms sleep, arrears_status holds
				// whatever the thread has stored by then, which is 0 if it has not finished.
				new getUserStatusThread().start();
				try {
					Thread.sleep(700);				
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	

				// For example, arrears_status 3 gives 2 (logged in with arrears), and 0 or 1 gives
				// 1.
				if(arrears_status == 2 || arrears_status == 3) {
					status = 2;
				}else {
					status = 1;
				}
			}else {
				status = 0;
			}
			
			Log.d(TAG, "getUserState status:" + status);			
 		}
		
		return status;
	}

	/**
	 * Returns a context for the user-center package so that Pay works with that package's
	 * resources. If the package context cannot be created, the given context is returned
	 * unchanged.
	 */
	public Context getResourceContext(Context ctx){    
		String resPackageName = "com.ralsadex.usercenter";    
		Context finalContext = null;    
		try {        
			finalContext = ctx.createPackageContext(resPackageName, Context.CONTEXT_IGNORE_SECURITY);    
		} catch (Exception e){        
			e.printStackTrace();   
		}    

		if (finalContext != null){    
			return finalContext; 
		}    

		return ctx; 
	}

	/**
	 * 功能简介：查询用户收货地址<br>
	 * 参数介绍：mlistener 回调接口<br>
	 * 接口说明：在单独线程中向服务端查询地址，获得地址时把地址列表交给回调。<br>
	 */
	@Override
	public void getDeliveryAddress(IAddressListener mlistener) {
		Log.d(TAG, "getDeliveryAddress ...");
		// The listener is stored before the thread starts, so the thread's callback uses it. A
		// later call replaces it for both threads.
		addressListener = mlistener;
		new getAddressThread().start();
	}

	/**
	 * Sends a GetUserDeliveryAddress request carrying the stored huanid and token over HTTPS. The
	 * reply is scanned as text, not parsed as JSON. onGetSuccess runs on this worker thread, and
	 * no callback is made when the reply has no address or the request throws.
	 */
	class getAddressThread extends Thread {
		@Override
		public void run() {
			try {
				JSONObject mObject = new JSONObject();
				mObject.put("action", "GetUserDeliveryAddress");
				JSONObject new_child_obj = new JSONObject();
				String huanid = SqlCommon.getHuanid(mResolver);
				String token = SqlCommon.getToken(mResolver);
				new_child_obj.put("huanid", huanid);
				new_child_obj.put("token", token);
				mObject.put("user", new_child_obj);
				String message = new String(mObject.toString());
				Log.i(TAG, "getAddressThread send message, huanid = " + huanid);
				UserClientParseHelper common = new UserClientParseHelper();
				String out_http_msg = common.do_https_request(
					UserHttpClientHelper.httpsurl, message);
				Log.i(TAG, "getAddressThread reveive = " + out_http_msg);

				List<String> addressList = new ArrayList<String>();
				// Everything from the first "address" to the end of the reply is searched, so any
				// braces after it are included as well.
				if(out_http_msg.contains("address")) {
					String addressInfo = out_http_msg.substring(out_http_msg.indexOf("address"),
						out_http_msg.length()).trim().trim();

					// The non-greedy pattern matches each brace pair up to the first closing
					// brace. For example, `[{"a":1},{"b":2}]` yields two entries, and a nested
					// object would be cut at its inner closing brace.
					String regex = "\\{.*?\\}"; 
        			Pattern pattern = Pattern.compile(regex); 
        			Matcher matcher = pattern.matcher(addressInfo); 
        			while (matcher.find()) { 
        				addressList.add(matcher.group());   
        			} 
        			Log.d(TAG, "address size="+addressList.size());

        			if(addressListener!=null) {
        				addressListener.onGetSuccess(addressList);
        			}
				} else {
					Log.d(TAG, "getAddressThread not have address");
				}			
			} catch (Exception e) {
				Log.d(TAG, "getAddressThread  Exception !!!");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 功能简介：编辑收货地址<br>
	 * 参数介绍：mlistener 回调接口<br>
	 * 接口说明：唤起地址二维码界面，编辑完成后通过回调通知。<br>
	 */
	@Override
	public void editDeliveryAddress(IAddressListener mlistener) {
		// Opens AddressQrcodeActivity in the user-center package. Completion arrives as the
		// EDIT_ADDRESS_FINISH broadcast, which calls onEditFinish on the listener stored here.
		Log.d(TAG, "editDeliveryAddress ...");
		addressListener = mlistener;
		Intent mIntent = new Intent();
		ComponentName comp = new ComponentName("com.ralsadex.usercenter",
			"com.ralsadex.usercenter.AddressQrcodeActivity");
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.setComponent(comp);
		mContext.startActivity(mIntent);	
	}

}
