/*
 * Maps the running app's package name to one of seventeen fixed key and secret pairs. The first
 * call to either getAppKey or getAppSecret normalizes the name through getAppInfo and stores it in
 * the static pkname. After that, both methods read only that stored value. Each method walks the
 * same sixteen exact-match checks and falls back to the ALL pair, so for any given package the key
 * and the secret they return belong to the same category.
 */
package com.cynovia.dangbei;

import android.content.Context;

public class DangbeiConfig {
	

	//生活
	public final static String DB_APP_KEY_ALL = "YOUR_DB_APP_KEY_ALL";
	/**
	 * Fallback pair, returned for every package name that none of the checks below match.
	 */
	public final static String DB_APP_SECRET_ALL = "YOUR_DB_APP_SECRET_ALL";
	
	// 美容美体
	public final static String DB_APP_KEY_BEAUTY = "YOUR_DB_APP_KEY_BEAUTY";
	/**
	 * The category pairs follow the same layout: key on the line above, secret here, selected by
	 * one exact package name each.
	 */
	public final static String DB_APP_SECRET_BEAUTY = "YOUR_DB_APP_SECRET_BEAUTY";

	//体育运动
	public final static String DB_APP_KEY_SPORTS = "YOUR_DB_APP_KEY_SPORTS";
	public final static String DB_APP_SECRET_SPORTS = "YOUR_DB_APP_SECRET_SPORTS";
	
	// 母婴护理 
	public final static String DB_APP_KEY_BABYCARING = "YOUR_DB_APP_KEY_BABYCARING";
	public final static String DB_APP_SECRET_BABYCARING = "YOUR_DB_APP_SECRET_BABYCARING";

	// 旅游养生
	public final static String DB_APP_KEY_HEALTH = "YOUR_DB_APP_KEY_HEALTH";
	public final static String DB_APP_SECRET_HEALTH = "YOUR_DB_APP_SECRET_HEALTH";
	
	//健身指导
	public final static String DB_APP_KEY_FITNESS = "YOUR_DB_APP_KEY_FITNESS";
	public final static String DB_APP_SECRET_FITNESS = "YOUR_DB_APP_SECRET_FITNESS";
	
	//美食
	public final static String DB_APP_KEY_FOODS = "YOUR_DB_APP_KEY_FOODS";
	public final static String DB_APP_SECRET_FOODS = "YOUR_DB_APP_SECRET_FOODS";
	
	//手工制作
	public final static String DB_APP_KEY_HANDCRAFT = "YOUR_DB_APP_KEY_HANDCRAFT";
	public final static String DB_APP_SECRET_HANDCRAFT = "YOUR_DB_APP_SECRET_HANDCRAFT";
	
	//儿童乐园
	public final static String DB_APP_KEY_KIDFUN = "YOUR_DB_APP_KEY_KIDFUN";
	public final static String DB_APP_SECRET_KIDFUN = "YOUR_DB_APP_SECRET_KIDFUN";
	
	//家居
	public final static String DB_APP_KEY_FHOME = "YOUR_DB_APP_KEY_FHOME";
	public final static String DB_APP_SECRET_FHOME = "YOUR_DB_APP_SECRET_FHOME";
	
	//功夫
	public final static String DB_APP_KEY_KUNGFU = "YOUR_DB_APP_KEY_KUNGFU";
	public final static String DB_APP_SECRET_KUNGFU = "YOUR_DB_APP_SECRET_KUNGFU";
	
	//美术
	public final static String DB_APP_KEY_ARTS = "YOUR_DB_APP_KEY_ARTS";
	public final static String DB_APP_SECRET_ARTS = "YOUR_DB_APP_SECRET_ARTS";
	
	//瑜伽
	public final static String DB_APP_KEY_YOGATIME = "YOUR_DB_APP_KEY_YOGATIME";
	public final static String DB_APP_SECRET_YOGATIME = "YOUR_DB_APP_SECRET_YOGATIME";
	
	//名师
	public final static String DB_APP_KEY_TRAINING = "YOUR_DB_APP_KEY_TRAINING";
	public final static String DB_APP_SECRET_TRAINING = "YOUR_DB_APP_SECRET_TRAINING";
	
	//太极拳
	public final static String DB_APP_KEY_TAICHI = "YOUR_DB_APP_KEY_TAICHI";
	public final static String DB_APP_SECRET_TAICHI = "YOUR_DB_APP_SECRET_TAICHI";
	
	//舞蹈
	public final static String DB_APP_KEY_DANCE = "YOUR_DB_APP_KEY_DANCE";
	public final static String DB_APP_SECRET_DANCE = "YOUR_DB_APP_SECRET_DANCE";
	
	//休闲娱乐
	public final static String DB_APP_KEY_LEISURE = "YOUR_DB_APP_KEY_LEISURE";
	/**
	 * Selected by the package name com.syvivel.leisuretime, not by a name that merely contains
	 * leisure.
	 */
	public final static String DB_APP_SECRET_LEISURE = "YOUR_DB_APP_SECRET_LEISURE";
	
	/**
	 * Caches the normalized package name across both lookup methods. It is never reset, so the
	 * first Context seen decides the result for the rest of the process.
	 */
	private static String pkname = null;
	
