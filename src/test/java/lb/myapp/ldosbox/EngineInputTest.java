/*
 * Tests what the activity passes to the SDL engine: key codes, touch and mouse events, the three
 * meanings of BACK, and automatic key release. It also covers engine commands that show a toast or
 * a keyboard, and window-mode changes that hide or show the on-screen PC keyboard. Engine input is
 * read back from SDLActivity's static event lists and from RunOptionsTest.keys. The tests call
 * keys once and ignore the result before acting, then compare its next result. The SDL surface
 * size, the mouse mode and the screen width are static, so restoreEngine resets them after every
 * test.
 */
package lb.myapp.ldosbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.libsdl.app.SDLSurface;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import lb.myapp.SDLActivityExtItf;

@RunWith(RobolectricTestRunner.class)
public class EngineInputTest {
	@After
	public void restoreEngine() {
		// The tests change these, and the next test expects scale 1, joined mouse and touch, and a
		// known width of 640.
		SDLSurface.mWidth = SDLSurface.mHeight = 1f;
		SDLActivity.mSeparateMouseAndTouch = false;
		SDLActivityExtItf.sdlScreenW = 640;
	}

	/**
	 * Builds full KeyEvents with a device id and a source, which the plain KeyEvent(action, code)
	 * form leaves at defaults. -1 is passed where no registered device is meant.
	 */
	static void press(Activity a, int key, int device, int source) {
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
			a.dispatchKeyEvent(new KeyEvent(0, 0, action, key, 0, 0, device, 0, 0, source));
		AppRun.idle();
	}

	/** Taps outside the menu. */
	static void close(AppRun run) {
		run.menu().dialog.cancel();
		AppRun.idle();
	}

