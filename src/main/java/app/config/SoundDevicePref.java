/*
 * A multi-choice list of sound devices. Each toggle is applied to the emulator config at once, and
 * confirming a non-empty set of choices marks the config changed.
 */
package app.config;

import android.content.Context;

import java.util.Map;

import app.filechooser.MultiChoiceDialog;

import lb.myapp.ldosbox.Ldosbox;

public class SoundDevicePref extends MultiChoiceDialog {
	public final Ldosbox emulator;
	
	public SoundDevicePref(Ldosbox emulator,Context c){
		super(c);
		
		this.emulator=emulator;
	}
	
	@Override
	public void onChoiceChanged(String item,boolean checked){
		if(item.equals("PC Speaker"))
			emulator.setConfigValue("pcspeaker",checked?"true":"false");
		else if(item.equals("Sound Blaster")){
			// Checking this device only opens its settings dialog; sbtype is set to "none" only
			// when it is unchecked.
			if(checked)
				emulator.showSoundBlasterDialog();
			else
				emulator.setConfigValue("sbtype","none");
		}
		else if(item.equals("Gravis Ultrasound")){
			// gus is written on either toggle, and checking it also opens that device's settings
			// dialog.
			emulator.setConfigValue("gus",checked?"true":"false");
			
			if(checked)
				emulator.showGusDialog();
		}
		else if(item.equals("Tandy"))
			emulator.setConfigValue("tandy",checked?"on":"off");
	}
	
	@Override
	public void onChoicesConfirmed(Map<String,Boolean> choices){
		// An empty choices map leaves configChanged untouched.
		if(choices.size()==0) return;
		emulator.configChanged=true;
	}
}
