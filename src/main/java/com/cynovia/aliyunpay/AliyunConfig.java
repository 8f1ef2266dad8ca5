/*
 * Picks one app key and secret pair from a fixed table according to the running app's package
 * name. getAppKey and getAppSecret each get the package name through getAppInfo on first use and
 * store it in the shared static pkname. Each then compares it against the same sixteen package
 * names in the same order. A name that matches none of them gets the ALL pair. Because the cache
 * is shared, whichever method runs first fixes the package name for both, and later calls do not
 * read their Context again.
 */
package com.cynovia.aliyunpay;

import android.content.Context;

/**
 * Every member is static, so the class keeps no per-instance state.
 */
public class AliyunConfig {

	//生活
	public static final String ALI_APP_KEY_ALL = "YOUR_ALI_APP_KEY_ALL";
	/**
	 * Default pair: getAppKey and getAppSecret return this key and secret for any package name
	 * outside their lists.
	 */
	public static final String ALI_APP_SECRET_ALL = "YOUR_ALI_APP_SECRET_ALL";
	
	// 美容美体
	public static final String ALI_APP_KEY_BEAUTY = "YOUR_ALI_APP_KEY_BEAUTY";
	/**
	 * Each category is one key and secret pair, with the key on the line above its secret; a pair
	 * is chosen only on an exact package-name match.
	 */
	public static final String ALI_APP_SECRET_BEAUTY = "YOUR_ALI_APP_SECRET_BEAUTY";

	//体育运动
	public static final String ALI_APP_KEY_SPORTS = "YOUR_ALI_APP_KEY_SPORTS";
	public static final String ALI_APP_SECRET_SPORTS = "YOUR_ALI_APP_SECRET_SPORTS";
	
	// 母婴护理 
	public static final String ALI_APP_KEY_BABYCARING = "YOUR_ALI_APP_KEY_BABYCARING";
	public static final String ALI_APP_SECRET_BABYCARING = "YOUR_ALI_APP_SECRET_BABYCARING";

	// 旅游养生
	public static final String ALI_APP_KEY_HEALTH = "YOUR_ALI_APP_KEY_HEALTH";
	public static final String ALI_APP_SECRET_HEALTH = "YOUR_ALI_APP_SECRET_HEALTH";
	
	//健身指导
	public static final String ALI_APP_KEY_FITNESS = "YOUR_ALI_APP_KEY_FITNESS";
	public static final String ALI_APP_SECRET_FITNESS = "YOUR_ALI_APP_SECRET_FITNESS";
	
	//美食
	public static final String ALI_APP_KEY_FOODS = "YOUR_ALI_APP_KEY_FOODS";
	public static final String ALI_APP_SECRET_FOODS = "YOUR_ALI_APP_SECRET_FOODS";
	
	//手工制作
	public static final String ALI_APP_KEY_HANDCRAFT = "YOUR_ALI_APP_KEY_HANDCRAFT";
	public static final String ALI_APP_SECRET_HANDCRAFT = "YOUR_ALI_APP_SECRET_HANDCRAFT";
	
	//儿童乐园
	public static final String ALI_APP_KEY_KIDFUN = "YOUR_ALI_APP_KEY_KIDFUN";
	public static final String ALI_APP_SECRET_KIDFUN = "YOUR_ALI_APP_SECRET_KIDFUN";
	
	//家居
	public static final String ALI_APP_KEY_FHOME = "YOUR_ALI_APP_KEY_FHOME";
	public static final String ALI_APP_SECRET_FHOME = "YOUR_ALI_APP_SECRET_FHOME";
	
	//功夫
	public static final String ALI_APP_KEY_KUNGFU = "YOUR_ALI_APP_KEY_KUNGFU";
	public static final String ALI_APP_SECRET_KUNGFU = "YOUR_ALI_APP_SECRET_KUNGFU";
	
	//美术
	public static final String ALI_APP_KEY_ARTS = "YOUR_ALI_APP_KEY_ARTS";
	public static final String ALI_APP_SECRET_ARTS = "YOUR_ALI_APP_SECRET_ARTS";
	
	//瑜伽
	public static final String ALI_APP_KEY_YOGATIME = "YOUR_ALI_APP_KEY_YOGATIME";
	public static final String ALI_APP_SECRET_YOGATIME = "YOUR_ALI_APP_SECRET_YOGATIME";
	
	//名师
	public static final String ALI_APP_KEY_TRAINING = "YOUR_ALI_APP_KEY_TRAINING";
	public static final String ALI_APP_SECRET_TRAINING = "YOUR_ALI_APP_SECRET_TRAINING";
	
	//太极拳
	public static final String ALI_APP_KEY_TAICHI = "YOUR_ALI_APP_KEY_TAICHI";
	public static final String ALI_APP_SECRET_TAICHI = "YOUR_ALI_APP_SECRET_TAICHI";
	
	//舞蹈
	public static final String ALI_APP_KEY_DANCE = "YOUR_ALI_APP_KEY_DANCE";
	public static final String ALI_APP_SECRET_DANCE = "YOUR_ALI_APP_SECRET_DANCE";
	
	//休闲娱乐
	public static final String ALI_APP_KEY_LEISURE = "YOUR_ALI_APP_KEY_LEISURE";
	/**
	 * This pair is selected by the package name com.syvivel.leisuretime, not by a name ending in
	 * leisure.
	 */
	public static final String ALI_APP_SECRET_LEISURE = "YOUR_ALI_APP_SECRET_LEISURE";
	
	
	/**
	 * Holds the lowercased, trimmed package name. It is filled by the first call to getAppKey or
	 * getAppSecret and reused by both for the life of the process.
	 */
	private static String pkname = null;

