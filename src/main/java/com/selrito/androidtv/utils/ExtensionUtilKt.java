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
	/**
	 * Returns whether reg is found anywhere in the receiver, lowercased with the default locale
	 * and with any query string removed. Null, blank-looking or "null" input always gives false.
	 * Example: "A.PNG?x=1" is checked as "a.png".
	 */
	public static final boolean matchesUrlPattern(String $this$matchesUrlPattern, String reg) {
		String tempPlayUrl = $this$matchesUrlPattern;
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
			String lowerCaseName = tempFileName.toLowerCase(locale);
			Intrinsics.checkNotNullExpressionValue(lowerCaseName, "this as java.lang.String).toLowerCase(locale)");
			tempFileName = lowerCaseName;
			// The pattern is compiled on every call, and a malformed reg throws here.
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
	 * The literal text "null" counts as empty, as well as a null reference.
	 */
	public static final boolean isEmptyOrNullString(String $this$isEmptyOrNullString) {
		boolean result;
		if ($this$isEmptyOrNullString == null) {
			result = true;
		} else if (StringsKt.isBlank($this$isEmptyOrNullString)) {
			result = true;
		} else {
			result = Intrinsics.areEqual($this$isEmptyOrNullString, "null");
		}

		return result;
	}

	public static final int getColorCompat(Context $this$colorCompat, @ColorRes int id) {
		Intrinsics.checkNotNullParameter($this$colorCompat, "<this>");
		int color;
		// Context.getColor exists from API 23; older devices fall back to the Resources call.
		if (Build.VERSION.SDK_INT >= 23) {
			color = $this$colorCompat.getColor(id);
		} else {
			color = $this$colorCompat.getResources().getColor(id);
		}

		return color;
	}

	public static final void show(View $this$show) {
		Intrinsics.checkNotNullParameter($this$show, "<this>");
		// 0, 4 and 8 are View.VISIBLE, INVISIBLE and GONE.
		$this$show.setVisibility(0);
	}

	public static final void invisible(View $this$invisible) {
		Intrinsics.checkNotNullParameter($this$invisible, "<this>");
		$this$invisible.setVisibility(4);
	}

	public static final void gone(View $this$gone) {
		Intrinsics.checkNotNullParameter($this$gone, "<this>");
		$this$gone.setVisibility(8);
	}

	public static final boolean isImageUrl(String $this$isImageUrl) {
		// The dots in the pattern match any character, so "xjpg" at the end also counts.
		return matchesUrlPattern($this$isImageUrl, ".+(.jpg|.jpeg|.png|.gif|.bmp)$");
	}

	public static final void setTouchClickListener(View $this$setTouchClickListener) {
		if ($this$setTouchClickListener != null) {
			$this$setTouchClickListener.setOnTouchListener(new TouchClickListener());
		}

	}

	/**
	 * Splits the list into chunks of chunkSize, with the last chunk holding the remainder.
	 * Example: 7 items with size 3 give 3, 3 and 1. An empty list or a non-positive size gives an
	 * empty result. A list no longer than chunkSize is added as it stands, and the other chunks
	 * are subList views, so they change with the source list.
	 */
	public static final <T> List<List<T>> chunked(List<? extends T> $this$chunked, int chunkSize) {
		Intrinsics.checkNotNullParameter($this$chunked, "<this>");
		ArrayList newList = new ArrayList();
		if (!$this$chunked.isEmpty() && chunkSize > 0) {
			int chunkCount;
			if ($this$chunked.size() <= chunkSize) {
				newList.add($this$chunked);
			} else {
				if ($this$chunked.size() % chunkSize == 0) {
					chunkCount = $this$chunked.size() / chunkSize;
				} else {
					chunkCount = $this$chunked.size() / chunkSize + 1;
				}

				// The last chunk takes whatever is left
				for(int it = 0; it < chunkCount; ++it) {
					int startNum = it < chunkCount - 1 ? it * chunkSize : it * chunkSize;
					int endNum = it < chunkCount - 1 ? (it + 1) * chunkSize : $this$chunked.size();
					newList.add($this$chunked.subList(startNum, endNum));
				}
			}
		}

		return newList;
	}

	public static final PlayerSource toPlayItem(Video $this$toPlayItem, int sourceIndex, long startPosition) {
		Intrinsics.checkNotNullParameter($this$toPlayItem, "<this>");
		return new PlayerSource($this$toPlayItem.getPlay_url(), $this$toPlayItem.getName(), startPosition, sourceIndex, 0L, 0L, $this$toPlayItem, null, 176, null);
	}

	/**
	 * Bit 2 of the mask means startPosition was left out, and -1 is then passed in its place.
	 */
	public static PlayerSource toPlayItem$default(Video video, int sourceIndex, long startPosition, int mask, Object marker) {
		if ((mask & 2) != 0) {
			startPosition = -1L;
		}

		return toPlayItem(video, sourceIndex, startPosition);
	}

	private static final class TouchClickListener extends RecyclerView.SimpleOnItemTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Consumes every touch; on ACTION_UP (1) it clicks and focuses the view, so long
			// presses never reach other handlers.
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
