package app.filechooser;

import android.content.DialogInterface;

/**
 * Handles the cancellation feature on popup items.
 */
public class CancelListener implements DialogInterface.OnCancelListener {
	public final ScreenDialog owner;

	/**
	 * Constructor.
	 */
	public CancelListener(ScreenDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Notifies listener. Return value is ignored
		if (owner.listener != null) {
			// -1 signals cancellation, distinct from the -2 that DismissListener sends.
			owner.listener.onItemChecked(-1);
		}
	}
}
