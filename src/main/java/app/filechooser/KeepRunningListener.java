package app.filechooser;

import android.content.DialogInterface;

/**
 * Click listener that does nothing.
 */
public class KeepRunningListener implements DialogInterface.OnClickListener {
	/**
	 * Constructor.
	 * 
	 * @param host
	 *            Activity that displayed dialog
	 */
	public KeepRunningListener(MainScreenActivity host) {
	}

	/**
	 * The click only lets the dialog close. The host argument is not kept.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do
	}
}
