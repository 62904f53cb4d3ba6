package app.config;

import android.content.Context;

import app.filechooser.SingleChoiceBuilder;

/**
 * The single-choice editor that SoundBlasterDialog opens for oplemu; the item the user picks goes
 * back through the parent's updateEntry under the stored key.
 */
public class OplEmuDialog extends SingleChoiceBuilder {
	public final SoundBlasterDialog parent;
	public final String key;
		
	public OplEmuDialog(SoundBlasterDialog parent,Context c,String key){
		super(c);
		
		this.parent=parent;
		this.key=key;
	}
		
	@Override
	public void onItemChosen(String item){
		parent.updateEntry(key,item);
	}
}
