/*
 * Setters only store their arguments in public static fields, and getters return them unchanged.
 * repaintScreen and clearScreen just count calls. Zoom steps start from 1 when no custom zoom is
 * set, so the first zoom in gives 1.1, the first zoom out gives 0.9, and zoom out stops at 0.1.
 * takeScreenshot writes an all-black 24-bit BMP of sdlScreenW by sdlScreenH, with rows padded to 4
 * bytes, and records its path. It then sends command 9001 even when the write failed.
 */
package lb.myapp;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.libsdl.app.SDLActivity;

/**
 * Stand-in for the native display and mouse pad settings of the engine; the native library is
 * not part of this build. What is set is kept in the fields below and given back.
 */
public class SDLActivityExtItf {
	public static final float ZOOM_STEP = 0.1f;

	public static int apiLevel;
	public static boolean multiWindowMode;
	public static boolean mouseSupported;
	public static int padMouseMode;
	public static boolean tablet;
	public static int zoomQuality;
	public static int screenFitting;
	/** 0 means no custom zoom. */
	public static float zoomFactorH;
	public static float zoomFactorV;
	public static boolean mousePadEnabled;
	public static boolean mousePadKeyPadEnabled;
	public static boolean mousePadClickOnScreenEnabled;
	public static int alphaDisplay;
	public static boolean mousePadUseBackgroundColor;
	public static String screenshotPath;
	public static String appName;
	public static String lastScreenshot;
	/** The engine's screen size. */
	public static int sdlScreenW = 640;
	public static int sdlScreenH = 400;
	public static int repaintCount;
	public static int clearCount;

	public static void setApiLevel(int level) {
		apiLevel = level;
	}

	public static void setMultiWindowMode(boolean mode) {
		multiWindowMode = mode;
	}

	public static void setMousePadPlugged(boolean supportsMouse, int mouseMode, boolean isTablet) {
		mouseSupported = supportsMouse;
		padMouseMode = mouseMode;
		tablet = isTablet;
	}

	public static void setZoomQuality(int quality) {
		zoomQuality = quality;
	}

	public static void setScreenFitting(int fitting) {
		screenFitting = fitting;
	}

	public static void setZoomFactor(float h, float v) {
		zoomFactorH = h;
		zoomFactorV = v;
	}

	public static float getZoomFactorH() {
		return zoomFactorH;
	}

	public static float getZoomFactorV() {
		return zoomFactorV;
	}

	public static void setScreenFitZoomIn() {
		zoomFactorH = (zoomFactorH > 0 ? zoomFactorH : 1f) + ZOOM_STEP;
		zoomFactorV = (zoomFactorV > 0 ? zoomFactorV : 1f) + ZOOM_STEP;
	}

	public static void setScreenFitZoomOut() {
		zoomFactorH = Math.max(ZOOM_STEP, (zoomFactorH > 0 ? zoomFactorH : 1f) - ZOOM_STEP);
		zoomFactorV = Math.max(ZOOM_STEP, (zoomFactorV > 0 ? zoomFactorV : 1f) - ZOOM_STEP);
	}

	public static void setScreenFitZoomOff() {
		zoomFactorH = 0f;
		zoomFactorV = 0f;
	}

	public static void setMousePadEnabled(boolean enabled) {
		mousePadEnabled = enabled;
	}

	public static void setMousePadKeyPadEnabled(boolean enabled) {
		mousePadKeyPadEnabled = enabled;
	}

	public static void setMousePadClickOnScreenEnabled(boolean enabled) {
		mousePadClickOnScreenEnabled = enabled;
	}

	public static void setAlphaDisplay(int alpha) {
		alphaDisplay = alpha;
	}

	public static void setMousePadUseBackgroundColor(boolean use) {
		mousePadUseBackgroundColor = use;
	}

	public static void repaintScreen() {
		repaintCount++;
	}

	public static void clearScreen() {
		clearCount++;
	}

	public static int getSdlScreenW(boolean real) {
		return sdlScreenW;
	}

	public static int getSdlScreenH(boolean real) {
		return sdlScreenH;
	}

	public static void setScreenshotPath(String path, String name) {
		screenshotPath = path;
		appName = name;
	}

	public static String getLastScreenshot() {
		return lastScreenshot;
	}

	/**
	 * Saves the (blank) engine screen as a 24-bit BMP under the screenshot path, then sends
	 * command 9001 so the activity converts it to PNG.
	 */
	public static void takeScreenshot() {
		int row = (sdlScreenW * 3 + 3) & ~3;
		int size = 54 + row * sdlScreenH;
		ByteBuffer bmp = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		bmp.put((byte) 'B').put((byte) 'M').putInt(size).putInt(0).putInt(54);
		bmp.putInt(40).putInt(sdlScreenW).putInt(sdlScreenH).putShort((short) 1).putShort((short) 24)
			.putInt(0).putInt(row * sdlScreenH).putInt(2835).putInt(2835).putInt(0).putInt(0);
		File file = new File(screenshotPath, appName + "_" + System.currentTimeMillis() + ".bmp");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(bmp.array());
			lastScreenshot = file.getAbsolutePath();
		} catch(IOException e) {
			Log.e(SDLActivity.TAG, "screenshot not saved", e);
		} finally {
			if(out != null)
				try {
					out.close();
				} catch(IOException e) {}
		}
		SDLActivity.sendCommand(9001, null);
	}
}
