/*
 * Gives a mouse event's position, or its movement while SDLSurface.relativeMouse is set.
 */
package org.libsdl.app;

import android.view.MotionEvent;

/**
 * Stand-in for SDL's mouse motion listener: it reads the position (or the movement, in relative
 * mouse mode) of a mouse event.
 */
public class SDLGenericMotionListener_API12 {
	public float getEventX(MotionEvent event) {
		return SDLSurface.relativeMouse ? event.getAxisValue(MotionEvent.AXIS_RELATIVE_X, 0) : event.getX(0);
	}

	public float getEventY(MotionEvent event) {
		return SDLSurface.relativeMouse ? event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y, 0) : event.getY(0);
	}

	public boolean inRelativeMode() {
		return SDLSurface.relativeMouse;
	}
}
