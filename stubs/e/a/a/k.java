package e.a.a;

import android.view.MotionEvent;

/**
 * Stand-in for SDL's mouse motion listener, under the shrunk name the app uses: it reads the
 * position (or the movement, in relative mouse mode) of a mouse event.
 */
public class k {
	public float a(MotionEvent event) {
		return u.relativeMouse ? event.getAxisValue(MotionEvent.AXIS_RELATIVE_X, 0) : event.getX(0);
	}

	public float b(MotionEvent event) {
		return u.relativeMouse ? event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y, 0) : event.getY(0);
	}

	public boolean a() {
		return u.relativeMouse;
	}
}
