/*
 * Runnable that builds a launch intent for Ldosbox carrying the shortcut's extras. It scales the
 * icon to the launcher size, then pins the shortcut through ShortcutManager on Android 8 and
 * later, or through the install broadcast before that.
 */
package app.filechooser.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import lb.myapp.ldosbox.Ldosbox;

/**
 * Asks the launcher to pin a shortcut whose intent starts Ldosbox with the shortcut's config,
 * program and CD image (read back by readConfigPath, getAppName and getArguments).
 */
public class ShortcutRunnable implements Runnable {
	public final Ldosbox ldosbox;
	// the CD image to mount on E:, or null
	public final String sourcePath;
	// the shortcut's config file
	public final String destPath;
	public final String shortcutName;
	// the DOS program, e.g. "C:\GAMES\PROG.EXE"
	public final String finalCmd;
	public final Bitmap icon;

	public ShortcutRunnable(Ldosbox ldosbox, String sourcePath, String destPath,
			String shortcutName, String finalCmd, Bitmap icon) {
		this.ldosbox = ldosbox;
		this.sourcePath = sourcePath;
		this.destPath = destPath;
		this.shortcutName = shortcutName;
		this.finalCmd = finalCmd;
		this.icon = icon;
	}

	@Override
	public void run() {
		// An explicit intent to the Ldosbox activity, so the shortcut always opens this app.
		Intent in = new Intent(ldosbox.getApplicationContext(), Ldosbox.class);
		in.setAction(Intent.ACTION_MAIN);
		// The "shortcut" flag lets the started activity tell a shortcut launch from a normal one.
		in.putExtra("shortcut", true);
		in.putExtra("cfgFilePath", destPath);
		in.putExtra("appName", shortcutName);
		in.putExtra("programPath", finalCmd);
		// Without a CD image, the "cdromPath" extra is absent rather than null.
		if (sourcePath != null)
			in.putExtra("cdromPath", sourcePath);
		// a screenshot is far larger than a launcher icon
		int size = ((ActivityManager) ldosbox.getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconSize();
		// The image is scaled to a square of the launcher's large icon size, so a non-square icon
		// is stretched. The filter flag smooths the result.
		Bitmap b = Bitmap.createScaledBitmap(icon, size, size, true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The name doubles as the shortcut id and its short label.
			ShortcutInfo info = new ShortcutInfo.Builder(ldosbox, shortcutName)
					.setShortLabel(shortcutName)
					.setIcon(Icon.createWithBitmap(b))
					.setIntent(in)
					.build();
			// The null callback means no result is reported back about whether the user accepted
			// the pin.
			ldosbox.getSystemService(ShortcutManager.class).requestPinShortcut(info, null);
		} else {
			// before Android 8 the launcher takes the INSTALL_SHORTCUT broadcast
			Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, in);
			add.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
			add.putExtra(Intent.EXTRA_SHORTCUT_ICON, b);
			ldosbox.sendBroadcast(add);
		}
	}
}
