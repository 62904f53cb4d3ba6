/*
 * A key/value editor for the settings map that is saved as "[sblaster]" on confirm. Tapping an
 * entry shows this list again and opens an editor chosen by key: single-choice lists for sbtype,
 * oplmode and oplemu, and a text input for every other key. Each editor hands its result back
 * through updateEntry under that key.
 */
package app.config;

import android.app.AlertDialog;
import android.content.Context;

import java.util.LinkedHashMap;

import app.filechooser.KeyValueDialog;

import lb.myapp.ldosbox.Ldosbox;

public class SoundBlasterDialog extends KeyValueDialog {
	public final Ldosbox emulator;
	public final LinkedHashMap settings;
	
	public SoundBlasterDialog(Ldosbox emulator,Context c,LinkedHashMap settings){
		super(c);
		
		this.emulator=emulator;
		this.settings=settings;
	}
	
	@Override
	public void onEntryChanged(String key,String value){
		show();
		
		AlertDialog.Builder entryDialog;
		
		if(key.equals("sbtype")){
			SbTypeDialog dialog=new SbTypeDialog(this,getContext(),key);
			entryDialog=dialog;
			dialog.setSingleChoice(new CharSequence[]{"sb1","sb2","sbpro1","sbpro2","sb16","gb"},null,value);
		}
		else if(key.equals("oplmode")){
			OplModeDialog dialog=new OplModeDialog(this,getContext(),key);
			entryDialog=dialog;
			dialog.setSingleChoice(new CharSequence[]{"auto","cms","opl2","dualopl2","opl3","none"},null,value);
		}
		else if(key.equals("oplemu")){
			OplEmuDialog dialog=new OplEmuDialog(this,getContext(),key);
			entryDialog=dialog;
			dialog.setSingleChoice(new CharSequence[]{"default","compat","fast","mame"},null,value);
		}
		else
			entryDialog=new SbValueDialog(this,getContext(),value,key);
		
		// Every editor, list or text, is titled with the entry key before it is shown.
		entryDialog.setTitle(key);
		entryDialog.show();
	}
	
	@Override
	public void onConfirm(){
		// Confirming here only writes the section; configChanged is left as it was.
		emulator.writeConfigSection("[sblaster]",settings);
	}
}
