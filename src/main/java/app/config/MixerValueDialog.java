package app.config;

import android.content.Context;

import app.filechooser.TextInputBuilder;

/**
 * A text input that MixerDialog opens for any key other than nosound, rate or blocksize; the
 * accepted text goes back under that key.
 */
public class MixerValueDialog extends TextInputBuilder {
	public final MixerDialog parent;
	public final String key;
	
	public MixerValueDialog(MixerDialog parent,Context c,String value,String key){
		super(c,value);
		
		this.parent=parent;
		this.key=key;
	}
		
	@Override
	public void onInputAccepted(String input){
		parent.updateEntry(key,input);
	}
}
