/*
 * A single-choice editor for one mixer entry; the item the user picks goes back to the owning
 * MixerDialog under the key it was opened for.
 */
package app.config;

import android.content.Context;

import app.filechooser.SingleChoiceBuilder;

public class BlockSizeDialog extends SingleChoiceBuilder {
	public final MixerDialog parent;
	public final String key;
		
	public BlockSizeDialog(MixerDialog parent,Context c,String key){
		super(c);
		
		this.parent=parent;
		this.key=key;
	}
		
	@Override
	public void onItemChosen(String item){
		parent.updateEntry(key,item);
	}
}
