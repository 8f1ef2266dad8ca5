/*
 * Application subclass that, when the process starts, sets up analytics, maps, push, image
 * loading, ads, and payment or stats SDKs chosen per channel. It also reads manifest meta-data
 * into static fields that screens read through static getters. onCreate stores the instance first,
 * then builds the image loader, then runs initConfigInfo, which derives device, login and page
 * flags before choosing the channel branch. All state is process-wide and static except
 * accountData and topicIDs. getInstance returns null until onCreate has run.
 */
package com.selrito.androidtv;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.dangbei.euthenia.manager.DangbeiAdManager;
import com.db.android.api.AdSystem;
import com.cynovia.aliyunpay.AliyunConfig;
import com.cynovia.dangbei.DangbeiConfig;
import com.cynovia.xiaomi.XiaomiConfig;
import com.letv.tvos.intermodal.LeIntermodalSdk;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.common.Constant;
import com.selrito.androidtv.data.AccountData;
import com.selrito.androidtv.entity.AppEnterData;
import com.selrito.androidtv.entity.HotspotItemData;
import com.selrito.androidtv.entity.HotspotListData;
import com.selrito.androidtv.entity.TopicItemData;
import com.selrito.androidtv.entity.TopicListData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.DeviceUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.yunos.tv.apppaysdk.business.AppPaySDK;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

public class AppContext extends Application {

	public static final int NUM_FAVORITE_SHOW = 50;			// 最多显示的收藏数

	public static final int NUM_RECENT_SHOW = 50;			// 最多显示的最近观看数

	public static final int NUM_ORDER_SHOW = 50;

	/**
	 * Set only by initAliyunPay, which runs only on channel 1001, and holds what AppPaySDK.init
	 * returned; on every other channel it stays false.
	 */
	public static boolean isAliyunSdkInited = false;

	/**
	 * Assigned in onCreate before initConfigInfo and the broadcast action line, because both read
	 * it.
	 */
	private static AppContext mAppContext;

	/**
	 * Cleared at startup when the built device model contains rtd299x; otherwise it stays true.
	 */
	public static boolean isVideoSupportScreenChange = true;

	private static int sAvailablePoints;

	public static boolean isMainPage;

	// Cleared by a screen's actionStart and set again once the screen is built, so double presses open one screen.
	public static boolean clickable = true;

	public static boolean getLL;

	public static boolean inProgramList;

	private static int userDeviceID;

	/**
	 * Set true only on channel 1004, and only when the Mi pay proxy reports the feature as
	 * supported.
	 */
	public static boolean isSupportMiPay;

	public static boolean isSupportThirdPay = true;

	public static String urgentNotifyData;

	public static boolean hasNotifyToShow;

	public static String sCity;

	public static final String MIAN_CATEGORY_ID = "30";
	public static final String MIAN_PRODUCT_PACKAGE_ID = "2";

	public static String[] productPackageIDs = {
			"4", "10", "14", "16", "17", "5", "15", "13", "7", "8", "18", "12",
			"6", "9", "11", "3", "2"
	};

	public static String[] topicNames;
	public static String recruitImage;
	public static String aboutImage;

	public static double orderBalance;
	public static AppEnterData appEnterData;

	/** 图片配置 */
	public static DisplayImageOptions	roundedLoadingOption;
	public static DisplayImageOptions	simpleOption;

	/**
	 * Replaced at startup by the BYLIFE_CHANNEL meta-data, whose fallback is also 1999; the value
	 * decides which pay or stats SDK initConfigInfo starts.
	 */
	public static int sChannelID = 1999;

	public static ArrayList<HotspotItemData> hotspotList = new ArrayList<HotspotItemData>();
	public static ArrayList<HotspotItemData> personspotList = new ArrayList<HotspotItemData>();
	public static ArrayList<HotspotItemData> discoverspotList = new ArrayList<HotspotItemData>();
	public static ArrayList<TopicItemData> topicList =new ArrayList<TopicItemData>();

	/**
	 * Read from the CUSTOM_LOGIN meta-data; when it is false, initConfigInfo also sets isAnon to
	 * false.
	 */
	private static boolean needOTTLogin = true;
	private static boolean isAnon = true;
	private static boolean isThirdLogin = false;

	private static String sDeviceID;
	private static String sDeviceManufacturer;
	private static String sDeviceModel;
	private static String sCategoryID;
	public static String sPreDeviceID;
	private static String sToken;
	private static String sTvBoxMark;
	private static String sSignKey;
	/**
	 * Stays "0" only until initConfigInfo stores the versionCode as text.
	 */
	private static String sAppVersion = "0";
	public static boolean g_isFirstEnter = true;

