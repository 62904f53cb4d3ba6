package app.filechooser;

import org.libsdl.app.SDLActivity;

/**
 * Sends a key up event.
 */
public class KeyUpRunnable implements Runnable {
	public final MainScreenActivity.InputSurface surface;

	/**
	 * Creates the task.
	 * 
	 * @param surface
	 *            Surface whose last key is released
	 */
	public KeyUpRunnable(MainScreenActivity.InputSurface surface) {
		this.surface = surface;
	}

	@Override
	public void run() {
		// Forward last key code to engine and reset it
		SDLActivity.onNativeKeyUp(surface.outer.lastKeyCode);
		// Cleared to -1 after sending, so a later run reads -1 unless a new key code is set.
		surface.outer.lastKeyCode = -1;
	}
}
