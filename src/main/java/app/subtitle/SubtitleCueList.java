/*
 * A Subtitle that holds a fixed list of WebVTT cues and answers which cues show at a given time.
 * The constructor copies the cues and records each cue's start and end in cueRanges, by cue
 * position, and in sortedRanges, in time order. The event-time methods search and index
 * sortedRanges, while getCues scans cueRanges and gives cues with no line position stacked line
 * numbers.
 */
package app.subtitle;

import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.Assertions;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * @Description 按时间区间存放的字幕 cue 列表
 */
public final class SubtitleCueList implements Subtitle {

    public final List<WebvttCueInfo> cues;
    public final long[] cueRanges;
    public final long[] sortedRanges;

    public SubtitleCueList(List<WebvttCueInfo> cues) {
        this.cues = Collections.unmodifiableList(new ArrayList<>(cues));
        // Slots 2i and 2i+1 hold the start and end of cue i, so cue positions map straight to
        // range slots.
        cueRanges = new long[cues.size() * 2];
        for (int i = 0; i < cues.size(); i++) {
            WebvttCueInfo cue = cues.get(i);
            cueRanges[i * 2] = cue.startTimeUs;
            cueRanges[i * 2 + 1] = cue.endTimeUs;
        }
        // Every start and end time in ascending order, with duplicates kept, so the event count is
        // always twice the cue count.
        sortedRanges = Arrays.copyOf(cueRanges, cueRanges.length);
        Arrays.sort(sortedRanges);
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Finds the first boundary strictly later than timeUs, or the array length if none is
        // later: for [0, 1000, 2000, 3000], a time of 1000 gives index 2.
        int index = Util.binarySearchCeil(sortedRanges, timeUs, false, false);
        // Returns -1 when no event comes after timeUs.
        return index < sortedRanges.length ? index : -1;
    }

    @Override
    public long getEventTime(int index) {
        // An index outside 0 to length-1 throws IllegalArgumentException instead of reading past
        // the array.
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < sortedRanges.length);
        return sortedRanges[index];
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        List<Cue> result = new ArrayList<>();
        List<WebvttCueInfo> reversed = new ArrayList<>();
        for (int i = 0; i < cues.size(); i++) {
            // The range is half-open: a cue shows from its start up to, but not at, its end time.
            if (cueRanges[i * 2] <= timeUs && timeUs < cueRanges[i * 2 + 1]) {
                WebvttCueInfo cue = this.cues.get(i);
                // 未设置行位置的 cue 稍后统一分配行号
                if (cue.cue.line == -Float.MAX_VALUE) {
                    reversed.add(cue);
                } else {
                    result.add(cue.cue);
                }
            }
        }
        // Collections.sort is stable, so cues with the same start keep their list order.
        Collections.sort(reversed, (left, right) -> compareByStartTime(left, right));
        for (int i = 0; i < reversed.size(); i++) {
            // Line type 1 is a line number, and negative numbers count from the bottom, so the
            // earliest-starting cue gets -1, the bottom line, the next one -2, and so on.
            result.add(reversed.get(i).cue.buildUpon().setLine(-1 - i, 1)
                    .build());
        }
        return result;
    }

    @Override
    public int getEventTimeCount() {
        return sortedRanges.length;
    }

    /**
     * Compares with < and == instead of subtracting, so start times far apart give no long
     * overflow or wrong int cast.
     */
    public static int compareByStartTime(WebvttCueInfo left, WebvttCueInfo right) {
        return left.startTimeUs < right.startTimeUs ? -1
                : (left.startTimeUs == right.startTimeUs ? 0 : 1);
    }

}
