/*
 * Hands out view IDs, using the platform's own generator on API 17 and later and a shared atomic
 * counter on older releases.
 */
package com.selrito.androidtv.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {
	/**
	 * Holds the next ID to return and starts at 1.
	 */
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	/**
	 * Generate a value suitable for use in {@link View#setId(int)}. This value will
	 * not collide with ID values generated at build time by aapt for R.id.
	 * 
	 * @return a generated ID value
	 */
	@SuppressLint("NewApi")
	public static int generateViewId() {
		if (Build.VERSION.SDK_INT < 17) {
			for (;;) {
				final int result = sNextGeneratedId.get();
				// aapt-generated IDs have the high byte nonzero; clamp to the
				// range under that.
				int newValue = result + 1;
				// 0x00FFFFFF is still returned once, and the next call then returns 1.
				if (newValue > 0x00FFFFFF)
					newValue = 1; // Roll over to 1, not 0.
				// If another thread moved the counter after the read, the swap fails and the loop
				// retries, so no two callers get the same value.
				if (sNextGeneratedId.compareAndSet(result, newValue)) {
					return result;
				}
			}
		} else {
			return View.generateViewId();
		}
	}
}
