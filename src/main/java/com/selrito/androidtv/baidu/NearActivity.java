/*
 * Shows nine nearby-place theme tiles and a search button, and opens a detail screen that carries
 * the chosen theme's keywords. On creation, if the device is on Wi-Fi and AppContext holds no
 * point yet, it starts a Baidu location client. The client's listener stores the first real fix in
 * AppContext.bkxyPosPT and sets AppContext.getLL. Each click reads isWifi and getLL to choose
 * between NearDetailActivity and NearCityDetailActivity, fills the intent from the keyword tables,
 * then sends a click report. The location client is stopped in onPause.
 */
package com.selrito.androidtv.baidu;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.widget.ColorfulItemView;

/**
 * 附近
 */
public class NearActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * A new Intent is built on every click in onClick, so extras from an earlier tile never carry
	 * into the next launch.
	 */
	private Intent nearIntent;

	/**
	 * The eight keywordsN arrays form a table read by column: index i of every array belongs to
	 * themeTitle[i]. For example, column 3 yields 健身, 瑜伽, 游泳, 舞蹈, 舍宾, 纤体, 瘦身, 美体 for 健身塑形. All
	 * eight arrays and themeTitle must keep nine entries in the same order, or onClick sends
	 * mismatched keywords or throws ArrayIndexOutOfBoundsException.
	 */
	private String[] keywords1 = { "美术馆", "医院", "体育馆", "健身", "婴儿", "公园", "美容", "家纺", "火锅" };
	private String[] keywords2 = { "图书馆", "保健院", "游泳", "瑜伽", "母婴", "动物园", "美发", "建材", "咖啡" };
	private String[] keywords3 = { "博物馆", "中医", "瑜伽", "游泳", "妇幼", "广场", "spa", "厨具", "川菜" };
	private String[] keywords4 = { "音乐厅", "理疗", "舞蹈", "舞蹈", "儿童", "购物", "美甲", "电器", "湖南菜" };
	private String[] keywords5 = { "电影院", "足疗", "羽毛球", "舍宾", "月嫂", "采摘", "美睫", "艺展", "江浙菜"};
	private String[] keywords6 = { "博物馆", "按摩", "乒乓球", "纤体", "早教", "温泉", "纹绣", "家装", "料理"};
	private String[] keywords7 = { "少年宫", "诊所", "武术", "瘦身", "胎教", "ktv", "整形", "装修", "自助餐"};
	private String[] keywords8 = { "琴行", "药店", "网球", "美体", "亲子", "酒吧", "婚庆", "卫浴", "甜品"};
	
	/**
	 * Sent as the ThemeTitle extra, read at the column index the clicked tile chooses.
	 */
	private String[] themeTitle = { "文化艺术", "医疗保健", "体育运动", "健身塑形", "孕产育儿", "休闲娱乐", "美容美妆",
			"家居家饰", "美食佳饮" };

	private ImageButton search1;

	/**
	 * The tiles do not map to columns in screen order. Each case in onClick fixes its own column;
	 * near2, for example, uses column 3.
	 */
	private ColorfulItemView near1;
	private ColorfulItemView near2;
	private ColorfulItemView near3;
	private ColorfulItemView near4;
	private ColorfulItemView near5;
	private ColorfulItemView near6;
	private ColorfulItemView near7;
	private ColorfulItemView near8;
	private ColorfulItemView near9;
	
	/**
	 * Column index of the last clicked theme tile, used for both the keyword tables and
	 * themeTitle.
	 */
	private int position;
	private boolean isWifi;
	private int sdkInt;
	
	/**
	 * Only the near_topic9 launch passes this code, so onActivityResult reacts to results from
	 * that launch alone.
	 */
	public static int NEAR_DETAIL_REQUEST_CODE = 10001;
	
	// 定位SDK的核心类
	LocationClient mLocClient;
	// 第一次定位 
	boolean isFirstLoc = true;
	
	/**
	 * Starts this screen from any Context without extras.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, NearActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_layout);
		setBackground();
		
		// 获取WIFI
		isWifi = AppContext.getInstance().isWifi();
		//获取SDK版本信息
		sdkInt = Build.VERSION.SDK_INT;
		
		initView();

		// 获取定位信息
		if(isWifi){
			// A point stored on an earlier visit is reused, so locating only runs while none
			// exists. Without Wi-Fi no client is created and mLocClient stays null.
			if(AppContext.bkxyPosPT == null){
				initLocation();
			}
		}
		
	}
	
	/**
	 * Asks for a fix every 1000 ms in bd09ll coordinates with GPS enabled, although the listener
	 * only acts on the first usable result. myListener is a field initializer, so it already
	 * exists when this is called from onCreate.
	 */
	private void initLocation(){
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void initView() {
		
		// Every tile and the search button share this activity as their click listener; onClick
		// tells them apart by view id.
		near1 = (ColorfulItemView) findViewById(R.id.near_topic1);
		near1.setOnClickListener(this);
		near2 = (ColorfulItemView) findViewById(R.id.near_topic2);
		near2.setOnClickListener(this);
		near3 = (ColorfulItemView) findViewById(R.id.near_topic3);
		near3.setOnClickListener(this);
		near4 = (ColorfulItemView) findViewById(R.id.near_topic4);
		near4.setOnClickListener(this);
		near5 = (ColorfulItemView) findViewById(R.id.near_topic5);
		near5.setOnClickListener(this);
		near6 = (ColorfulItemView) findViewById(R.id.near_topic6);
		near6.setOnClickListener(this);
		near7 = (ColorfulItemView) findViewById(R.id.near_topic7);
		near7.setOnClickListener(this);
		near8 = (ColorfulItemView) findViewById(R.id.near_topic8);
		near8.setOnClickListener(this);
		near9 = (ColorfulItemView) findViewById(R.id.near_topic9);
		near9.setOnClickListener(this);

		search1 = (ImageButton) findViewById(R.id.near_search1);
		search1.setOnClickListener(this);
		// The first tile gets initial focus, so key navigation starts from it.
		near1.requestFocus();
		
	}
	
	@Override
	public void onClick(View v) {
		
		// These defaults are reported when the clicked view matches no case: sort 0 with the
		// generic name.
		int sort = 0;
		String name = "附近场馆";
		
		// The coordinate-based detail screen is chosen only with Wi-Fi and getLL set, which the
		// listener does after a real fix. Otherwise the city-based screen is used.
		if(isWifi && AppContext.getLL){
			nearIntent = new Intent(this, NearDetailActivity.class);
		}else{
			nearIntent = new Intent(this, NearCityDetailActivity.class);
		}
			
		// Each theme case sets the report values and picks its column. It then copies that column
		// of all eight keyword tables, plus the theme title, into the intent and launches it. For
		// near_topic1, position 0 sends 美术馆, 图书馆, 博物馆 and so on, with ThemeTitle 文化艺术.
		switch (v.getId()) {
		case R.id.near_topic1:
			// sort and name only feed the report at the end of onClick; the detail screen receives
			// themeTitle[position] instead.
			sort = 1;
			name = "文化艺术";
			position = 0;
			nearIntent.putExtra("KeyWords1", keywords1[position]);
			nearIntent.putExtra("KeyWords2", keywords2[position]);
			nearIntent.putExtra("KeyWords3", keywords3[position]);
			nearIntent.putExtra("KeyWords4", keywords4[position]);
			nearIntent.putExtra("KeyWords5", keywords5[position]);
			nearIntent.putExtra("KeyWords6", keywords6[position]);
			nearIntent.putExtra("KeyWords7", keywords7[position]);
			nearIntent.putExtra("KeyWords8", keywords8[position]);
			nearIntent.putExtra("ThemeTitle", themeTitle[position]);
			startActivity(nearIntent);
			break;
		case R.id.near_topic2:
			sort = 9;
			name = "健身塑形";
			position = 3;
			nearIntent.putExtra("KeyWords1", keywords1[position]);
			nearIntent.putExtra("KeyWords2", keywords2[position]);
			nearIntent.putExtra("KeyWords3", keywords3[position]);
			nearIntent.putExtra("KeyWords4", keywords4[position]);
			nearIntent.putExtra("KeyWords5", keywords5[position]);
			nearIntent.putExtra("KeyWords6", keywords6[position]);
			nearIntent.putExtra("KeyWords7", keywords7[position]);
			nearIntent.putExtra("KeyWords8", keywords8[position]);
			nearIntent.putExtra("ThemeTitle", themeTitle[position]);
			startActivity(nearIntent);
			break;
		case R.id.near_topic3:
			sort = 6;
			name = "休闲娱乐";
			position = 5;
			nearIntent.putExtra("KeyWords1", keywords1[position]);
			nearIntent.putExtra("KeyWords2", keywords2[position]);
			nearIntent.putExtra("KeyWords3", keywords3[position]);
			nearIntent.putExtra("KeyWords4", keywords4[position]);
			nearIntent.putExtra("KeyWords5", keywords5[position]);
			nearIntent.putExtra("KeyWords6", keywords6[position]);
			nearIntent.putExtra("KeyWords7", keywords7[position]);
			nearIntent.putExtra("KeyWords8", keywords8[position]);
			nearIntent.putExtra("ThemeTitle", themeTitle[position]);
			startActivity(nearIntent);
			break;
		case R.id.near_topic4:
			sort = 5;
			name = "孕产育儿";
			position = 4;
			nearIntent.putExtra("KeyWords1", keywords1[position]);
			nearIntent.putExtra("KeyWords2", keywords2[position]);
			nearIntent.putExtra("KeyWords3", keywords3[position]);
			nearIntent.putExtra("KeyWords4", keywords4[position]);
			nearIntent.putExtra("KeyWords5", keywords5[position]);
			nearIntent.putExtra("KeyWords6", keywords6[position]);
			nearIntent.putExtra("KeyWords7", keywords7[position]);
			nearIntent.putExtra("KeyWords8", keywords8[position]);
			nearIntent.putExtra("ThemeTitle", themeTitle[position]);
			startActivity(nearIntent);
			break;
		case R.id.near_topic5:
			sort = 10;
			name = "体育运动";
			position = 2;
			nearIntent.putExtra("KeyWords1", keywords1[position]);
			nearIntent.putExtra("KeyWords2", keywords2[position]);
			nearIntent.putExtra("KeyWords3", keywords3[position]);
			nearIntent.putExtra("KeyWords4", keywords4[position]);
			nearIntent.putExtra("KeyWords5", keywords5[position]);
			nearIntent.putExtra("KeyWords6", keywords6[position]);
			nearIntent.putExtra("KeyWords7", keywords7[position]);
			nearIntent.putExtra("KeyWords8", keywords8[position]);
			nearIntent.putExtra("ThemeTitle", themeTitle[position]);
			startActivity(nearIntent);
			break;
		case R.id.near_topic6:
			sort = 7;
			name = "美容美妆";
			position = 6;
			nearIntent.putExtra("KeyWords1", keywords1[position]);
			nearIntent.putExtra("KeyWords2", keywords2[position]);
			nearIntent.putExtra("KeyWords3", keywords3[position]);
			nearIntent.putExtra("KeyWords4", keywords4[position]);
			nearIntent.putExtra("KeyWords5", keywords5[position]);
			nearIntent.putExtra("KeyWords6", keywords6[position]);
			nearIntent.putExtra("KeyWords7", keywords7[position]);
			nearIntent.putExtra("KeyWords8", keywords8[position]);
			nearIntent.putExtra("ThemeTitle", themeTitle[position]);
			startActivity(nearIntent);
			break;
		case R.id.near_topic7:
			sort = 2;
			name = "医疗保健";
			position = 1;
			nearIntent.putExtra("KeyWords1", keywords1[position]);
			nearIntent.putExtra("KeyWords2", keywords2[position]);
			nearIntent.putExtra("KeyWords3", keywords3[position]);
			nearIntent.putExtra("KeyWords4", keywords4[position]);
			nearIntent.putExtra("KeyWords5", keywords5[position]);
			nearIntent.putExtra("KeyWords6", keywords6[position]); 
			nearIntent.putExtra("KeyWords7", keywords7[position]);
			nearIntent.putExtra("KeyWords8", keywords8[position]);
			nearIntent.putExtra("ThemeTitle", themeTitle[position]);
			startActivity(nearIntent);
			break;
		case R.id.near_topic8:
			sort = 8;
			name = "家具家饰";
			position = 7;
			nearIntent.putExtra("KeyWords1", keywords1[position]);
			nearIntent.putExtra("KeyWords2", keywords2[position]);
			nearIntent.putExtra("KeyWords3", keywords3[position]);
			nearIntent.putExtra("KeyWords4", keywords4[position]);
			nearIntent.putExtra("KeyWords5", keywords5[position]);
			nearIntent.putExtra("KeyWords6", keywords6[position]);
			nearIntent.putExtra("KeyWords7", keywords7[position]);
			nearIntent.putExtra("KeyWords8", keywords8[position]);
			nearIntent.putExtra("ThemeTitle", themeTitle[position]);
			startActivity(nearIntent);
			break;
		case R.id.near_topic9:
			sort = 4;
			name = "美食佳饮";
			position = 8;
			nearIntent.putExtra("KeyWords1", keywords1[position]);
			nearIntent.putExtra("KeyWords2", keywords2[position]);
			nearIntent.putExtra("KeyWords3", keywords3[position]);
			nearIntent.putExtra("KeyWords4", keywords4[position]);
			nearIntent.putExtra("KeyWords5", keywords5[position]);
			nearIntent.putExtra("KeyWords6", keywords6[position]);
			nearIntent.putExtra("KeyWords7", keywords7[position]);
			nearIntent.putExtra("KeyWords8", keywords8[position]);
			nearIntent.putExtra("ThemeTitle", themeTitle[position]);
			// Unlike the other tiles, this launch waits for a result, so a result code from the
			// detail screen can close this screen.
			startActivityForResult(nearIntent, NEAR_DETAIL_REQUEST_CODE);
			break;
		// Search opens NearSearchActivity with no extras and does not depend on Wi-Fi or location.
		case R.id.near_search1:
			sort = 102;
			name = "搜索";
			Intent nearSearchIntent = new Intent(this,
					NearSearchActivity.class);
			startActivity(nearSearchIntent);
			break;

		default:
			break;
		}
		
		// Runs after every click, including the search button and unmatched views, once any target
		// activity has been started.
		HttpUtility.sendReportRecordData(56, sort, name);
		
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A result of 20001 from the near_topic9 detail screen is treated as a failed map location
		// setup: a toast is shown and this screen finishes.
		if(requestCode == NEAR_DETAIL_REQUEST_CODE && resultCode == 20001){
			Toast.makeText(getApplicationContext(), "百度地图定位初始化失败", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		// mLocClient is null when onCreate skipped initLocation. Stopping here ends the periodic
		// updates once the screen leaves the foreground.
		if(mLocClient != null){
			mLocClient.stop();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Called by the location client on each update. With the 1000 ms scan span it can arrive
		 * repeatedly, but only the first non-null location is acted on.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) 
		{
			// A null update is skipped without clearing isFirstLoc, so the next update still
			// counts as the first.
			if (location == null)
				return;
			if (isFirstLoc) {
				isFirstLoc = false;
				// A latitude of Double.MIN_VALUE marks a fix without coordinates. getLL is cleared
				// so that onClick falls back to the city-based screen, and no point is kept, so a
				// later visit locates again.
				if(Double.MIN_VALUE == location.getLatitude()){
					Toast.makeText(NearActivity.this,
							"获取经纬度失败，请在设置中开启定位\n      已为您转ip定位(ip定位存在偏差)",
							Toast.LENGTH_LONG).show();
					AppContext.getLL = false;
				}else{
					// The point is stored in AppContext, which is static across screens. Later
					// visits then skip initLocation, and onClick picks NearDetailActivity while on
					// Wi-Fi.
					AppContext.bkxyPosPT = new LatLng(location.getLatitude(), location.getLongitude());
					AppContext.getLL = true;
				}
			}
		}
		/**
		 * Left empty; POI results are not handled.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * Created with the instance, before onCreate runs, so initLocation can register it. As an
	 * inner class it reads and writes this activity's isFirstLoc.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	
}
