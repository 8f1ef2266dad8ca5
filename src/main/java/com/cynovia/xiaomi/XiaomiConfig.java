/*
 * Picks the payment id, key and secret for whichever of several apps is running, chosen by its
 * package name, and holds one shared payment proxy. getAppId, getAppKey and getAppSecret each
 * fetch the package name through getAppInfo on first use, cache it in the static pkname, then walk
 * the same chain of exact name comparisons, falling back to the _ALL value when nothing matches.
 * getMiPayProxy creates the ThirdPayProxy on its first call and returns that instance afterwards.
 * Both caches are static, so the Context passed first decides the results for the rest of the
 * process.
 */
package com.cynovia.xiaomi;

import android.content.Context;

import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

public class XiaomiConfig {
	/**
	 * Ids, keys and secrets form three parallel sets, one entry per app plus _ALL as the fallback;
	 * adding an app means adding an entry to each set and a matching branch in each of the three
	 * getters.
	 */
	public static final long MI_APP_ID_ALL = 0L,
			MI_APP_ID_BEAUTY = 0L,
			MI_APP_ID_SPORTS = 0L,
			MI_APP_ID_BABYCARING = 0L,
			MI_APP_ID_HEALTH = 0L,
			MI_APP_ID_FITNESS = 0L,
			MI_APP_ID_FOODS = 0L,
			MI_APP_ID_HANDCRAFT = 0L,
			MI_APP_ID_KIDFUN = 0L,
			MI_APP_ID_FHOME = 0L,
			MI_APP_ID_KUNGFU = 0L,
			MI_APP_ID_ARTS = 0L,
			MI_APP_ID_YOGATIME = 0L,
			MI_APP_ID_TRAINING = 0L,
			MI_APP_ID_TAICHI = 0L,
			MI_APP_ID_DANCE = 0L,
			MI_APP_ID_LEISURE = 0L;
    /**
     * Keys, chosen by the same package-name branches as the ids.
     */
    public static final String 
			MI_APP_KEY_ALL = "YOUR_MI_APP_KEY_ALL",
			MI_APP_KEY_BEAUTY = "YOUR_MI_APP_KEY_BEAUTY",
			MI_APP_KEY_SPORTS = "YOUR_MI_APP_KEY_SPORTS",
			MI_APP_KEY_BABYCARING = "YOUR_MI_APP_KEY_BABYCARING",
			MI_APP_KEY_HEALTH = "YOUR_MI_APP_KEY_HEALTH",
			MI_APP_KEY_FITNESS = "YOUR_MI_APP_KEY_FITNESS",
			MI_APP_KEY_FOODS = "YOUR_MI_APP_KEY_FOODS",
			MI_APP_KEY_HANDCRAFT = "YOUR_MI_APP_KEY_HANDCRAFT",
			MI_APP_KEY_KIDFUN = "YOUR_MI_APP_KEY_KIDFUN",
			MI_APP_KEY_FHOME = "YOUR_MI_APP_KEY_FHOME",
			MI_APP_KEY_KUNGFU = "YOUR_MI_APP_KEY_KUNGFU",
			MI_APP_KEY_ARTS = "YOUR_MI_APP_KEY_ARTS",
			MI_APP_KEY_YOGATIME = "YOUR_MI_APP_KEY_YOGATIME",
			MI_APP_KEY_TRAINING = "YOUR_MI_APP_KEY_TRAINING",
			MI_APP_KEY_TAICHI = "YOUR_MI_APP_KEY_TAICHI",
			MI_APP_KEY_DANCE = "YOUR_MI_APP_KEY_DANCE",
			MI_APP_KEY_LEISURE = "YOUR_MI_APP_KEY_LEISURE";
    /**
     * Secrets, chosen by the same package-name branches as the ids and keys.
     */
    public static final String 
			MI_APP_SECRET_ALL = "YOUR_MI_APP_SECRET_ALL",
			MI_APP_SECRET_BEAUTY = "YOUR_MI_APP_SECRET_BEAUTY",
			MI_APP_SECRET_SPORTS = "YOUR_MI_APP_SECRET_SPORTS",
			MI_APP_SECRET_BABYCARING = "YOUR_MI_APP_SECRET_BABYCARING",
			MI_APP_SECRET_HEALTH = "YOUR_MI_APP_SECRET_HEALTH",
			MI_APP_SECRET_FITNESS = "YOUR_MI_APP_SECRET_FITNESS",
			MI_APP_SECRET_FOODS = "YOUR_MI_APP_SECRET_FOODS",
			MI_APP_SECRET_HANDCRAFT = "YOUR_MI_APP_SECRET_HANDCRAFT",
			MI_APP_SECRET_KIDFUN = "YOUR_MI_APP_SECRET_KIDFUN",
			MI_APP_SECRET_FHOME = "YOUR_MI_APP_SECRET_FHOME",
			MI_APP_SECRET_KUNGFU = "YOUR_MI_APP_SECRET_KUNGFU",
			MI_APP_SECRET_ARTS = "YOUR_MI_APP_SECRET_ARTS",
			MI_APP_SECRET_YOGATIME = "YOUR_MI_APP_SECRET_YOGATIME",
			MI_APP_SECRET_TRAINING = "YOUR_MI_APP_SECRET_TRAINING",
			MI_APP_SECRET_TAICHI = "YOUR_MI_APP_SECRET_TAICHI",
			MI_APP_SECRET_DANCE = "YOUR_MI_APP_SECRET_DANCE",
			MI_APP_SECRET_LEISURE = "YOUR_MI_APP_SECRET_LEISURE";
    /**
     * Null until getMiPayProxy first runs, then reused by every later call.
     */
    private static ThirdPayProxy payProxy = null;
    /**
     * Lower-cased, trimmed package name cached by whichever getter runs first; later calls reuse
     * it and do not read their Context argument.
     */
    private static String pkname = null;
    
