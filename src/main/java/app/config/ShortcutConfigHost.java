/*
 * Routes the Create Shortcut dialog's button ids. Three of them open a FileChooser. The config
 * chooser hands its result to ShortcutPathListener. The image chooser and the CD chooser write
 * straight into ShortcutDialog's icon and cdImage fields and update the matching button. Create
 * reads the name, program and copy box, then passes them with those fields to
 * Ldosbox.createShortcut. The chooser cases return false.
 */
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
	public final ShortcutDialog dialog;

	public ShortcutConfigHost(Ldosbox ldosbox, ShortcutDialog dialog) {
		this.ldosbox = ldosbox;
		this.dialog = dialog;
	}

	@Override
	public boolean onItemChecked(int id) {
		FileChooser fc;
		switch (id) {
			case R.id.diagScSearch:
				// The chooser starts in the folder of the current config path. If that path has no
				// parent, the chooser's constructor falls back to external storage.
				fc = new FileChooser(ldosbox, new File(dialog.configPath).getParentFile());
				fc.setExtensions(new String[]{".conf"});
				fc.listener = new ShortcutPathListener(this);
				fc.fileIcon = ldosbox.getDrawable(R.drawable.document);
				fc.titleIcon = ldosbox.getDrawable(R.drawable.config);
				fc.show();
				return false;
			case R.id.diagScImageSearch:
				// The image and CD choosers both start in the emulator's working directory.
				fc = new FileChooser(ldosbox, new File(ldosbox.getWorkingDir()));
				fc.setExtensions(new String[]{".png", ".jpg", ".bmp"});
				fc.listener = new FileChooser.FileListener() {
					@Override
					public void onChosen(File file) {
						// decodeFile gives null for a file it cannot decode, which is what the
						// check below relies on.
						Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
						// a file that is no image keeps the current icon
						if (b != null) {
							dialog.icon = b;
							((ImageButton) dialog.findViewById(R.id.diagScImageSearch)).setImageBitmap(b);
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
				// cancelling the chooser clears cdImage (CdSearchCancelListener)
				fc.holder = new ShortcutHostHolder(this);
				fc.listener = new FileChooser.FileListener() {
					@Override
					public void onChosen(File file) {
						// The absolute path is stored, and the button switches to the inserted-CD
						// image as a visible cue.
						dialog.cdImage = file.getAbsolutePath();
						((ImageButton) dialog.findViewById(R.id.diagScCDSearch)).setImageResource(R.drawable.cdrom_inserted);
					}
				};
				fc.fileIcon = ldosbox.getDrawable(R.drawable.cdrom);
				fc.titleIcon = ldosbox.getDrawable(R.drawable.cdrom);
				fc.show();
				return false;
			case R.id.diagScButCreateSC:
				// Both texts are trimmed, so a name of only spaces counts as empty below, and the
				// program is stored without stray blanks.
				String name = ((EditText) dialog.findViewById(R.id.diagScName)).getText().toString().trim();
				String program = ((EditText) dialog.findViewById(R.id.diagScProgram)).getText().toString().trim();
				boolean copy = ((CheckBox) dialog.findViewById(R.id.diagScCheckCopy)).isChecked();
				// Android refuses a shortcut without a label
				if (name.length() == 0) {
					ldosbox.getToaster().showMessage("Shortcut name required");
					return false;
				}
				// The CD image travels as sourcePath; the current config is copied to configPath
				// when copy is ticked.
				return ldosbox.createShortcut(dialog.cdImage, dialog.configPath, program, name, copy, dialog.icon);
			default:
				return false;
		}
	}
}
