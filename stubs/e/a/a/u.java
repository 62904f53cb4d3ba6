package e.a.a;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

/**
 * Stand-in for SDL's drawing surface, under the shrunk name the app uses. It takes the focus and
 * listens to its own keys and touches, so key events dispatched to the activity reach onKey. The
 * native engine that would draw on it is not part of this build.
 */
public abstract class u extends SurfaceView implements View.OnKeyListener, View.OnTouchListener {
	/** Horizontal and vertical scale between the view and the engine screen; touch coordinates are divided by them. */
	public static float c = 1f;
	public static float d_4 = 1f;

	/** Mouse mode last set with a(int, boolean). */
	public static int mouseMode;
	public static boolean relativeMouse;

	public u(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		setOnKeyListener(this);
		setOnTouchListener(this);
	}

	/** Leaves mouse capture. */
	public abstract void a();

	/** Enters mouse capture. */
	public abstract void b();

	public static void a(int mode, boolean relative) {
		mouseMode = mode;
		relativeMouse = relative;
	}

	public static boolean isRelativeMouse() {
		return relativeMouse;
	}
}
