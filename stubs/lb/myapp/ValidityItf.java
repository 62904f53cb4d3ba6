/*
 * Keeps the context it is given and counts resets; checkD and checkS always return false.
 */
package lb.myapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Stand-in for the native expiry and installation checks; the native library is not part of
 * this build. The stand-in holds no expiry date and no installation key, so both checks refuse.
 */
public class ValidityItf {
	public static Context appCtx;
	public static PackageManager packageManager;
	public static int dResets;

	public static void setAppCtx(Context ctx, PackageManager pm) {
		appCtx = ctx;
		packageManager = pm;
	}

	/** Resets the stored expiry date (there is none here). */
	public static void resD() {
		dResets++;
	}

	/** false: not valid (no expiry date to check against). */
	public static boolean checkD() {
		return false;
	}

	/** false: installation not valid (no key to check). */
	public static boolean checkS() {
		return false;
	}

	/** The expiry date as yyyy/MM/dd; empty, as none is known. */
	public static String getD() {
		return "";
	}

	public static String getCurrentABI() {
		return Build.SUPPORTED_ABIS[0];
	}
}
