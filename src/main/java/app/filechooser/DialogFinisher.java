package app.filechooser;

/**
 * Finishes initialization once installation work is done.
 */
public class DialogFinisher implements Runnable {
	// variables
	public final InstallThread worker;

	/**
	 * Constructor.
	 * 
	 * @param worker
	 *            Installation worker thread
	 */
	public DialogFinisher(InstallThread worker) {
		this.worker = worker;
	}

	/**
	 * Runs on the main thread through the handler. Activity creation resumes first, then the
	 * progress dialog closes and the orientation lock is released.
	 */
	@Override
	public void run() {
		// Continue the activity creation
		worker.host.onCreateGoOn();

		// Installation progress dialog no longer needed
		worker.dialog.dismiss();

		// Release the orientation lock
		worker.host.applyOrientationLock(false);
	}
}
