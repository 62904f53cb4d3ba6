/*
 * Dialog button listener that ends the app through the host's quitNative.
 */
package app.filechooser;

import android.content.DialogInterface;

/**
 * Exits the activity when clicked.
 */
public class QuitClickListener implements DialogInterface.OnClickListener {
	// variables
	public final MainScreenActivity host;

	/**
	 * Constructor.
	 * 
	 * @param host
	 *            Activity to exit
	 */
	public QuitClickListener(MainScreenActivity host) {
		// The host is kept so the click can reach quitNative.
		this.host = host;
	}

	/**
	 * Exits the activity for any button this listener is set on, whatever the which value is.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Close activity
		host.quitNative();
	}
}
