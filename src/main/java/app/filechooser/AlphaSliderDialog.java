package app.filechooser;

import android.content.Context;

import lb.myapp.SDLActivityExtItf;

// dialog for setting the display alpha
public class AlphaSliderDialog extends RangeSliderDialog {
	public final MainScreenActivity host;

	// on change show alpha and save value
	@Override
	public void onValueChanged(int val) {
		// current value
		host.alphaDisplay = val * 32;

		// limit the value if beyond the limits
		if (host.alphaDisplay > 255) {
			// Slider steps scale by 32, so step 8 gives 256, which is clamped to 255.
			host.alphaDisplay = 255;
		}

		// set the new value
		SDLActivityExtItf.setAlphaDisplay(host.alphaDisplay);

		// save the new settings
		host.settings.setSetting("alphaDisplay",
				Integer.toString(host.alphaDisplay));
	}

	// constructor
	public AlphaSliderDialog(MainScreenActivity host, Context context, int min,
			int max, int val) {
		// The slider range and start value come from the caller, in step units.
		super(context, min, max, val);

		// activity that holds the display settings
		this.host = host;
	}
}
