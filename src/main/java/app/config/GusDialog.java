/*
 * A key/value editor for the settings map that is saved as the "[gus]" section. Tapping an entry
 * shows this list again and opens a text input prefilled with that entry's value. The edited text
 * comes back through updateEntry, and confirming writes the whole map.
 */
package app.config;

import android.app.AlertDialog;
import android.content.Context;

import java.util.LinkedHashMap;

import app.filechooser.KeyValueDialog;

import lb.myapp.ldosbox.Ldosbox;

public class GusDialog extends KeyValueDialog {
	public final Ldosbox emulator;
	public final LinkedHashMap settings;

	public GusDialog(Ldosbox emulator,Context c,LinkedHashMap settings){
		super(c);
		
		this.emulator=emulator;
		this.settings=settings;
	}
	
	@Override
	public void onEntryChanged(String key,String value){
		show();
		
		AlertDialog.Builder entryDialog=new GusValueDialog(this,getContext(),value,key);
		
		entryDialog.setTitle(key);
		entryDialog.show();
	}
	
	@Override
	public void onConfirm(){
		emulator.writeConfigSection("[gus]",settings);
	}
}
