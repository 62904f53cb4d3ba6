/*
 * Pad buttons from devices whose sources mark them as a joystick or gamepad are recorded, not sent
 * to an engine.
 */
package org.libsdl.app;

import android.view.InputDevice;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SDL's game controller bridge; the native engine is not part of this build. Pad
 * buttons that would reach the engine are kept in padEvents.
 */
public class SDLControllerManager {
	/** Each pad button as { deviceId, KeyEvent.ACTION_DOWN or ACTION_UP, keyCode }. */
	public static final List<int[]> padEvents = new ArrayList<int[]>();

	public static boolean isDeviceSDLJoystick(int deviceId) {
		InputDevice device = InputDevice.getDevice(deviceId);
		if(device == null)
			return false;
		int sources = device.getSources();
		return (sources & InputDevice.SOURCE_CLASS_JOYSTICK) != 0
				|| (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;
	}

	/** 0 when the engine took the button, -1 when the device is no pad. */
	public static int onNativePadDown(int deviceId, int keyCode) {
		if(!isDeviceSDLJoystick(deviceId))
			return -1;
		padEvents.add(new int[] { deviceId, KeyEvent.ACTION_DOWN, keyCode });
		return 0;
	}

	public static int onNativePadUp(int deviceId, int keyCode) {
		if(!isDeviceSDLJoystick(deviceId))
			return -1;
		padEvents.add(new int[] { deviceId, KeyEvent.ACTION_UP, keyCode });
		return 0;
	}
}