	/**
	 * Returns the key that belongs to the current package. For example, a package "com.syvivel.arts"
	 * returns ALI_APP_KEY_ARTS, and an unlisted package returns ALI_APP_KEY_ALL.
	 */
	public static String getAppKey(Context ct){
		// Only the first call reads the Context. For example, a later call with a different
		// Context still uses the name cached here.
		if(pkname == null){
			pkname =  getAppInfo(ct);
		}
		// Comparisons use exact String.equals on the normalized name, so a longer name such as
		// com.syvivel.arts.tv falls through to the default. The listed names are all distinct, so
		// their order does not change the result.
		if(pkname.equals("com.syvivel.beauty")){
			return ALI_APP_KEY_BEAUTY;
		}
		if(pkname.equals("com.syvivel.sports")){
			return ALI_APP_KEY_SPORTS;
		}
		if(pkname.equals("com.syvivel.babycaring")){
			return ALI_APP_KEY_BABYCARING;
		}
		if(pkname.equals("com.syvivel.health")){
			return ALI_APP_KEY_HEALTH;
		}
		if(pkname.equals("com.syvivel.fitness")){
			return ALI_APP_KEY_FITNESS;
		}
		if(pkname.equals("com.syvivel.foods")){
			return ALI_APP_KEY_FOODS;
		}
		if(pkname.equals("com.syvivel.handcraft")){
			return ALI_APP_KEY_HANDCRAFT;
		}
		if(pkname.equals("com.syvivel.kidfun")){
			return ALI_APP_KEY_KIDFUN;
		}
		if(pkname.equals("com.syvivel.fhome")){
			return ALI_APP_KEY_FHOME;
		}
		if(pkname.equals("com.syvivel.kungfu")){
			return ALI_APP_KEY_KUNGFU;
		}
		if(pkname.equals("com.syvivel.arts")){
			return ALI_APP_KEY_ARTS;
		}
		if(pkname.equals("com.syvivel.yogatime")){
			return ALI_APP_KEY_YOGATIME;
		}
		if(pkname.equals("com.syvivel.training")){
			return ALI_APP_KEY_TRAINING;
		}
		if(pkname.equals("com.syvivel.taichi")){
			return ALI_APP_KEY_TAICHI;
		}
		if(pkname.equals("com.syvivel.dance")){
			return ALI_APP_KEY_DANCE;
		}
		if(pkname.equals("com.syvivel.leisuretime")){
			return ALI_APP_KEY_LEISURE;
		}
		// Reached for any name outside the sixteen checked above.
		return ALI_APP_KEY_ALL;
	}
	/**
	 * Mirrors getAppKey case by case, so the two return the halves of one pair. For example,
	 * com.syvivel.yogatime gives ALI_APP_SECRET_YOGATIME here and ALI_APP_KEY_YOGATIME there.
	 * Adding a package means editing both methods.
	 */
	public static String getAppSecret(Context ct){
		// Uses the same cache as getAppKey, so whichever of the two runs first decides the name
		// for both.
		if(pkname == null){
			pkname =  getAppInfo(ct);
		}
		if(pkname.equals("com.syvivel.beauty")){
			return ALI_APP_SECRET_BEAUTY;
		}
		if(pkname.equals("com.syvivel.sports")){
			return ALI_APP_SECRET_SPORTS;
		}
		if(pkname.equals("com.syvivel.babycaring")){
			return ALI_APP_SECRET_BABYCARING;
		}
		if(pkname.equals("com.syvivel.health")){
			return ALI_APP_SECRET_HEALTH;
		}
		if(pkname.equals("com.syvivel.fitness")){
			return ALI_APP_SECRET_FITNESS;
		}
		if(pkname.equals("com.syvivel.foods")){
			return ALI_APP_SECRET_FOODS;
		}
		if(pkname.equals("com.syvivel.handcraft")){
			return ALI_APP_SECRET_HANDCRAFT;
		}
		if(pkname.equals("com.syvivel.kidfun")){
			return ALI_APP_SECRET_KIDFUN;
		}
		if(pkname.equals("com.syvivel.fhome")){
			return ALI_APP_SECRET_FHOME;
		}
		if(pkname.equals("com.syvivel.kungfu")){
			return ALI_APP_SECRET_KUNGFU;
		}
		if(pkname.equals("com.syvivel.arts")){
			return ALI_APP_SECRET_ARTS;
		}
		if(pkname.equals("com.syvivel.yogatime")){
			return ALI_APP_SECRET_YOGATIME;
		}
		if(pkname.equals("com.syvivel.training")){
			return ALI_APP_SECRET_TRAINING;
		}
		if(pkname.equals("com.syvivel.taichi")){
			return ALI_APP_SECRET_TAICHI;
		}
		if(pkname.equals("com.syvivel.dance")){
			return ALI_APP_SECRET_DANCE;
		}
		if(pkname.equals("com.syvivel.leisuretime")){
			return ALI_APP_SECRET_LEISURE;
		}
		return ALI_APP_SECRET_ALL;
	}
	/**
	 * Reads the package name from the Context, so the result depends on the installed build rather
	 * than on any setting.
	 */
	private static  String getAppInfo(Context ct)
	{
		try
		{
			String pkName = ct.getPackageName();
			// Lower-casing and trimming let a name like Com.Syvivel.Dance match the lowercase
			// literals in the lookup methods.
			pkName = pkName.toLowerCase().trim();
			return pkName;
		}
		catch (Exception e)
		{
		}
		// Any exception from the lookup is swallowed, and null is returned instead.
		return null;
	}
}