    public static ThirdPayProxy getMiPayProxy(Context context) {
    	if (payProxy == null){
        	// Only the context given in this first call reaches ThirdPayProxy.instance; contexts
        	// passed later are not used.
        	payProxy = ThirdPayProxy.instance(context);
	        // 这是开关：为true的时候，所有订单支付成功；正式发布时必须为false
	        payProxy.setUsePreview(false); 
	    }
    	return payProxy;
    }
    
    /**
     * Returns the app id that matches the package name, or MI_APP_ID_ALL if none matches. For
     * example, "com.syvivel.leisuretime" maps to MI_APP_ID_LEISURE, while any unlisted package gets
     * the _ALL value.
     */
    public static long getAppId(Context activity){
    	// When getAppInfo yields null, pkname stays null, the equals call below raises
    	// NullPointerException, and the lookup is attempted again on the next call.
    	if (pkname == null){
    		pkname = getAppInfo(activity);
    	}

		long result = MI_APP_ID_ALL;
		// Comparisons are exact against the lower-cased, trimmed name, so a package that differs
		// in anything other than letter case or surrounding spaces takes the MI_APP_ID_ALL
		// default.
		if (pkname.equals("com.syvivel.beauty")){
			result = MI_APP_ID_BEAUTY;
		}else if (pkname.equals("com.syvivel.sports")){
			result = MI_APP_ID_SPORTS;
		}else if (pkname.equals("com.syvivel.babycaring")){
			result = MI_APP_ID_BABYCARING;
		}else if (pkname.equals("com.syvivel.health")){
			result = MI_APP_ID_HEALTH;
		}else if (pkname.equals("com.syvivel.fitness")){
			result = MI_APP_ID_FITNESS;
		}else if (pkname.equals("com.syvivel.foods")){
			result = MI_APP_ID_FOODS;
		}else if (pkname.equals("com.syvivel.handcraft")){
			result = MI_APP_ID_HANDCRAFT;
		}else if (pkname.equals("com.syvivel.kidfun")){
			result = MI_APP_ID_KIDFUN;
		}else if (pkname.equals("com.syvivel.fhome")){
			result = MI_APP_ID_FHOME;
		}else if (pkname.equals("com.syvivel.kungfu")){
			result = MI_APP_ID_KUNGFU;
		}else if (pkname.equals("com.syvivel.arts")){
			result = MI_APP_ID_ARTS;
		}else if (pkname.equals("com.syvivel.yogatime")){
			result = MI_APP_ID_YOGATIME;
		}else if (pkname.equals("com.syvivel.training")){
			result = MI_APP_ID_TRAINING;
		}else if (pkname.equals("com.syvivel.taichi")){
			result = MI_APP_ID_TAICHI;
		}else if (pkname.equals("com.syvivel.dance")){
			result = MI_APP_ID_DANCE;
		}else if (pkname.equals("com.syvivel.leisuretime")){
			result = MI_APP_ID_LEISURE;
		}
		return result;
    }

