/*
 * Wraps one CcApi instance to place purchase orders that report back through a callback, and maps
 * the package name to an app code from a fixed table. init stores a Context that both the
 * constructor and getAppCode read, so init must run before the first getInstance. The instance is
 * cached when first created and builds its CcApi only if the Context is already set. The two
 * purchase methods differ only in whether the caller passes a ready OrderData or its separate
 * fields.
 */
package com.cynovia.coocaa;

import android.content.Context;

import com.coocaa.ccapi.CcApi;
import com.coocaa.ccapi.OrderData;
import com.selrito.androidtv.util.HttpURL;

public class CoocaaConfig {
	
	public static String  PRODUCT_TYPE = "虚拟";
	/**
	 * Computed once when the class loads, by appending orderKKNotify to HttpURL.SERVER_URL.
	 */
	public static String COOCAA_SERVER_URL = HttpURL.SERVER_URL+"orderKKNotify";
	
	private static CoocaaConfig config = null;
	/**
	 * Static, so every caller of the one cached instance shares it.
	 */
	private static CcApi ccApi=null;
	private static Context context =null;
	public static void init(Context ct){
		context = ct;
	}
	
	public static CoocaaConfig getInstance(){
		// Created lazily on first request and reused afterwards, so the constructor runs at most
		// once per process through this path.
		if(config == null){
			config = new CoocaaConfig();
		}
		return config;
	}
	
	private CoocaaConfig(){
		if(context == null){
			return ;
		}
		ccApi = new CcApi(context);
	}
	
	public void setParamasData(OrderData order,CcApi.PurchaseCallBack cal){
		ccApi.purchase(order, cal);
	}
	
	/**
	 * Copies each argument into a new OrderData with its matching setter and submits it. The
	 * outcome arrives through cal, not as a return value.
	 */
	public void setPatamasDate(String appCode,String TradeId,String ProductName,String ProductSubName,String ProductType,String SpecialType,double Amount,CcApi.PurchaseCallBack cal){
		OrderData order = new OrderData();
     	order.setappcode(appCode);
     	order.setProductName(ProductName);
     	order.setProductsubName(ProductSubName);
     	order.setProductType(ProductType);
     	order.setSpecialType(SpecialType);
     	order.setTradeId(TradeId);
     	order.setamount(Amount);
     	ccApi.purchase(order, cal);
	}
	
	/**
	 * Reads the package name afresh on each call instead of caching it, and returns the ALL code
	 * for any name outside the sixteen listed.
	 */
	public static String getAppCode(){
		String pkname = getAppInfo();
		if(pkname.equals("com.syvivel.beauty")){
			return "YOUR_COOCAA_APP_CODE_BEAUTY";
		}
		if(pkname.equals("com.syvivel.sports")){
			return "YOUR_COOCAA_APP_CODE_SPORTS";
		}
		if(pkname.equals("com.syvivel.babycaring")){
			return "YOUR_COOCAA_APP_CODE_BABYCARING";
		}
		if(pkname.equals("com.syvivel.health")){
			return "YOUR_COOCAA_APP_CODE_HEALTH";
		}
		if(pkname.equals("com.syvivel.fitness")){
			return "YOUR_COOCAA_APP_CODE_FITNESS";
		}
		if(pkname.equals("com.syvivel.foods")){
			return "YOUR_COOCAA_APP_CODE_FOODS";
		}
		if(pkname.equals("com.syvivel.handcraft")){
			return "YOUR_COOCAA_APP_CODE_HANDCRAFT";
		}
		if(pkname.equals("com.syvivel.kidfun")){
			return "YOUR_COOCAA_APP_CODE_KIDFUN";
		}
		if(pkname.equals("com.syvivel.fhome")){
			return "YOUR_COOCAA_APP_CODE_FHOME";
		}
		if(pkname.equals("com.syvivel.kungfu")){
			return "YOUR_COOCAA_APP_CODE_KUNGFU";
		}
		if(pkname.equals("com.syvivel.arts")){
			return "YOUR_COOCAA_APP_CODE_ARTS";
		}
		if(pkname.equals("com.syvivel.yogatime")){
			return "YOUR_COOCAA_APP_CODE_YOGATIME";
		}
		if(pkname.equals("com.syvivel.training")){
			return "YOUR_COOCAA_APP_CODE_TRAINING";
		}
		if(pkname.equals("com.syvivel.taichi")){
			return "YOUR_COOCAA_APP_CODE_TAICHI";
		}
		if(pkname.equals("com.syvivel.dance")){
			return "YOUR_COOCAA_APP_CODE_DANCE";
		}
		if(pkname.equals("com.syvivel.leisuretime")){
			return "YOUR_COOCAA_APP_CODE_LEISURE";
		}
		return "YOUR_COOCAA_APP_CODE_ALL";
	}
	
	private static  String getAppInfo()
	{
		try
		{
			// Uses the Context saved by init rather than one passed in.
			String pkName = context.getPackageName();
			pkName = pkName.toLowerCase().trim();
			return pkName;
		}
		catch (Exception e)
		{
		}
		return null;
	}
	
}
