/*
 * Identifies the running Android device from its Build fields. describeDevice joins manufacturer,
 * brand, model, board and hardware with single spaces, and each detection check compares that
 * whole string against one fixed fingerprint.
 */
package app.channel;

import android.os.Build;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceBrandUtil {
	public static final DeviceBrandUtil instance = new DeviceBrandUtil();
	
	public final String describeDevice() {
		return  Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL + " " + Build.BOARD + " " + Build.HARDWARE;
	}
	
	public final boolean isTclDevice() {
		// True only on an exact, case-sensitive match of all five joined fields; a change in any
		// one field, such as the model, gives false.
		return Intrinsics.areEqual("TCL Global Research & Design Center. MStar TCL Android TV coconut_8800 muji", describeDevice());
	}
	
	public final void logDeviceInfo() {
		Log.d("BRANDUtil",
			"MANUFACTURER=" + Build.MANUFACTURER + "\n" +
				"BRAND=" + Build.BRAND + "\n" +
				"MODEL=" + Build.MODEL + "\n" +
				"BOARD=" + Build.BOARD + "\n" +
				"HARDWARE=" + Build.HARDWARE );
	}
	
	public final boolean isLetvDevice() {
		return Intrinsics.areEqual("Letv Letv F32C letv_grace_cvt_1g amlogic", describeDevice());
	}
}
