package app.filechooser;

import android.content.DialogInterface;

public class PositiveClickListener implements DialogInterface.OnClickListener {
	// members
	public final RangeSliderDialog dialog;

	/**
	 * The value reaches onValueChanged only on Ok. Slider moves merely store it.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Pass the chosen value to the slider dialog
		this.dialog.onValueChanged(this.dialog.value);
	}

	public PositiveClickListener(RangeSliderDialog dialog) {
		// Save parameter
		this.dialog = dialog;
	}
}
