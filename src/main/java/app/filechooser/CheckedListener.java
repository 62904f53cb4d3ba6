package app.filechooser;

import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * Handles the check on one item on the popup.
 */
public class CheckedListener implements CompoundButton.OnCheckedChangeListener {
	public final ScreenDialog owner;
	public final int index;

	/**
	 * Constructor.
	 * 
	 * @param index
	 *            Index of the element checked
	 */
	public CheckedListener(ScreenDialog owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Do nothing if unselecting in radio buttons
		if (buttonView instanceof RadioButton && !isChecked) {
			// Radio groups fire an unchecked event for the previously selected button. Ignoring it
			// keeps the old index from being reported.
			return;
		}

		// Notifies listener
		if (owner.listener.onItemChecked(index)) {
			// If we must dismiss, proceed
			owner.dismiss();
		}
	}
}
