package app.filechooser;

import org.libsdl.app.SDLActivity;

/**
 * Sends a key up event.
 */
public class KeyUpRunnable implements Runnable {
	public final MainScreenActivity.InputSurface task;

	/**
	 * Creates the task.
	 * 
	 * @param task
	 *            Enclosing surface task
	 */
	public KeyUpRunnable(MainScreenActivity.InputSurface task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Forward last key code to engine and reset it
		SDLActivity.onNativeKeyUp(task.outer.lastKeyCode);
		// Cleared to -1 after sending, so a later run reads -1 unless a new key code is set.
		task.outer.lastKeyCode = -1;
	}
}
