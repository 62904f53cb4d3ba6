/*
 * Writes the option the user picks from a styled choice list as the emulator's "aspect" config
 * value, then marks the config as changed.
 */
package app.config;

import android.content.Context;

import app.filechooser.StyledChoiceBuilder;

import lb.myapp.ldosbox.Ldosbox;

public class AspectRatioPref extends StyledChoiceBuilder {
	public final Ldosbox emulator;
	
	public AspectRatioPref(Ldosbox emulator,Context c){
		super(c);
		
		this.emulator=emulator;
	}
	
	@Override
	public void onItemChosen(String item){
		emulator.setConfigValue("aspect",item);
		emulator.configChanged=true;
	}
}
