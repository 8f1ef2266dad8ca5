/*
 * Writes log messages to logcat under the single tag LOG_TAG_STRING, each prefixed with the
 * calling thread's name and the caller's tag, and can also append them to a file. The static block
 * calls init, which picks external storage when mounted (else the app's files directory), deletes
 * any file with the same name and creates it empty. Each level method checks a logcat flag derived
 * from LOGCAT_LEVEL, then compares FILE_LOG_LEVEL against its level to decide whether to append to
 * the file. With FILE_LOG_LEVEL at 20, above every level constant (the highest being 16), no
 * method currently writes to the file.
 */
package com.selrito.androidtv.util;

import android.os.Environment;
import android.util.Log;

import com.selrito.androidtv.AppContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogUtil {

    private static final String LOG_TAG_STRING = "LOG_TAG_STRING";
    /**
     * A twelve-digit minute stamp, applied once at class load, so a process that starts in a new
     * minute gets a new file name.
     */
    private static final DateFormat DATE_MINITE_FORMAT = new SimpleDateFormat("yyyyMMddHHmm");
    private static final String LOG_FILE_NAME = "selrito" + DATE_MINITE_FORMAT.
            format(Calendar.getInstance().getTime()) + ".log";
    private static final String TAG = LogUtil.class.getSimpleName();
    private static final String DEBUG_TAG = "D";
    private static final String ERROR_TAG = "E";
    private static final String INFO_TAG = "I";
    private static final String WARN_TAG = "W";
    private static final String VERBOSE_TAG = "V";
    private static final String TAG_COLOMN = ":";
    private static final String TAG_LEFT_BRICK = " [";
    private static final String TAG_RIGHT_BRICK = "]: ";
    private static final String LOG_ENTRY_FORMAT = "[%tF %tT][%s][%s]%s";
    /**
     * Levels are compared with <=: logcat at 2 enables debug, info, warn and error, while file
     * level 20 exceeds the error level 16 and so disables file output.
     */
    private static int LOGCAT_LEVEL = 2;
    private static int FILE_LOG_LEVEL = 20;

    private static final int LOG_LEVEL_DEBUG = 2;
    private static final int LOG_LEVEL_INFO = 4;
    private static final int LOG_LEVEL_WARN = 8;
    private static final int LOG_LEVEL_ERROR = 16;


    private static boolean initialized = false;

    /**
     * Initial values; init recomputes them from the same levels.
     */
    private static boolean DEBUG = LOGCAT_LEVEL <= LOG_LEVEL_DEBUG;
    private static boolean INFO = LOGCAT_LEVEL <= LOG_LEVEL_INFO;
    private static boolean WARN = LOGCAT_LEVEL <= LOG_LEVEL_WARN;
    private static boolean ERROR = LOGCAT_LEVEL <= LOG_LEVEL_ERROR;

    /**
     * Stays null when init fails, and write then retries init before each append.
     */
    private static File logFile = null;

    static {
        // Runs on class load, so the log file is created before the first message.
        init();
    }


    /**
     * With thread "main" and tag "X", logcat gets "main:X []: hello"; the brackets are left empty
     * after the tag here.
     */
    public static void d(String tag, String msg) {
        if (DEBUG) {
            String fullTag = getFullTag() + TAG_COLOMN + tag;
            Log.d(LOG_TAG_STRING, fullTag + TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg);
            if (FILE_LOG_LEVEL <= LOG_LEVEL_DEBUG) {
                write(DEBUG_TAG, fullTag, msg);
            }
        }
    }

    /**
     * Gated by DEBUG like d, since no separate verbose flag exists.
     */
    public static void v(String tag, String msg) {
        if (DEBUG) {
            String fullTag = getFullTag() + TAG_COLOMN + tag;
            Log.v(LOG_TAG_STRING, fullTag + TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg);
            if (FILE_LOG_LEVEL <= LOG_LEVEL_DEBUG) {
                write(VERBOSE_TAG, fullTag, msg);
            }
        }
    }

    public static void i(String tag, String msg) {
        if (INFO) {
            String fullTag = getFullTag() + TAG_COLOMN + tag;
            Log.i(LOG_TAG_STRING, fullTag + TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg);
            if (FILE_LOG_LEVEL <= LOG_LEVEL_INFO) {
                write(INFO_TAG, fullTag, msg);
            }
        }
    }

    /**
     * Unlike the other levels, the brackets enclose the tag: " [main:X]: hello".
     */
    public static void w(String tag, String msg) {
        if (WARN) {
            String fullTag = getFullTag() + TAG_COLOMN + tag;
            Log.w(LOG_TAG_STRING, TAG_LEFT_BRICK + fullTag + TAG_RIGHT_BRICK + msg);
            if (FILE_LOG_LEVEL <= LOG_LEVEL_WARN) {
                write(WARN_TAG, fullTag, msg);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (ERROR) {
            String fullTag = getFullTag() + TAG_COLOMN + tag;
            Log.e(LOG_TAG_STRING, fullTag + TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg);
            if (FILE_LOG_LEVEL <= LOG_LEVEL_ERROR) {
                write(ERROR_TAG, fullTag, msg);
            }
        }
    }

    /**
     * Each call opens the file in append mode and closes it again, and any exception from opening
     * or writing is caught and sent to logcat, so file problems never reach the caller.
     */
    private static void write(String tag, String fullTag, String msg) {
        if(!initialized || logFile == null) {
            init();
        }

        try {
            FileWriter fileWriter = new FileWriter(logFile, true);
            BufferedWriter bufWriter = new BufferedWriter(fileWriter);
            // Produces lines such as "E/main:X::hello" ending in CRLF.
            bufWriter.write(tag + "/" + fullTag + TAG_COLOMN + TAG_COLOMN + msg + "\r\n");
            bufWriter.close();
        } catch (Exception e) {
            Log.e("write Log File", e.toString());
        }
    }

    /**
     * Synchronized with a one-time guard; initialized becomes true only after the file is created,
     * so a failed attempt is retried by the next write.
     */
    private synchronized static void init() {
        if (initialized) {
            return;
        }
        DEBUG = LOGCAT_LEVEL <= LOG_LEVEL_DEBUG;
        INFO = LOGCAT_LEVEL <= LOG_LEVEL_INFO;
        WARN = LOGCAT_LEVEL <= LOG_LEVEL_WARN;
        ERROR = LOGCAT_LEVEL <= LOG_LEVEL_ERROR;

        try {
            File file = getSDRootFile();
            if (file != null) {
                logFile = new File(file, LOG_FILE_NAME);
                // Deleting first makes each new file start empty, including when two process
                // starts share the same minute and thus the same name.
                if (logFile.exists()) {
                    logFile.delete();
                }
                logFile.createNewFile();
                Log.d(LOG_TAG_STRING, TAG + " : Log to file : " + logFile);
                initialized = true;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG_STRING, "init log stream failed", e);
        }
    }

    /**
     * Both paths reduce to whether the state equals MEDIA_MOUNTED: a non-removable but unmounted
     * card also returns false.
     */
    private static boolean isSdCardAvailable() {
        // 判断sd卡是否存在
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                || (!Environment.isExternalStorageRemovable())) {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }
        return false;
    }

    private static File getSDRootFile() {
        if(isSdCardAvailable()) {
            return Environment.getExternalStorageDirectory();
        }
        // Fallback to app-internal storage, which needs no mount.
        return AppContext.getInstance().getFilesDir();
    }

    private static String getFullTag() {
        // The thread name serves as the prefix of every tag.
        return Thread.currentThread().getName();
    }
}
