/*
 * A text input prefilled with an entry's current value; the accepted text goes back to the owning
 * GusDialog under the same key.
 */
package app.config;

import android.content.Context;

import app.filechooser.TextInputBuilder;

public class GusValueDialog extends TextInputBuilder {
	public final GusDialog parent;
	public final String key;
	
	public GusValueDialog(GusDialog parent,Context c,String value,String key){
		super(c,value);
		
		this.parent=parent;
		this.key=key;
	}
		
	@Override
	public void onInputAccepted(String input){
		parent.updateEntry(key,input);
	}
}
