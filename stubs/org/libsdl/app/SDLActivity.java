/*
 * Static lists hold what would reach an engine. onCreate records getLibraries() without loading
 * anything and builds the surface; onCreateGoOn lays it out and records getArguments() as the
 * command line. sendCommand records each command, then posts it to a main-looper handler made on
 * first use, which passes it to the current activity's handleCommand.
 */
package org.libsdl.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.PointerIcon;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for SDL's Java activity and its native engine (libraries c++_shared, SDL2, ldosbox),
 * which are not part of this build. No native library is loaded: what would reach the engine
 * (command line, keys, mouse, touch, pause requests, commands) is kept in the static fields
 * below, where runs and tests can read it.
 */
public abstract class SDLActivity extends Activity {
	public static final String TAG = "SDL";

	public static SDLActivity mSingleton;
	public static SDLSurface mSurface;
	public static ViewGroup mLayout;
	public static boolean mSeparateMouseAndTouch;

	/** Libraries getLibraries() names; recorded, never loaded. */
	public static String[] libraries;
	/** The engine's command line, from getArguments() when onCreateGoOn starts it. */
	public static String[] arguments;
	/** Each key as { KeyEvent.ACTION_DOWN or ACTION_UP, keyCode }. */
	public static final List<int[]> keyEvents = new ArrayList<int[]>();
	/** Each mouse event as { button, action, x, y, relative ? 1 : 0 }. */
	public static final List<float[]> mouseEvents = new ArrayList<float[]>();
	/** Each touch event as { touchDevId, pointerFingerId, action, x, y, pressure }. */
	public static final List<float[]> touchEvents = new ArrayList<float[]>();
	/** Arguments of nativePause, in order. */
	public static final List<Boolean> pauses = new ArrayList<Boolean>();
	/** Each command sent by the engine as { code, data }. */
	public static final List<Object[]> commands = new ArrayList<Object[]>();
	public static boolean audioSilenced;

	public static final SDLGenericMotionListener_API12 motionListener = new SDLGenericMotionListener_API12();
	public static Handler commandHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSingleton = this;
		libraries = getLibraries();
		Log.i(TAG, "native libraries not loaded: " + Arrays.toString(libraries));
		mSurface = createSurface();
	}

	/**
	 * Lays out the surface and starts the engine with the command line of getArguments().
	 */
	public void onCreateGoOn() {
		createLayout();
		arguments = getArguments();
		Log.i(TAG, "engine started with " + Arrays.toString(arguments));
	}

	public abstract SDLSurface createSurface();

	public abstract void createLayout();

	/** The engine's request for an orientation fitting a w x h screen. */
	public abstract void setOrientationBis(int w, int h, boolean resizable, String hint);

	/**
	 * Returns no names here, whereas SDL's default lists the libraries it loads.
	 */
	public String[] getLibraries() {
		return new String[0];
	}

	public String[] getArguments() {
		return new String[0];
	}

	/** null keeps the system pointer. */
	public PointerIcon getSDLPointerIcon() {
		return null;
	}

	public boolean isRunInBackground() {
		return false;
	}

	/**
	 * A command from the engine: arg1 is the code, obj the data. Returns true when handled.
	 */
	public boolean handleCommand(Message message) {
		return false;
	}

	/** The engine has quit: the activity ends. */
	public void handleNativeExit() {
		finish();
	}

	/** Audio is silenced while the activity has no focus, unless it is shown in picture-in-picture or runs in background. */
	public void checkAudioSilenced() {
		audioSilenced = !hasWindowFocus() && !isInPictureInPictureMode() && !isRunInBackground();
	}

	/**
	 * The engine's way to reach handleCommand on the UI thread.
	 */
	public static boolean sendCommand(int command, Object data) {
		commands.add(new Object[] { command, data });
		if(commandHandler == null)
			commandHandler = new CommandHandler();
		Message msg = commandHandler.obtainMessage();
		msg.arg1 = command;
		msg.obj = data;
		return commandHandler.sendMessage(msg);
	}

	public static class CommandHandler extends Handler {
		public CommandHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			if(mSingleton != null && !mSingleton.handleCommand(msg))
				Log.w(TAG, "unhandled command " + msg.arg1);
		}
	}

	public static SDLGenericMotionListener_API12 getMotionListener() {
		return motionListener;
	}

	/** Whether the key types a character (ctrl combinations do not). */
	public static boolean isTextInputEvent(KeyEvent event) {
		if(event.isCtrlPressed())
			return false;
		return event.isPrintingKey() || event.getKeyCode() == KeyEvent.KEYCODE_SPACE;
	}

	/**
	 * These only record the event, whereas in SDL they are native calls that pass input to the
	 * engine.
	 */
	public static void onNativeKeyDown(int keyCode) {
		keyEvents.add(new int[] { KeyEvent.ACTION_DOWN, keyCode });
	}

	public static void onNativeKeyUp(int keyCode) {
		keyEvents.add(new int[] { KeyEvent.ACTION_UP, keyCode });
	}

	public static void onNativeMouse(int button, int action, float x, float y, boolean relative) {
		mouseEvents.add(new float[] { button, action, x, y, relative ? 1 : 0 });
	}

	public static void onNativeTouch(int touchDevId, int pointerFingerId, int action, float x, float y, float p) {
		touchEvents.add(new float[] { touchDevId, pointerFingerId, action, x, y, p });
	}

	public static void nativePause(boolean pause) {
		pauses.add(pause);
	}
}
