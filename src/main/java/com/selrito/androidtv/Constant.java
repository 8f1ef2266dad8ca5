/*
 * App-wide constants: build switches, the shared preferences file name, string keys, one broadcast
 * action, and small integer codes for program charge type, recommendation item type, information
 * id, list kind and account state. Codes are distinct within a group but overlap across groups.
 * For example, 1 is both PRG_TYPE_MEMBER and KIND_CAT_LIST, so a value means nothing without its
 * group.
 */
package com.selrito.androidtv;

public class Constant {

	/**
	 * As a compile-time constant false, any code under if (DEBUG) is left out of the compiled
	 * class.
	 */
	public final static boolean DEBUG = false;

	/**
	 * A boxed Boolean, so unlike DEBUG it is read at run time and unboxed when tested.
	 */
	public final static Boolean UI_PROTOTYPE = true;

	public static final String SHARED_PREFERENCE_NAME = "client_preferences";

	// xmpp connection settings

	public static final String API_KEY = "API_KEY";

	/**
	 * Each key's value repeats its field name, so the keys stay distinct and readable wherever
	 * they are stored.
	 */
	public static final String VERSION = "VERSION";

	public static final String DEVICE_ID = "DEVICE_ID";

	public static final String EMULATOR_DEVICE_ID = "EMULATOR_DEVICE_ID";

	public static final String XMPP_HOST = "XMPP_HOST";

	public static final String XMPP_PORT = "XMPP_PORT";

	public static final String XMPP_USERNAME = "XMPP_USERNAME";

	public static final String XMPP_PASSWORD = "XMPP_PASSWORD";

	// receiving notification settings

	public static final String CALLBACK_ACTIVITY_PACKAGE_NAME = "CALLBACK_ACTIVITY_PACKAGE_NAME";

	public static final String CALLBACK_ACTIVITY_CLASS_NAME = "CALLBACK_ACTIVITY_CLASS_NAME";

	// notification settings

	public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";

	public static final String SETTINGS_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED";

	public static final String SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED";

	public static final String SETTINGS_TOAST_ENABLED = "SETTINGS_TOAST_ENABLED";

	// action on show notification

	public static final String ACTION_SHOW_NOTIFICATION = "com.selrito.androidtv.androidpn.SHOW_NOTIFICATION";

	// ////////////////////////
	// ////////////////////////
	// PUSH SERVER SETTINGS
	// ////////////////////////
	// ////////////////////////

	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

	/**
	 * Follows the same naming rule as the keys above, here for notification fields.
	 */
	public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";

	public static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";

	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";

	public static final String NOTIFICATION_URI = "NOTIFICATION_URI";

	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";

	// ////////////////////////
	// ////////////////////////
	// PROGRAM CHARGE TYPE
	// ////////////////////////
	// ////////////////////////

	public static final int PRG_TYPE_CHARGE = 0;

	public static final int PRG_TYPE_MEMBER = 1;

	public static final int PRG_TYPE_FREE = 2;

	// ////////////////////////
	// ////////////////////////
	// REC ITEM TYPE
	// ////////////////////////
	// ////////////////////////

	public static final int REC_TYPE_PRG = 0;

	public static final int REC_TYPE_CAT = 1;

	public static final int REC_TYPE_NEW = 2;

	// ////////////////////////
	// ////////////////////////
	// INFORMATION ITEM TYPE
	// ////////////////////////
	// ////////////////////////

	public static final int INFO_ID_SCHOOL = 2;

	/**
	 * Information ids start at 2, not 0.
	 */
	public static final int INFO_ID_CAT = 3;

	public static final int INFO_ID_NEWS = 4;

	public static final int INFO_ID_ABOUT = 5;

	// ////////////////////////
	// ////////////////////////
	// ITEM LIST TYPE
	// ////////////////////////
	// ////////////////////////

	public static final int KIND_CAT_LIST = 1;

	/**
	 * List kinds run from 1 to 6.
	 */
	public static final int KIND_PRG_LIST = 2;

	public static final int KIND_REC_LIST = 3;

	public static final int KIND_FREE_LIST = 4;

	public static final int KIND_PRODUCT_LIST = 5;

	public static final int KIND_FRESH_LIST  = 6;

	// ////////////////////////
	// ////////////////////////
	// ACCOUNT STATE
	// ////////////////////////
	// ////////////////////////

	public final static int ACCOUNT_STATE_UNKNON = 0;

	/**
	 * ACCOUNT_STATE_UNKNON is 0, which matches the default value of an unset int field.
	 */
	public final static int ACCOUNT_STATE_EXIST = 1;

	public final static int ACCOUNT_STATE_NON_EXIST = 2;
}
