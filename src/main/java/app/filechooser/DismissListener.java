package app.filechooser;

import android.content.DialogInterface;

/**
 * Handles the dismissed event for the popup.
 */
public class DismissListener implements DialogInterface.OnDismissListener {
	public final ScreenDialog owner;

	/**
	 * Listener for dismissed event.
	 */
	public DismissListener(ScreenDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Notifies listener. Return value is ignored
		if (owner.listener != null) {
			// Sent on every dismissal, including after a cancel or a chosen item. The locked state
			// is cleared afterwards.
			owner.listener.onItemChecked(-2);
		}

		// Clear the locked state since dialog is dismissed
		owner.lockOrientation(false);
	}
}
