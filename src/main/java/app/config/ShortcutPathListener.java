/*
 * Applies a file picked in the file chooser to the host's shortcut dialog. It keeps three things
 * in step: the dialog's configPath field, the config file text view and the copy checkbox.
 */
package app.config;

import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;

import app.filechooser.FileChooser;

import lb.myapp.ldosbox.R;

public class ShortcutPathListener implements FileChooser.FileListener  {
	public final ShortcutConfigHost host;
	
	public ShortcutPathListener(ShortcutConfigHost host){
		this.host=host;
	}
	
	@Override
	public void onChosen(File selectedFile) {
		boolean checkCopy;
		String newPath;
		
		// A directory keeps the current config file name and marks it to be copied there
		if(selectedFile.isDirectory()){
			File configFile=new File(((TextView)host.dialog.findViewById(R.id.diagScConfigFile)).getText().toString());
			String configName=configFile.getName();
			
			// The current file name is appended to the chosen folder. For example, folder /games
			// with the field showing /x/dos.conf gives /games/dos.conf.
			newPath=selectedFile.getAbsolutePath()+"/"+configName;
			checkCopy=true;
		}
		else{
			// A plain file is used as is, and the copy box is cleared.
			newPath=(selectedFile.getAbsolutePath());
			checkCopy=false;
		}
		
		((CheckBox)host.dialog.findViewById(R.id.diagScCheckCopy)).setChecked(checkCopy);
		host.dialog.configPath=newPath;
		((TextView)host.dialog.findViewById(R.id.diagScConfigFile)).setText(host.dialog.configPath);
	}
}
