/*
 * Groups stateless helpers for strings, views, lists and playback items. URL checks flow from
 * isImageUrl into matchesUrlPattern, which rejects missing input through isEmptyOrNullString
 * before running a regex on the lowercased path. The touch helper makes a view act on touch
 * release as if clicked, and records the touch in a shared AppUtil flag.
 */
package com.selrito.androidtv.utils;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.RecyclerView;

import com.selrito.androidtv.mvp.data.Video;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;

import player.PlayerSource;

import util.AppUtil;

public final class ExtensionUtilKt {
	public static final boolean matchesUrlPattern(String url, String reg) {
		String tempPlayUrl = url;
		boolean matched;
		if (!isEmptyOrNullString(tempPlayUrl)) {
			Intrinsics.checkNotNull(tempPlayUrl);
			int pMarkIndex = StringsKt.indexOf((CharSequence) tempPlayUrl, "?", 0, false);
			String tempFileName = tempPlayUrl;
			// Drop the query string before checking the file name
			if (pMarkIndex > -1) {
				String withoutQuery = tempPlayUrl.substring(0, pMarkIndex);
				Intrinsics.checkNotNullExpressionValue(withoutQuery, "this as java.lang.String…ing(startIndex, endIndex)");
				tempFileName = withoutQuery;
			}

			Locale locale = Locale.getDefault();
			Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
			// Matching runs on this lowercased text, so the pattern is compared against lowercase
			// letters only.
			String lowerCaseName = tempFileName.toLowerCase(locale);
			Intrinsics.checkNotNullExpressionValue(lowerCaseName, "this as java.lang.String).toLowerCase(locale)");
			tempFileName = lowerCaseName;
			Pattern pattern = Pattern.compile(reg);
			Intrinsics.checkNotNullExpressionValue(pattern, "compile(reg)");
			Matcher matcher = pattern.matcher((CharSequence) tempFileName);
			Intrinsics.checkNotNullExpressionValue(matcher, "pattern.matcher(tempFileName)");
			matched = matcher.find();
		} else {
			matched = false;
		}

		return matched;
	}

	/**
	 * Treats null, whitespace-only text and the exact string "null" as empty; "NULL" or any other
	 * text is not.
	 */
	public static final boolean isEmptyOrNullString(String text) {
		boolean result;
		if (text == null) {
			result = true;
		} else if (StringsKt.isBlank(text)) {
			result = true;
		} else {
			result = Intrinsics.areEqual(text, "null");
		}

		return result;
	}

	public static final int getColorCompat(Context context, @ColorRes int id) {
		Intrinsics.checkNotNullParameter(context, "context");
		int color;
		// Context.getColor exists from API 23; older devices go through Resources.getColor.
		if (Build.VERSION.SDK_INT >= 23) {
			color = context.getColor(id);
		} else {
			color = context.getResources().getColor(id);
		}

		return color;
	}

	public static final void show(View view) {
		Intrinsics.checkNotNullParameter(view, "view");
		view.setVisibility(View.VISIBLE);
	}

	public static final void invisible(View view) {
		Intrinsics.checkNotNullParameter(view, "view");
		view.setVisibility(View.INVISIBLE);
	}

	public static final void gone(View view) {
		Intrinsics.checkNotNullParameter(view, "view");
		view.setVisibility(View.GONE);
	}

	public static final boolean isImageUrl(String url) {
		return matchesUrlPattern(url, ".+(.jpg|.jpeg|.png|.gif|.bmp)$");
	}

	/**
	 * A null view is ignored; otherwise the view's touch listener is set to a new
	 * TouchClickListener.
	 */
	public static final void setTouchClickListener(View view) {
		if (view != null) {
			view.setOnTouchListener(new TouchClickListener());
		}

	}

	/**
	 * Splits list into consecutive runs of chunkSize items, the last one shorter if needed.
	 * Example: 7 items and chunkSize 3 give chunkCount 3 and ranges [0,3), [3,6), [6,7). An empty
	 * list or a chunkSize of 0 or less gives an empty result, and a list no longer than chunkSize
	 * is returned as its own single chunk. Chunks are subList views of the source list.
	 */
	public static final <T> List<List<T>> chunked(List<? extends T> list, int chunkSize) {
		Intrinsics.checkNotNullParameter(list, "list");
		ArrayList newList = new ArrayList();
		if (!list.isEmpty() && chunkSize > 0) {
			int chunkCount;
			if (list.size() <= chunkSize) {
				newList.add(list);
			} else {
				if (list.size() % chunkSize == 0) {
					chunkCount = list.size() / chunkSize;
				} else {
					chunkCount = list.size() / chunkSize + 1;
				}

				// The last chunk takes whatever is left
				for(int it = 0; it < chunkCount; ++it) {
					int startNum = it < chunkCount - 1 ? it * chunkSize : it * chunkSize;
					int endNum = it < chunkCount - 1 ? (it + 1) * chunkSize : list.size();
					newList.add(list.subList(startNum, endNum));
				}
			}
		}

		return newList;
	}

	public static final PlayerSource toPlayItem(Video video, int sourceIndex, long startPosition) {
		Intrinsics.checkNotNullParameter(video, "video");
		return new PlayerSource(video.getPlay_url(), video.getName(), startPosition, sourceIndex, 0L, 0L, video, null, 176, null);
	}

	/**
	 * When bit 2 of mask is set the start position becomes -1; marker is not read.
	 */
	public static PlayerSource toPlayItem$default(Video video, int sourceIndex, long startPosition, int mask, Object marker) {
		if ((mask & 2) != 0) {
			startPosition = -1L;
		}

		return toPlayItem(video, sourceIndex, startPosition);
	}

	/**
	 * Consumes every touch event by returning true, so the view's own touch handling does not run.
	 * Each event sets the intercepted flag in AppUtil; on ACTION_UP (action 1) the view is clicked
	 * first and then asked for focus.
	 */
	private static final class TouchClickListener extends RecyclerView.SimpleOnItemTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AppUtil.INSTANCE.setTouchIntercepted(true);
			if (event != null && event.getAction() == 1) {
				if (v != null) {
					v.callOnClick();
				}

				if (v != null) {
					v.requestFocus();
				}
			}

			return true;
		}
	}
}
