/*
 * Chooser listener that stores the chosen folder's absolute path under the "workingDir" setting.
 */
package app.filechooser.config;

import java.io.File;

import app.filechooser.FileChooser;
import lb.myapp.ldosbox.Ldosbox;

/**
 * Stores the chosen folder as the working directory, used from the next start on.
 */
public class WorkDirListener implements FileChooser.FileListener {
	public final Ldosbox ldosbox;

	public WorkDirListener(Ldosbox ldosbox) {
		this.ldosbox = ldosbox;
	}

	@Override
	public void onChosen(File file) {
		ldosbox.settings.setSetting("workingDir", file.getAbsolutePath());
	}
}
