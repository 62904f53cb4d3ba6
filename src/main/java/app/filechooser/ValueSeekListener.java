package app.filechooser;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Maps seek bar progress back to a value. With min 1 and progress 3, the stored value is 4.
 */
public class ValueSeekListener implements SeekBar.OnSeekBarChangeListener {
	// dialog and value label
	public final RangeSliderDialog dialog;
	public final TextView label;

	// value changed
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Do not change if not from user (used for initialization)
		if (!fromUser) {
			// Programmatic progress changes, such as the initial setProgress, are ignored, so the
			// value and label stay as the constructor set them.
			return;
		}

		// Store value changed
		dialog.value = dialog.min + progress;

		// Display new value
		label.setText("   " + dialog.value);
	}

	// start tracking
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	// stop tracking
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public ValueSeekListener(RangeSliderDialog dialog, TextView label) {
		// Save parameters
		this.dialog = dialog;
		this.label = label;
	}
}
