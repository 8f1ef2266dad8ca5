// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no public
// registry serves. It sends nothing: every call is kept in memory, in the order it was made.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** Kinds of app the SDK can be told it is measuring. */
    public enum EScenarioType {
        /**
         * Umeng also has a game scenario; only the normal one exists here.
         */
        E_UM_NORMAL
    }

    /** How page starts and ends are collected. */
    public enum PageMode {
        /**
         * Umeng also allows manual page collection; only AUTO exists here.
         */
        AUTO
    }

    /** One recorded event: its id, its label or attributes, and its counted value. */
    public static final class Event {
        public final String id;
        public final String label;
        public final Map<String, String> attributes;
        public final int value;

        Event(String id, String label, Map<String, String> attributes, int value) {
            this.id = id;
            this.label = label;
            this.attributes = attributes;
            this.value = value;
        }

        @Override
        public String toString() {
            return "Event(" + id + ", " + label + ", " + attributes + ", " + value + ")";
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    /** Page names in the order their starts were reported. */
    public static final List<String> pageStarts = Collections.synchronizedList(new ArrayList<>());
    /** Page names in the order their ends were reported. */
    public static final List<String> pageEnds = Collections.synchronizedList(new ArrayList<>());
    /** Pages started and not ended yet. */
    public static final List<String> openPages = Collections.synchronizedList(new ArrayList<>());
    public static volatile int resumeCount;
    public static volatile int pauseCount;
    public static volatile String profileId;
    public static volatile boolean processKilled;
    public static volatile EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;
    public static volatile PageMode pageMode = PageMode.AUTO;
    public static volatile boolean activityDurationTrack = true;
    public static volatile boolean encrypt;

    public static void onEvent(Context context, String eventId) {
        events.add(new Event(eventId, null, null, 0));
    }

    public static void onEvent(Context context, String eventId, String label) {
        events.add(new Event(eventId, label, null, 0));
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        events.add(new Event(eventId, null, attributes == null ? null : new HashMap<>(attributes), value));
    }

    public static void onPageStart(String pageName) {
        pageStarts.add(pageName);
        openPages.add(pageName);
    }

    public static void onPageEnd(String pageName) {
        pageEnds.add(pageName);
        openPages.remove(pageName);
    }

    public static void onResume(Context context) {
        resumeCount++;
    }

    public static void onPause(Context context) {
        pauseCount++;
    }

    /**
     * Umeng saves its collected data here before the process ends; this stub only sets the flag.
     */
    public static void onKillProcess(Context context) {
        processKilled = true;
    }

    public static void onProfileSignIn(String id) {
        profileId = id;
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void openActivityDurationTrack(boolean enabled) {
        activityDurationTrack = enabled;
    }

    public static void enableEncrypt(boolean enabled) {
        encrypt = enabled;
    }
}