	/**
	 * Colon-joined topic ids that getLocalTopicArray builds from resources.
	 */
	private String topicIDs = "";

	private AccountData accountData = null;

	/**
	 * Set true at startup only for channels 1011 and 1012 when isMainPage is false.
	 */
	private static boolean isHideShowThem;

	private static boolean isMaskMain;

	public static BitmapDrawable bgDrawable;

	public static LatLng bkxyPosPT = null;

	public static String lastColumnID;

	@Override
	public void onCreate() {
		super.onCreate();
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.enableEncrypt(true);
		SDKInitializer.initialize(getApplicationContext());
		// Must come before initConfigInfo and the MESSAGE_RECEIVED_ACTION line, which read
		// mAppContext instead of this.
		mAppContext = this;
		// Class.forName also runs the class's static initialization, here on the main thread; a
		// failure is only printed.
		try
		{
			// 预先加载 AsyncTask 类
			Class.forName("android.os.AsyncTask");
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		// Built from the package name so that each installed flavor gets its own broadcast action,
		// e.g. "com.syvivel.leisureTime.MESSAGE_RECEIVED_ACTION". Receivers must build the same
		// string.
		Constant.MESSAGE_RECEIVED_ACTION = mAppContext.getPackageName() +
				".MESSAGE_RECEIVED_ACTION";
		// Images are set up first, then the meta-data config, which also starts the ad and channel
		// SDKs.
		initImageLoader(getApplicationContext());
		initConfigInfo();
	}

	/** 初始化Imageloader */
	private void initImageLoader(Context context) {
		// Sizes are in bytes: 5 × 1024 × 1024 = 5,242,880 for memory and 50 × 1024 × 1024 =
		// 52,428,800 for disk.
		final int fileCacheSize = 50;
		final int threadPoolSize = 3;
		final int maxMemoryCacheSize = (1024 * 1024) * 5; // 5M
		final int diskCacheSize = (1024 * 1024) * fileCacheSize; // 50M
		// The cache lives under the app's private files directory, so it needs no storage
		// permission.
		File cacheDir = new File(this.getFilesDir() + "/imageloader/Cache");
		// 对ImageLoader进行基本配置, 在ImageLoader中还可以进行很多配置
		// 比如线程相关的，Cache相关的，Display相关的
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(threadPoolSize)
				.memoryCache(
						new UsingFreqLimitedMemoryCache(maxMemoryCacheSize))
				.memoryCacheSize(maxMemoryCacheSize)
				.diskCacheSize(diskCacheSize)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(createDiskCache(cacheDir, diskCacheSize)).build();
		// The loader uses three worker threads at NORM_PRIORITY − 2 = 3 and processes LIFO, so the
		// newest request loads first. It keeps one decoded size per URI in memory and names disk
		// files by MD5.
		ImageLoader.getInstance().init(config);
		// Shows default_loading_image while loading and rounds corners by the image_corner
		// dimension. It caches in memory and on disk, downsamples by an integer factor and decodes
		// to RGB_565, which takes 2 bytes per pixel instead of 4 for ARGB_8888.
		roundedLoadingOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_loading_image)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.image_corner)))
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Same caching and decoding as roundedLoadingOption, without the placeholder or rounded
		// corners.
		simpleOption = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** Size-limited disk cache; null lets the loader build its default size-limited cache. */
	private static DiskCache createDiskCache(File cacheDir, long maxSize) {
		try {
			return new LruDiskCache(cacheDir, new Md5FileNameGenerator(), maxSize);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Also fills topicNames. Appends each id plus ':' to the current topicIDs, then drops the
	 * final colon: ["5","9"] on an empty value gives "5:9". If the result would be empty,
	 * substring(0, -1) throws, so the resource array must hold at least one id.
	 */
	public  String getLocalTopicArray(){
		String[] tmpTopicIDs = getResources().getStringArray(R.array.topicidarray);
		topicNames = getResources().getStringArray(R.array.topicnames);
		for(int i=0;i<tmpTopicIDs.length;i++){
			this.topicIDs+=tmpTopicIDs[i]+":";
		}
		topicIDs= topicIDs.substring(0,topicIDs.length()-1);
		return topicIDs;
	}

	private void initConfigInfo() {
		sChannelID = CommonUtility.toInteger(ConfigUtility.getStringMetaData(mAppContext, "BYLIFE_CHANNEL",
			"1999"));
		setSignKey(ConfigUtility.getStringMetaData(mAppContext, "BYLIFE_SIGN_KEY", null));
		// A JVM system property can override the server base URL; otherwise the built-in default
		// is used.
		HttpURL.SERVER_URL = System.getProperty("app.g2.server.url", "http://server.example/");
		sCategoryID = ConfigUtility.getStringMetaData(mAppContext, "CATEGORY_CODE", MIAN_CATEGORY_ID);
		sTvBoxMark = ConfigUtility.getStringMetaData(mAppContext, "TV_BOX_MARK", "1");

		sDeviceID = DeviceUtility.getDeviceID(mAppContext);

		// Concatenation turns the map value into text; a missing versionCode entry would give
		// "null".
		setsAppVersion("" + CommonUtility.getMapVersion(mAppContext).get("versionCode"));

		sDeviceManufacturer = android.os.Build.MANUFACTURER;
		// PRODUCT is appended only when it is non-blank: MODEL "X1" with PRODUCT "abc" gives
		// "X1(abc)", and a blank PRODUCT gives "X1".
		if ((android.os.Build.PRODUCT != null) && (android.os.Build.PRODUCT.trim().length() > 0)) {
			sDeviceModel = android.os.Build.MODEL + "(" + android.os.Build.PRODUCT + ")";
		} else {
			sDeviceModel = android.os.Build.MODEL;
		}
		needOTTLogin = ConfigUtility.getBooleanMetaData(mAppContext, "CUSTOM_LOGIN", true);
		if (!needOTTLogin) {
			setAnon(false);
		}
		isThirdLogin = ConfigUtility.getBooleanMetaData(mAppContext, "THIRD_LOGIN", false);
		isMaskMain =  ConfigUtility.getBooleanMetaData(mAppContext, "MASK_MAIN" , false);
		// True when the category is "30" or MASK_MAIN is set; it must be computed before the
		// channel branch, which reads it for 1011 and 1012.
		isMainPage = MIAN_CATEGORY_ID.equals(getCategoryID()) || isMaskMain();
		getLocalTopicArray();
		// Ads are initialized on every channel, before the channel-specific SDKs.
		initAliDangBeiAd();

		// At most one branch runs for a channel value; any other value starts no pay or stats SDK.
		if (1004 == sChannelID) {
			// 支付的部分
			if (XiaomiConfig.getMiPayProxy(mAppContext).isSupportFeature()) {
				isSupportMiPay = true;
			}
			initXiaoMiStat(mAppContext);
		} else if (1005 == sChannelID) {
			initLetvPay(mAppContext);
		} else if (1012 == sChannelID || 1011 == sChannelID) {
			if (!isMainPage) {
				isHideShowThem = true;
			}
		} else if (1001 == sChannelID) {
			initAliyunPay(mAppContext);
		}

		// Case-insensitive substring test on the built model string, so "XYZ(RTD2995)" matches.
		if (("" + sDeviceModel).toLowerCase().indexOf("rtd299x") > -1) {
			isVideoSupportScreenChange = false;
		}

	}

	/** 初始化阿里云支付 */
	private void initAliyunPay(AppContext aCtx) {
		// The boolean result records whether the pay SDK started; the key and secret come from
		// AliyunConfig.
		isAliyunSdkInited = AppPaySDK.init(aCtx, AliyunConfig.getAppKey(aCtx), AliyunConfig.getAppSecret(aCtx));
	}

	/** 初始化统计 */
	private void initXiaoMiStat(Context aCx) {
		MiStatInterface.initialize(aCx, ("" + XiaomiConfig.getAppId(aCx)), XiaomiConfig.getAppKey(aCx), getCategoryID());
		MiStatInterface.setUploadPolicy(0, 0L);
	}

	/** 初始化乐视支付 */
	private void initLetvPay(Context aCx) {
		Log.e("initLetvPay", "============initLetvPay==============");

		LeIntermodalSdk.getInstance().setDebug(false); //设置是否输出log
		LeIntermodalSdk.getInstance().init(aCx);


	}

	/** 初始化广告 */
	 private void initAliDangBeiAd() {
		// One key and secret pair is passed to both DangbeiAdManager and AdSystem.
		String lAppKey = DangbeiConfig.getAppKey(mAppContext);
		String lAppScrect = DangbeiConfig.getAppSecret(mAppContext);
		// 当贝
		DangbeiAdManager.init(this, lAppKey, lAppScrect);
		// 阿里妈妈
		AdSystem.getInstance(this).init(lAppKey, lAppScrect);
		AdSystem.setLogState(false);
	 }

	public static AppContext getInstance() {
		return mAppContext;
	}

	/** 判断网络是否连接 */
	public boolean isNetworkConnected() {

		// A network that is still connecting counts as connected; no active network gives false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}

	}

	/** 判断当前是否是wifi模式 */
	public boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Checks only the active network's type, not whether it has finished connecting.
		if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else {
			return false;
		}
	}

	public HotspotListData getHotspotData(int hotType) {
		HotspotListData hotspotListData = HttpUtility.getHotspotData(mAppContext, hotType);
		return hotspotListData;
	}

	public TopicListData getTopicList(){
		TopicListData topicData=HttpUtility.getTopicData(mAppContext);
		return topicData;
	}

	public AccountData getAccountData() {
		return accountData;
	}

	public void setAccountData(AccountData accountData) {
		this.accountData = accountData;
	}

	public static String getsToken() {
		return sToken;
	}

	public static void setsToken(String aToken) {
		// The token is stored first. A non-null token also becomes the push alias, with hyphens
		// turned into underscores: "ab-12-cd" becomes "ab_12_cd". The callback only logs the
		// status, and null leaves the alias as it was.
		sToken = aToken;
		if (null != aToken) {
			JPushInterface.setAlias(getInstance(), aToken.replace("-", "_"), new TagAliasCallback() {

				@Override
				public void gotResult(int responseCode, String aInfo, Set<String> aSet) {
					Log.d("JPushInterface.setAlias", "status: " + responseCode + "   result: " + aInfo);
				}
			});
		}
	}

	public static String getCity() {
		// An unset city falls back to a fixed default on first read, so setCity(null) brings the
		// default back.
		if (null == sCity) {
			sCity ="深圳";
		}
		return sCity;
	}

	public static void setCity(String aCity) {
		sCity = aCity;
	}


	public static int getChannelID() {
		return sChannelID;
	}

	/**
	 * Instance method that writes the shared static field; the parameter shadows it, hence the
	 * class-qualified assignment.
	 */
	public void setChannelID(int sChannelID) {
		AppContext.sChannelID = sChannelID;
	}

	public static String getDeviceID() {
		return sDeviceID;
	}

	public void setDeviceID(String aDeviceID) {
		AppContext.sDeviceID = aDeviceID;
	}

	public static String getsDeviceManufacturer() {
		return sDeviceManufacturer;
	}

	public void setsDeviceManufacturer(String aDeviceManufacturer) {
		AppContext.sDeviceManufacturer = aDeviceManufacturer;
	}

	public static String getsDeviceModel() {
		return sDeviceModel;
	}

	public void setsDeviceModel(String aDeviceModel) {
		AppContext.sDeviceModel = aDeviceModel;
	}

	public static String getCategoryID() {
		return sCategoryID;
	}

	public void setCategoryID(String sCategoryID) {
		AppContext.sCategoryID = sCategoryID;
	}

	public static String getTvBoxMark() {
		return sTvBoxMark;
	}

	public void setTvBoxMark(String sTvBoxMark) {
		AppContext.sTvBoxMark = sTvBoxMark;
	}

	public String getTopicIDs() {
		return topicIDs;
	}

	public void setTopicIDs(String topicIDs) {
		this.topicIDs = topicIDs;
	}

	public static boolean isAnon() {
		return isAnon;
	}

	public static void setAnon(boolean aIsAnon) {
		isAnon = aIsAnon;
	}

	public static boolean isNeedOTTLogin() {
		return needOTTLogin;
	}

	public static void setNeedOTTLogin(boolean aNeedOTTLogin) {
		needOTTLogin = aNeedOTTLogin;
	}

	public static boolean isThirdLogin() {
		return isThirdLogin;
	}

	public static void setThirdLogin(boolean aIsThirdLogin) {
		isThirdLogin = aIsThirdLogin;
	}

	public static boolean isMaskMain() {
		return isMaskMain;
	}

	public static void setMaskMain(boolean aIsMaskMain) {
		isMaskMain = aIsMaskMain;
	}

	public static int getAvailablePoints() {
		return sAvailablePoints;
	}

	public static void setAvailablePoints(int aAvailablePoints) {
		AppContext.sAvailablePoints = aAvailablePoints;
	}

	public static int getUserDeviceID() {
		return userDeviceID;
	}

	public static void setUserDeviceID(int aUserDeviceID) {
		userDeviceID = aUserDeviceID;
	}

	public static String getsSignKey() {
		return sSignKey;
	}

	public static void setSignKey(String aSignKey) {
		sSignKey = aSignKey;
	}

	public static String getsAppVersion() {
		return sAppVersion;
	}

	public static void setsAppVersion(String aAppVersion) {
		sAppVersion = aAppVersion;
	}

	public static boolean isHideShowThem() {
		return isHideShowThem;
	}

	public static void setHideShowThem(boolean aIsHideShowThem) {
		isHideShowThem = aIsHideShowThem;
	}

	/**
	 * Any exception from the pay SDK teardown is printed and swallowed, so exit carries on.
	 */
	public void onAppExit() {

		try {
			AppPaySDK.getInstance().destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