    /**
     * Same cached name and same branch order as getAppId, returning from the key set; the three
     * getters must list the same packages so that one app gets its id, key and secret from one
     * entry.
     */
    public static String getAppKey(Context activity){
		if (pkname == null){
			pkname = getAppInfo(activity);
		}
		
		// Default for any package not listed below.
		String result = MI_APP_KEY_ALL;
		if (pkname.equals("com.syvivel.beauty")){
			result = MI_APP_KEY_BEAUTY;
		}else if (pkname.equals("com.syvivel.sports")){
			result = MI_APP_KEY_SPORTS;
		}else if (pkname.equals("com.syvivel.babycaring")){
			result = MI_APP_KEY_BABYCARING;
		}else if (pkname.equals("com.syvivel.health")){
			result = MI_APP_KEY_HEALTH;
		}else if (pkname.equals("com.syvivel.fitness")){
			result = MI_APP_KEY_FITNESS;
		}else if (pkname.equals("com.syvivel.foods")){
			result = MI_APP_KEY_FOODS;
		}else if (pkname.equals("com.syvivel.handcraft")){
			result = MI_APP_KEY_HANDCRAFT;
		}else if (pkname.equals("com.syvivel.kidfun")){
			result = MI_APP_KEY_KIDFUN;
		}else if (pkname.equals("com.syvivel.fhome")){
			result = MI_APP_KEY_FHOME;
		}else if (pkname.equals("com.syvivel.kungfu")){
			result = MI_APP_KEY_KUNGFU;
		}else if (pkname.equals("com.syvivel.arts")){
			result = MI_APP_KEY_ARTS;
		}else if (pkname.equals("com.syvivel.yogatime")){
			result = MI_APP_KEY_YOGATIME;
		}else if (pkname.equals("com.syvivel.training")){
			result = MI_APP_KEY_TRAINING;
		}else if (pkname.equals("com.syvivel.taichi")){
			result = MI_APP_KEY_TAICHI;
		}else if (pkname.equals("com.syvivel.dance")){
			result = MI_APP_KEY_DANCE;
		}else if (pkname.equals("com.syvivel.leisuretime")){
			result = MI_APP_KEY_LEISURE;
		}
		return result;
    }
    
    /**
     * Mirrors getAppKey for the secret set, so a package matched there gets the secret of the same
     * app here.
     */
    public static String getAppSecret(Context activity){
		if (pkname == null){
			pkname = getAppInfo(activity);
		}
		
		String result = MI_APP_SECRET_ALL;
		if (pkname.equals("com.syvivel.beauty")){
			result = MI_APP_SECRET_BEAUTY;
		}else if (pkname.equals("com.syvivel.sports")){
			result = MI_APP_SECRET_SPORTS;
		}else if (pkname.equals("com.syvivel.babycaring")){
			result = MI_APP_SECRET_BABYCARING;
		}else if (pkname.equals("com.syvivel.health")){
			result = MI_APP_SECRET_HEALTH;
		}else if (pkname.equals("com.syvivel.fitness")){
			result = MI_APP_SECRET_FITNESS;
		}else if (pkname.equals("com.syvivel.foods")){
			result = MI_APP_SECRET_FOODS;
		}else if (pkname.equals("com.syvivel.handcraft")){
			result = MI_APP_SECRET_HANDCRAFT;
		}else if (pkname.equals("com.syvivel.kidfun")){
			result = MI_APP_SECRET_KIDFUN;
		}else if (pkname.equals("com.syvivel.fhome")){
			result = MI_APP_SECRET_FHOME;
		}else if (pkname.equals("com.syvivel.kungfu")){
			result = MI_APP_SECRET_KUNGFU;
		}else if (pkname.equals("com.syvivel.arts")){
			result = MI_APP_SECRET_ARTS;
		}else if (pkname.equals("com.syvivel.yogatime")){
			result = MI_APP_SECRET_YOGATIME;
		}else if (pkname.equals("com.syvivel.training")){
			result = MI_APP_SECRET_TRAINING;
		}else if (pkname.equals("com.syvivel.taichi")){
			result = MI_APP_SECRET_TAICHI;
		}else if (pkname.equals("com.syvivel.dance")){
			result = MI_APP_SECRET_DANCE;
		}else if (pkname.equals("com.syvivel.leisuretime")){
			result = MI_APP_SECRET_LEISURE;
		}
		return result;
    }
    
    /**
     * Returns the package name lower-cased and trimmed, for example " Com.Example.App " becomes
     * "com.example.app"; any exception, such as the one a null context raises, yields null.
     */
    private static String getAppInfo(Context context){
		try {
			String pkName = context.getPackageName();  
			return pkName.toLowerCase().trim();
		} catch (Exception e) {
		}
		return null;
    }
}
