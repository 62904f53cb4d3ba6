/*
 * Chooser listener that saves the picked entry's absolute path as the emulator's config path and
 * flags the config as changed.
 */
package app.config;

import java.io.File;

import app.filechooser.FileChooser;

import lb.myapp.ldosbox.Ldosbox;

public class ConfigPathListener implements FileChooser.FileListener  {
	public final Ldosbox emulator;
	
	public ConfigPathListener(Ldosbox emulator){
		this.emulator=emulator;
	}
	
	/**
	 * Stores the absolute path of whatever was picked, file or directory, and marks the config
	 * changed.
	 */
	@Override
	public void onChosen(File selectedFile) {
		String path=(selectedFile.getAbsolutePath());

		emulator.saveConfigPath(path);
		emulator.configChanged=true;
	}
}
