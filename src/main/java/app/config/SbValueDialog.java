package app.config;

import android.content.Context;

import app.filechooser.TextInputBuilder;

/**
 * A text input that SoundBlasterDialog opens for any key other than sbtype, oplmode or oplemu; the
 * accepted text goes back under that key.
 */
public class SbValueDialog extends TextInputBuilder {
	public final SoundBlasterDialog parent;
	public final String key;
	
	public SbValueDialog(SoundBlasterDialog parent,Context c,String value,String key){
		super(c,value);
		
		this.parent=parent;
		this.key=key;
	}
		
	@Override
	public void onInputAccepted(String input){
		parent.updateEntry(key,input);
	}
}
