/*
 * A slider built with a min, a max and a starting value; each value it reports is written as
 * "frameskip" text, so 3 becomes "3", and the config is flagged changed.
 */
package app.config;

import android.content.Context;

import app.filechooser.RangeSliderDialog;

import lb.myapp.ldosbox.Ldosbox;

public class FrameskipPref extends RangeSliderDialog {
	public final Ldosbox emulator;
	
	public FrameskipPref(Ldosbox emulator,Context c,int min,int max,int initial){
		super(c,min,max,initial);
		
		this.emulator=emulator;
	}
	
	@Override
	public void onValueChanged(int value){
		emulator.setConfigValue("frameskip",""+value);
		emulator.configChanged=true;
	}
}
