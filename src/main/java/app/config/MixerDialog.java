/*
 * A key/value editor for the mixer settings map. Tapping an entry shows this list again and opens
 * an editor chosen by key: fixed single-choice lists for nosound, rate and blocksize, and free
 * text for any other key. Each editor reports back through updateEntry. Confirming saves the map
 * as "[mixer]" and spreads the rate to the devices.
 */
package app.config;

import android.app.AlertDialog;
import android.content.Context;

import java.util.LinkedHashMap;

import app.filechooser.KeyValueDialog;

import lb.myapp.ldosbox.Ldosbox;

public class MixerDialog extends KeyValueDialog {
	public final Ldosbox emulator;
	public final LinkedHashMap settings;
	
	public MixerDialog(Ldosbox emulator,Context c,LinkedHashMap settings){
		super(c);
		
		this.emulator=emulator;
		this.settings=settings;
	}
	
	@Override
	public void onEntryChanged(String key,String value){
		show();
		
		AlertDialog.Builder entryDialog;
		
		if(key.equals("nosound")){
			NoSoundDialog dialog=new NoSoundDialog(this,getContext(),key);
			entryDialog=dialog;
			dialog.setSingleChoice(new CharSequence[]{"true","false"},null,value);
		}
		else if(key.equals("rate")){
			RateDialog dialog=new RateDialog(this,getContext(),key);
			entryDialog=dialog;
			dialog.setSingleChoice(new CharSequence[]{"8000","11025","16000","22050","32000","44100","48000","49716"},null,value);
		}
		else if(key.equals("blocksize")){
			BlockSizeDialog dialog=new BlockSizeDialog(this,getContext(),key);
			entryDialog=dialog;
			dialog.setSingleChoice(new CharSequence[]{"512","1024","2048","4096","8192"},null,value);
		}
		else
			entryDialog=new MixerValueDialog(this,getContext(),value,key);
		
		entryDialog.setTitle(key);
		entryDialog.show();
	}
	
	@Override
	public void onConfirm(){
		emulator.writeConfigSection("[mixer]",settings);
		
		// The mixer rate is copied to the four device rate keys. For example, rate "22050" sets
		// oplrate, gusrate, pcrate and tandyrate all to "22050". A value that is not a String
		// makes the cast throw.
		String rate=(String)settings.get("rate");
		emulator.setConfigValue("oplrate",rate);
		emulator.setConfigValue("gusrate",rate);
		emulator.setConfigValue("pcrate",rate);
		emulator.setConfigValue("tandyrate",rate);
		
		emulator.configChanged=true;
	}
}
