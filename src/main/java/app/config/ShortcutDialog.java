/*
 * Dialog that gathers a shortcut's settings. When it opens, initContent fills it from the
 * emulator's config path, the running program and the last screenshot. ShortcutConfigHost then
 * changes configPath, cdImage and icon as the user picks files, and reads them back on Create.
 * setConfirmListener both attaches that host and shows the dialog, so it is the call that opens
 * it.
 */
package app.config;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.filechooser.ScreenDialog;

import lb.myapp.SDLActivityExtItf;
import lb.myapp.ldosbox.JavaInterfaceLdosbox;
import lb.myapp.ldosbox.Ldosbox;
import lb.myapp.ldosbox.R;

/**
 * The Create Shortcut dialog. Holds the shortcut's config file, CD image and icon while the
 * user edits them.
 */
public class ShortcutDialog extends ScreenDialog {
	public final Ldosbox ldosbox;
	// the shortcut's config file, shown in diagScConfigFile
	public String configPath;
	// the chosen CD image, or null
	public String cdImage;
	public Bitmap icon;

	public ShortcutDialog(Ldosbox ldosbox, Activity activity, int layoutId, String title, int[] ids) {
		// The fourth ScreenDialog argument is passed as null. The button ids in ids are forwarded
		// as given.
		super(activity, layoutId, title, null, ids);
		this.ldosbox = ldosbox;
	}

	public void setConfirmListener(ScreenDialog.ItemCheckListener listener) {
		// This both registers the listener and displays the dialog, so nothing else needs to call
		// show.
		showWithListener(listener);
	}

	@Override
	public void initContent() {
		// Each time the content is set up, the path resets to the emulator's current config,
		// dropping any earlier choice.
		configPath = ldosbox.configPath;
		((TextView) findViewById(R.id.diagScConfigFile)).setText(configPath);
		// A running program, e.g. "C:\GAMES\PROG.EXE", gives the program and the name "PROG";
		// its screenshot, just taken, gives the icon.
		String program = JavaInterfaceLdosbox.getRunningProgram();
		// With no running program, the name and program fields are left as they are and the icon
		// keeps its previous value.
		if (program != null) {
			((EditText) findViewById(R.id.diagScProgram)).setText(program);
			((EditText) findViewById(R.id.diagScName)).setText(ldosbox.baseFileName(program));
			icon = BitmapFactory.decodeFile(SDLActivityExtItf.getLastScreenshot());
		}
		// This fallback covers a missing or undecodable screenshot, and a first show with no
		// running program.
		if (icon == null) {
			icon = BitmapFactory.decodeResource(ldosbox.getResources(), R.drawable.iconsmall);
		}
		((ImageButton) findViewById(R.id.diagScImageSearch)).setImageBitmap(icon);
	}
}
