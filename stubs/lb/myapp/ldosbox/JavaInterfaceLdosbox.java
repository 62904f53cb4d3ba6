/*
 * Setters store values in public static fields that the getters return. mount and imgmount append
 * their argument strings to lists, and the lock states stay false unless a caller assigns them.
 */
package lb.myapp.ldosbox;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native bridge to the DOS engine's settings and commands; the native library
 * is not part of this build. What is set is kept in the fields below and given back; mount
 * commands are kept in order.
 */
public class JavaInterfaceLdosbox {
	public static int mouseSensitivity = 100;
	public static int mixerMasterVol = 100;
	public static boolean capsLock;
	public static boolean numLock;
	public static boolean scrollLock;
	public static boolean defaultKeypad;
	public static boolean execCmd;
	/** The program the engine runs; null unless a run sets it. */
	public static String runningProgram;
	public static final List<String> mounts = new ArrayList<String>();
	public static final List<String> imgmounts = new ArrayList<String>();

	public static void setMouseSensitivity(int sensitivity) {
		mouseSensitivity = sensitivity;
	}

	public static int getMouseSensitivity() {
		return mouseSensitivity;
	}

	public static void setMixerMasterVol(int vol) {
		mixerMasterVol = vol;
	}

	public static int getMixerMasterVol() {
		return mixerMasterVol;
	}

	public static boolean getCapsLock() {
		return capsLock;
	}

	public static boolean getNumLock() {
		return numLock;
	}

	public static boolean getScrollLock() {
		return scrollLock;
	}

	public static void setDefaultKeypad(boolean full) {
		defaultKeypad = full;
	}

	public static void setExecCmd(boolean exec) {
		execCmd = exec;
	}

	public static String getRunningProgram() {
		return runningProgram;
	}

	public static void mount(String args) {
		mounts.add(args);
	}

	public static void imgmount(String args) {
		imgmounts.add(args);
	}
}
