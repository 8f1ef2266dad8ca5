/*
 * Helpers that load a Drawable from an APK asset and resolve resource ids by name at run time
 * through Resources.getIdentifier, returning null or 0 when the lookup fails.
 */
package com.quadatec.accountauthsdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class MResource {
	/**
	 * name is a path relative to the assets folder; returns null when that asset cannot be opened.
	 */
	public static Drawable getAssertDrawable(Context context, String name) {
		Drawable result = null;
		try {
			AssetManager asset = context.getAssets();
			InputStream is = asset.open(name);
			result = new BitmapDrawable(BitmapFactory.decodeStream(is));
		} catch (IOException e) {
			Log.e("ABC", "Assert中" + name + "不存在");
		}
		return result;
	}

	/**
	 * Returns 0, which is never a valid resource id, when the name is not found or the lookup
	 * throws.
	 */
	public static int getIdByName(Context context, String resType, String id){
		try {
			return context.getResources().getIdentifier(id, resType, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * When alreadyIdType is true, idType is returned unchanged and resType and resId are ignored;
	 * otherwise the id is looked up by name.
	 */
	public static int getResoure(Context context, String resType, String resId, boolean alreadyIdType, int idType){
		if (alreadyIdType) {
			return idType;
		} else {
			return getIdByName(context, resType, resId);
		}
	}
}
