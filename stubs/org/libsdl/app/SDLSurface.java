/*
 * A focusable view that listens to its own keys and touches; setMouseMode only records the mouse
 * mode in static fields.
 */
package org.libsdl.app;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

/**
 * Stand-in for SDL's drawing surface. It takes the focus and listens to its own keys and
 * touches, so key events dispatched to the activity reach onKey. The native engine that would
 * draw on it is not part of this build.
 */
public abstract class SDLSurface extends SurfaceView implements View.OnKeyListener, View.OnTouchListener {
	/** The surface size that touch coordinates are divided by; the stand-in keeps 1, so touches pass in view pixels. */
	public static float mWidth = 1f;
	public static float mHeight = 1f;

	/** Mouse mode last set with setMouseMode. */
	public static int mouseMode;
	public static boolean relativeMouse;

	public SDLSurface(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		setOnKeyListener(this);
		setOnTouchListener(this);
	}

	/** Leaves mouse capture. */
	public abstract void releaseMouseCapture();

	/** Enters mouse capture. */
	public abstract void requestMouseCapture();

	public static void setMouseMode(int mode, boolean relative) {
		mouseMode = mode;
		relativeMouse = relative;
	}

	public static boolean isRelativeMouse() {
		return relativeMouse;
	}
}
