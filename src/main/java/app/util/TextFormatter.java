/*
 * Text helpers: maskMiddle hides part of a string with asterisks, choosing the masked span by
 * length, and formatDuration turns milliseconds into a zero-padded clock string through twoDigits.
 */
package app.util;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.random.Random;

import kotlin.ranges.RangesKt;

import kotlin.text.StringsKt;

/**
 * <pre>
 *     desc   : 文字处理工具类
 * </pre>
 */
public final class TextFormatter {
    public static final TextFormatter instance = new TextFormatter();

    public final String maskMiddle(String s)
    {
        if (s == null || StringsKt.isBlank(s))
        {
            return "";
        }
        // An 11-character string keeps its first 3 and last 4 characters and its 4 middle ones
        // become stars, e.g. "abcdefghijk" gives "abc****hijk".
        if (s.length() == 11) return StringsKt.replaceRange(s, 3, s.length() - 4, CollectionsKt.joinToString(RangesKt.until(0, s.length() - 4 - 3), "", "", "", -1, "...", MaskStarMapper.instance)).toString();
        // Six or more characters (other than 11): the first and last 3 stay and exactly three
        // stars go between, e.g. "abcdefg" gives "abc***efg".
        if (s.length() >= 6)
        {
            String substring = s.substring(0, 3);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            String substring2 = s.substring(s.length() - 3);
            Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String).substring(startIndex)");
            return substring + "***" + substring2;
        }
        // short strings: mask a random range
        Random.Default random = Random.Default;
        int startIndex = random.nextInt(0, s.length());
        // end stays below the length, so the last character is never masked, and start equal to
        // end masks nothing; e.g. "abcd" with start 1 and end 3 gives "a**d".
        int endIndex = random.nextInt(startIndex, s.length());
        return StringsKt.replaceRange(s, startIndex, endIndex, CollectionsKt.joinToString(RangesKt.until(0, endIndex - startIndex), "", "", "", -1, "...", MaskStarMapperAlt.instance)).toString();
    }

    public final String formatDuration(long duration) {
        // Input is milliseconds, truncated to whole seconds: 3,725,000 gives 01:02:05 and 65,000
        // gives 01:05.
        final long totalSeconds = duration / 1000;
        final long seconds = totalSeconds % 60;
        final long minutes = (totalSeconds / 60) % 60;
        final long hours = totalSeconds / 3600;

        if (hours > 0) {
            return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
        } else {
            return twoDigits(minutes) + ":" + twoDigits(seconds);
        }
    }

    public final String twoDigits(long num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }
}
