/*
 * Keeps playback positions in memory keyed by URL and counts watch time per program id in
 * one-second steps. savePosition and getPosition both pass the key through normalizeUrl, so reads
 * and writes for http(s) URLs that differ only after "?" meet at one entry. accumulateWatchTime
 * keeps a millisecond counter per program in watchCounts, hands it to a callback at five-minute
 * marks and then resets it. Both maps are static, so every caller shares them through INSTANCE.
 */
package player;

import app.util.AppUtils;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class PlayProgressCache {
    public static final PlayProgressCache INSTANCE = new PlayProgressCache();
    public static final HashMap<String, Long> positions = new HashMap<>();
    public static final HashMap<String, Long> watchCounts = new HashMap<>();

    public final Long getPosition(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Returns null when no position was saved under the normalized key.
        return positions.get(normalizeUrl(key));
    }

    public final long percentOf(int percent, long duration) {
        // Computed in float: percent 25 of duration 200000 gives 0.25 × 200000 = 50000.
        return (long) ((percent / 100.0f) * ((float) duration));
    }

    // Adds one second per call and reports the accumulated time every five minutes while logged in.
    public final void accumulateWatchTime(String programId, Function2<? super String, ? super Long, Unit> callback) {
        Intrinsics.checkNotNullParameter(programId, "programID");
        Intrinsics.checkNotNullParameter(callback, "callback");
        HashMap<String, Long> hashMap = watchCounts;
        Long stored = hashMap.get(programId);
        if (stored == null) {
            stored = 0L;
        }
        long total = stored.longValue() + 1000;
        // The callback receives the count stored before this call's second is added. If the user
        // is logged out at a mark, the count keeps growing and the next chance comes at 600000.
        if (total % 300000 == 0 && AppUtils.INSTANCE.isLoggedIn()) {
            Long reported = hashMap.get(programId);
            if (reported == null) {
                reported = 0L;
            }
            callback.invoke(programId, reported);
            hashMap.put(programId, 0L);
            return;
        }
        hashMap.put(programId, Long.valueOf(total));
    }

    // Drops the query string of http(s) URLs so they share one cache entry.
    public final String normalizeUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        return (StringsKt.startsWith(url, "http", false) || StringsKt.startsWith(url, "https", false)) ? (String) CollectionsKt.first(StringsKt.split(url, new String[]{"?"}, false, 0)) : url;
    }

    public final void savePosition(String key, long position) {
        Intrinsics.checkNotNullParameter(key, "key");
        positions.put(normalizeUrl(key), Long.valueOf(position));
    }
}
