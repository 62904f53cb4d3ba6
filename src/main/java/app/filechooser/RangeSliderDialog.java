package app.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

// a slider dialog
public abstract class RangeSliderDialog extends AlertDialog.Builder {
	// members
	public int min;
	/**
	 * Holds the real value, between min and max. The seek bar shows it offset by min.
	 */
	public int value;

	// change handler
	public abstract void onValueChanged(int value);

	public RangeSliderDialog(Context context, int min, int max, int val) {
		super(context);

		// save base members
		this.min = min;
		this.value = val;

		// create slider
		SeekBar slider = new SeekBar(context);
		// The SeekBar range starts at 0, so it is shifted. With min 1, max 8 and val 3, max
		// becomes 7 and progress becomes 2.
		slider.setMax(max - min);
		// Set before the listener is attached, so no change event reaches ValueSeekListener.
		slider.setProgress(val - min);

		// create text
		TextView text = new TextView(context);
		text.setTextAppearance(android.R.style.TextAppearance_Large);
		text.setTypeface(null, Typeface.BOLD);
		text.setText("   " + val);

		// create the vertical container
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(slider);
		layout.addView(text);

		// set the layout as the dialog content
		setView(layout);

		// set seekbar listener
		slider.setOnSeekBarChangeListener(new ValueSeekListener(this, text));

		// set ok button
		setPositiveButton("Ok", new PositiveClickListener(this));
	}
}
