package app.filechooser;

import android.view.View;

/**
 * Handles the click on one item on the popup.
 */
public class ItemClickListener implements View.OnClickListener {
	public final ScreenDialog owner;
	public final int index;

	/**
	 * Constructor.
	 * 
	 * @param index
	 *            Index of the element clicked
	 */
	public ItemClickListener(ScreenDialog owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	/**
	 * owner.listener must be set. A true return closes the popup.
	 */
	@Override
	public void onClick(View v) {
		// Notifies listener
		if (owner.listener.onItemChecked(index)) {
			// If we must dismiss, proceed
			owner.dismiss();
		}
	}
}
