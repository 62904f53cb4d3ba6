package app.config;

import android.content.Context;

import app.filechooser.SingleChoiceBuilder;

/**
 * The single-choice editor that MixerDialog opens for rate; the picked sample rate is returned
 * through the parent's updateEntry under the stored key.
 */
public class RateDialog extends SingleChoiceBuilder {
	public final MixerDialog parent;
	public final String key;
		
	public RateDialog(MixerDialog parent,Context c,String key){
		super(c);
		
		this.parent=parent;
		this.key=key;
	}
		
	@Override
	public void onItemChosen(String item){
		parent.updateEntry(key,item);
	}
}