	/**
	 * A one-pointer event with tool type mouse. After the coords come metaState 0, the button
	 * state, precision 1 and 1, device 0, edge flags 0, the source and flags 0.
	 */
	static MotionEvent mouse(int action, float x, float y, int buttons, int source) {
		MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
		pp.toolType = MotionEvent.TOOL_TYPE_MOUSE;
		MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
		pc.x = x;
		pc.y = y;
		return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] { pp },
			new MotionEvent.PointerCoords[] { pc }, 0, buttons, 1, 1, 0, 0, source, 0);
	}

	static float[] last(java.util.List<float[]> events) {
		return events.get(events.size() - 1);
	}

	@Test
	public void keysTouchesAndMouseReachTheEngineAndMenuOpensTheMenu() {
		AppRun run = AppRun.launch();
		Ldosbox a = run.activity;
		RunOptionsTest.keys();
		press(a, KeyEvent.KEYCODE_A, -1, 0);
		// KEYCODE_A reaches the engine as one down and one up of 29.
		assertEquals("D29 U29", RunOptionsTest.keys());
		// BACK of a keyboard without ESC is left to the system: the menu opens
		press(a, KeyEvent.KEYCODE_BACK, -1, InputDevice.SOURCE_KEYBOARD);
		assertEquals("", RunOptionsTest.keys());
		assertTrue(run.menu().shown);
		close(run);
		press(a, KeyEvent.KEYCODE_MENU, -1, InputDevice.SOURCE_KEYBOARD);
		assertTrue(run.menu().shown);
		close(run);
		// a keyboard with ESC: BACK is ESC for the engine
		InputDevice kb = ShadowInputDevice.makeInputDeviceNamed("pc keyboard");
		InputManager im = a.getSystemService(InputManager.class);
		shadowOf(im).addInputDevice(kb);
		// The device now reports an ESC key, so BACK becomes ESC: the engine gets 111 down and up,
		// and the menu stays closed.
		shadowOf(im).addInputDeviceKeys(kb.getId(), new int[] { KeyEvent.KEYCODE_ESCAPE });
		press(a, KeyEvent.KEYCODE_BACK, kb.getId(), InputDevice.SOURCE_KEYBOARD);
		assertEquals("D111 U111", RunOptionsTest.keys());
		assertFalse(run.menu().shown);

		// touches are scaled to the engine screen, mouse events are not
		SDLSurface.mWidth = 2f;
		SDLSurface.mHeight = 4f;
		SDLActivity.mSurface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		float[] touch = last(SDLActivity.touchEvents);
		// With scale 2 by 4, the touch at 100,200 arrives as 100/2=50 and 200/4=50. Indices 2 to 4
		// of the record hold action, x and y.
		assertArrayEquals(new float[] { MotionEvent.ACTION_DOWN, 50, 50 }, new float[] { touch[2], touch[3], touch[4] }, 0.01f);
		SDLActivity.mSeparateMouseAndTouch = true;
		SDLActivity.mSurface.dispatchTouchEvent(mouse(MotionEvent.ACTION_DOWN, 30, 40, MotionEvent.BUTTON_PRIMARY, InputDevice.SOURCE_MOUSE));
		// Once mouse and touch are separate, the mouse down at 30,40 is sent unscaled as button 1,
		// action, x, y and 0. The captured-pointer event below sets that last field to 1.
		assertArrayEquals(new float[] { 1, MotionEvent.ACTION_DOWN, 30, 40, 0 }, last(SDLActivity.mouseEvents), 0.01f);
		// a mouse's BACK button is its right button
		press(a, KeyEvent.KEYCODE_BACK, -1, InputDevice.SOURCE_MOUSE);
		// Read at size minus 2 because press sends a down and an up; the down carries the
		// secondary button at -1,-1.
		assertArrayEquals(new float[] { MotionEvent.BUTTON_SECONDARY, KeyEvent.ACTION_DOWN, -1, -1, 0 },
			SDLActivity.mouseEvents.get(SDLActivity.mouseEvents.size() - 2), 0.01f);
		assertFalse(run.menu().shown);
		int mouseEvents = SDLActivity.mouseEvents.size(); // BACK of a captured mouse is swallowed
		press(a, KeyEvent.KEYCODE_BACK, -1, InputDevice.SOURCE_MOUSE_RELATIVE);
		assertEquals(mouseEvents, SDLActivity.mouseEvents.size());
		assertFalse(run.menu().shown);
		// captured pointer: relative moves, BACK button as the right one
		SDLActivity.mSurface.onCapturedPointerEvent(mouse(MotionEvent.ACTION_MOVE, 5, -3,
			MotionEvent.BUTTON_PRIMARY | MotionEvent.BUTTON_BACK, InputDevice.SOURCE_MOUSE_RELATIVE));
		// Primary plus BACK buttons become primary plus secondary, and the relative move 5,-3
		// passes unchanged with 1 in the last field.
		assertArrayEquals(new float[] { MotionEvent.BUTTON_PRIMARY | MotionEvent.BUTTON_SECONDARY, MotionEvent.ACTION_MOVE, 5, -3, 1 },
			last(SDLActivity.mouseEvents), 0.01f);
	}

	@Test
	public void keysAutoUpReleasesTheKeyAfter250ms() {
		AppRun run = AppRun.launch();
		// Keys Auto-Up is offered with the PC keyboard off
		run.select("Settings", "Options", "PC Keyboard");
		// The menu is closed and the looper idled again before the next select, so that select
		// opens the menu afresh.
		close(run);
		AppRun.idle();
		run.select("Misc. Settings", "Keys Auto-Up");
		RunOptionsTest.keys();
		run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		// At 240 ms only the down has reached the engine; by 260 ms the release has come, so it
		// falls between the two, at the 250 ms the test names.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(240));
		assertEquals("D29", RunOptionsTest.keys());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertEquals("U29", RunOptionsTest.keys());
	}

	@Test
	public void engineMessagesShowKeyboardAndToastAndRotationOrMultiWindowRefreshIt() {
		AppRun run = AppRun.launch();
		Ldosbox a = run.activity;
		// Command 103 with argument 3 shows the toast "Drive D mounted read only" once the looper
		// runs.
		SDLActivity.sendCommand(103, 3);
		AppRun.idle();
		assertEquals("Drive D mounted read only", AppRun.lastToast());

		View keyboard = a.keypad.keyboardView;
		assertEquals(View.GONE, keyboard.getVisibility());
		// Command 101 shows the PC keyboard, which starts GONE.
		SDLActivity.sendCommand(101, null);
		AppRun.idle();
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		// Landscape hides the PC keyboard and portrait shows it again; configurationChange lets
		// the activity react to each.
		RuntimeEnvironment.setQualifiers("+land");
		run.controller.configurationChange();
		assertEquals(View.GONE, keyboard.getVisibility());
		RuntimeEnvironment.setQualifiers("+port");
		run.controller.configurationChange();
		assertEquals(View.VISIBLE, keyboard.getVisibility());

		// multi-window on a small screen: no PC keyboard; back to full screen: it shows again
		shadowOf(a).setInMultiWindowMode(true);
		a.onMultiWindowModeChanged(true, a.getResources().getConfiguration());
		assertTrue(SDLActivityExtItf.multiWindowMode);
		// Multi-window mode clears the fullscreen flag from the window attributes.
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		run.controller.configurationChange();
		assertEquals(View.GONE, keyboard.getVisibility());
		shadowOf(a).setInMultiWindowMode(false);
		a.onMultiWindowModeChanged(false, a.getResources().getConfiguration());
		assertFalse(SDLActivityExtItf.multiWindowMode);
		assertEquals(View.VISIBLE, keyboard.getVisibility());

		// PC keyboard off: the system keyboard shows
		run.select("Settings", "Options", "PC Keyboard");
		// With the PC keyboard toggled off, command 101 shows the system soft input instead.
		SDLActivity.sendCommand(101, null);
		AppRun.idle();
		assertTrue(shadowOf(a.getSystemService(InputMethodManager.class)).isSoftInputVisible());
	}

	@Test
	public void leavingTheAppEntersPictureInPicture() {
		AppRun run = AppRun.launch();
		Ldosbox a = run.activity;
		SDLActivityExtItf.sdlScreenW = -1; // screen size not known yet: no picture-in-picture
		run.controller.userLeaving();
		assertFalse(a.isInPictureInPictureMode());
		SDLActivityExtItf.sdlScreenW = 640;
		// With a known width, user leaving enters picture-in-picture and disables the mouse pad.
		run.controller.userLeaving();
		assertTrue(a.isInPictureInPictureMode());
		assertFalse(SDLActivityExtItf.mousePadEnabled);
		SDLActivity.sendCommand(103, 3);
		a.onPictureInPictureModeChanged(true, a.getResources().getConfiguration());
		// Commands that arrive during picture-in-picture leave the keyboard hidden; leaving
		// picture-in-picture enables the mouse pad again.
		SDLActivity.sendCommand(9000, null);
		AppRun.idle();
		assertEquals(View.GONE, a.keypad.keyboardView.getVisibility());
		a.onPictureInPictureModeChanged(false, a.getResources().getConfiguration());
		assertTrue(SDLActivityExtItf.mousePadEnabled);
		// No log message may start with "unhandled command", so every command sent here was
		// handled.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.startsWith("unhandled command"));
	}
}
