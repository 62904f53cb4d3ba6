package app.filechooser;

import android.app.ProgressDialog;
import android.os.Handler;

/**
 * Worker to finish the initialization in a deferred and separated thread.
 */
public class InstallThread extends Thread {
	// variables
	public final MainScreenActivity host;
	public final Handler handler;
	public final ProgressDialog dialog;

	/**
	 * Constructor.
	 * 
	 * @param host
	 *            Main screen activity
	 * @param handler
	 *            Handler to post to the main thread
	 * @param dialog
	 *            Dialog to make it go away when finished
	 */
	public InstallThread(MainScreenActivity host, Handler handler,
			ProgressDialog dialog) {
		super();

		this.host = host;
		this.handler = handler;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// The deferred work runs off the main thread. An exception posts an ErrorRunnable in place
		// of the finisher.
		try {
			// Run the deferred work
			host.onPrepareExit();
		} catch (Exception e) {
			// If error happens, jump on main thread and run UI there
			handler.post(new ErrorRunnable(this, e));

			// Returning here keeps DialogFinisher from also being posted, so only one of the two
			// runnables runs per install.
			return;
		}

		// When done, continue on the main thread
		handler.post(new DialogFinisher(this));
	}
}