	/**
	 * Returns the key that belongs to the current package. For example, a package "com.syvivel.dance"
	 * returns DB_APP_KEY_DANCE, and an unlisted package returns DB_APP_KEY_ALL.
	 */
	public static String getAppKey(Context ct){
		// Lazy fill: the Context is consulted only while nothing is cached. For example, a first
		// call from getAppSecret means this call skips getAppInfo entirely.
		if(pkname == null){
			pkname =  getAppInfo(ct);
		}
		// Each test is an exact equals on the lowercased, trimmed name. A name such as
		// com.syvivel.beauty.hd matches none of them and reaches the default.
		if(pkname.equals("com.syvivel.beauty")){
			return DB_APP_KEY_BEAUTY;
		}
		if(pkname.equals("com.syvivel.sports")){
			return DB_APP_KEY_SPORTS;
		}
		if(pkname.equals("com.syvivel.babycaring")){
			return DB_APP_KEY_BABYCARING;
		}
		if(pkname.equals("com.syvivel.health")){
			return DB_APP_KEY_HEALTH;
		}
		if(pkname.equals("com.syvivel.fitness")){
			return DB_APP_KEY_FITNESS;
		}
		if(pkname.equals("com.syvivel.foods")){
			return DB_APP_KEY_FOODS;
		}
		if(pkname.equals("com.syvivel.handcraft")){
			return DB_APP_KEY_HANDCRAFT;
		}
		if(pkname.equals("com.syvivel.kidfun")){
			return DB_APP_KEY_KIDFUN;
		}
		if(pkname.equals("com.syvivel.fhome")){
			return DB_APP_KEY_FHOME;
		}
		if(pkname.equals("com.syvivel.kungfu")){
			return DB_APP_KEY_KUNGFU;
		}
		if(pkname.equals("com.syvivel.arts")){
			return DB_APP_KEY_ARTS;
		}
		if(pkname.equals("com.syvivel.yogatime")){
			return DB_APP_KEY_YOGATIME;
		}
		if(pkname.equals("com.syvivel.training")){
			return DB_APP_KEY_TRAINING;
		}
		if(pkname.equals("com.syvivel.taichi")){
			return DB_APP_KEY_TAICHI;
		}
		if(pkname.equals("com.syvivel.dance")){
			return DB_APP_KEY_DANCE;
		}
		if(pkname.equals("com.syvivel.leisuretime")){
			return DB_APP_KEY_LEISURE;
		}
		// Reached only when all sixteen checks fail.
		return DB_APP_KEY_ALL;
	}
	/**
	 * Same checks in the same order as getAppKey, returning the secret half of the pair. For
	 * example, com.syvivel.taichi yields DB_APP_SECRET_TAICHI here and DB_APP_KEY_TAICHI there. A
	 * new package must be added to both methods to keep them paired.
	 */
	public static String getAppSecret(Context ct){
		// Shares the cache with getAppKey, so whichever runs first fixes the name for both.
		if(pkname == null){
			pkname =  getAppInfo(ct);
		}
		if(pkname.equals("com.syvivel.beauty")){
			return DB_APP_SECRET_BEAUTY;
		}
		if(pkname.equals("com.syvivel.sports")){
			return DB_APP_SECRET_SPORTS;
		}
		if(pkname.equals("com.syvivel.babycaring")){
			return DB_APP_SECRET_BABYCARING;
		}
		if(pkname.equals("com.syvivel.health")){
			return DB_APP_SECRET_HEALTH;
		}
		if(pkname.equals("com.syvivel.fitness")){
			return DB_APP_SECRET_FITNESS;
		}
		if(pkname.equals("com.syvivel.foods")){
			return DB_APP_SECRET_FOODS;
		}
		if(pkname.equals("com.syvivel.handcraft")){
			return DB_APP_SECRET_HANDCRAFT;
		}
		if(pkname.equals("com.syvivel.kidfun")){
			return DB_APP_SECRET_KIDFUN;
		}
		if(pkname.equals("com.syvivel.fhome")){
			return DB_APP_SECRET_FHOME;
		}
		if(pkname.equals("com.syvivel.kungfu")){
			return DB_APP_SECRET_KUNGFU;
		}
		if(pkname.equals("com.syvivel.arts")){
			return DB_APP_SECRET_ARTS;
		}
		if(pkname.equals("com.syvivel.yogatime")){
			return DB_APP_SECRET_YOGATIME;
		}
		if(pkname.equals("com.syvivel.training")){
			return DB_APP_SECRET_TRAINING;
		}
		if(pkname.equals("com.syvivel.taichi")){
			return DB_APP_SECRET_TAICHI;
		}
		if(pkname.equals("com.syvivel.dance")){
			return DB_APP_SECRET_DANCE;
		}
		if(pkname.equals("com.syvivel.leisuretime")){
			return DB_APP_SECRET_LEISURE;
		}
		return DB_APP_SECRET_ALL;
	}
	/**
	 * Turns the Context's package name into the form the lookups compare against.
	 */
	private static  String getAppInfo(Context ct)
	{
		try
		{
			String pkName = ct.getPackageName();
			// Normalizing means case or surrounding spaces in the raw name do not affect which
			// pair is chosen.
			pkName = pkName.toLowerCase().trim();
			return pkName;
		}
		catch (Exception e)
		{
		}
		// Any exception while reading the name is swallowed, and null is returned in its place.
		return null;
	}
}
