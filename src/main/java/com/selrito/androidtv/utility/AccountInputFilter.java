/*
 * Guards account text fields: every edit is logged, then any inserted text containing a space is
 * dropped and a lone "@" is expanded into a fixed mail-domain suffix. Returning null leaves all
 * other input unchanged.
 */
package com.selrito.androidtv.utility;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

public class AccountInputFilter implements InputFilter {
	private final static String TAG = "AccountInputFilter";
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String msg = "Source = %s, start = %d, end = %d, dest = %s, dstart = %d, dend = %d";
		Log.d(TAG, String.format(msg, source.toString(), start, end, dest.toString(), dstart, dend));
		// Returning an empty string rejects the whole inserted chunk, so pasting "a b" inserts
		// nothing at all.
		if (source.toString().contains(" ")) {
			return "";
		} else if (source.toString().equals("@")) {
			return "@qq.com";
		} else {
			return null;
		}
	}

};
