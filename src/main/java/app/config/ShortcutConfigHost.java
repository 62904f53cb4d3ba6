package app.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.File;

import app.filechooser.FileChooser;
import app.filechooser.ScreenDialog;

import lb.myapp.ldosbox.Ldosbox;
import lb.myapp.ldosbox.R;

/**
 * Handles the buttons of the Create Shortcut dialog; only Create returns true.
 */
public class ShortcutConfigHost implements ScreenDialog.ItemCheckListener {
	public final Ldosbox ldosbox;
	// The same dialog under two names: ShortcutPathListener reads mainScreen,
	// CdSearchCancelListener reads activity through ActivityHolder.screen.
	public final MainScreen mainScreen;
	public final MainScreen activity;

	public ShortcutConfigHost(Ldosbox ldosbox, MainScreen mainScreen) {
		this.ldosbox = ldosbox;
		this.mainScreen = mainScreen;
		this.activity = mainScreen;
	}

	@Override
	public boolean onItemChecked(int id) {
		FileChooser fc;
		switch (id) {
			case R.id.diagScSearch:
				fc = new FileChooser(ldosbox, new File(mainScreen.configPath).getParentFile());
				fc.setExtensions(new String[]{".conf"});
				fc.listener = new ShortcutPathListener(this);
				fc.fileIcon = ldosbox.getDrawable(R.drawable.document);
				fc.titleIcon = ldosbox.getDrawable(R.drawable.config);
				fc.show();
				return false;
			case R.id.diagScImageSearch:
				fc = new FileChooser(ldosbox, new File(ldosbox.getWorkingDir()));
				fc.setExtensions(new String[]{".png", ".jpg", ".bmp"});
				fc.listener = new FileChooser.FileListener() {
					@Override
					public void onChosen(File file) {
						Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
						// a file that is no image keeps the current icon
						if (b != null) {
							mainScreen.icon = b;
							((ImageButton) mainScreen.findViewById(R.id.diagScImageSearch)).setImageBitmap(b);
						}
					}
				};
				fc.fileIcon = ldosbox.getDrawable(R.drawable.image);
				fc.titleIcon = ldosbox.getDrawable(R.drawable.image);
				fc.show();
				return false;
			case R.id.diagScCDSearch:
				fc = new FileChooser(ldosbox, new File(ldosbox.getWorkingDir()));
				fc.setExtensions(new String[]{".iso", ".cue"});
				// cancelling the chooser clears cdDrive (CdSearchCancelListener)
				fc.holder = new ActivityHolder(this);
				fc.listener = new FileChooser.FileListener() {
					@Override
					public void onChosen(File file) {
						mainScreen.cdDrive = file.getAbsolutePath();
						((ImageButton) mainScreen.findViewById(R.id.diagScCDSearch)).setImageResource(R.drawable.cdrom_inserted);
					}
				};
				fc.fileIcon = ldosbox.getDrawable(R.drawable.cdrom);
				fc.titleIcon = ldosbox.getDrawable(R.drawable.cdrom);
				fc.show();
				return false;
			case R.id.diagScButCreateSC:
				String name = ((EditText) mainScreen.findViewById(R.id.diagScName)).getText().toString().trim();
				String program = ((EditText) mainScreen.findViewById(R.id.diagScProgram)).getText().toString().trim();
				boolean copy = ((CheckBox) mainScreen.findViewById(R.id.diagScCheckCopy)).isChecked();
				// Android refuses a shortcut without a label
				if (name.length() == 0) {
					ldosbox.getToaster().showMessage("Shortcut name required");
					return false;
				}
				// The CD image travels as sourcePath; the current config is copied to configPath
				// when copy is ticked.
				return ldosbox.createShortcut(mainScreen.cdDrive, mainScreen.configPath, program, name, copy, mainScreen.icon);
			default:
				return false;
		}
	}
}
