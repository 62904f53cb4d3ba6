/*
 * Tests the Misc. Settings pages. Choices are pushed into static fields of SDLActivityExtItf at
 * once and written to settings.dat as Java properties, which settings() reads back. A fresh launch
 * restores those values over whatever the statics hold. The tests also check that a fitting choice
 * clears the zoom, that the overlay slider tops out at full alpha, and that switching the mouse
 * pad off hides its items and holds the engine's mouse sensitivity at 50 until the pad is switched
 * back on.
 */
package lb.myapp.ldosbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;

import lb.myapp.SDLActivityExtItf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void toggleAndFittingReachTheEngineAreSavedAndComeBackAtTheNextStart() throws Exception {
		AppRun run = AppRun.launch();
		run.select("Misc. Settings", "Tap On Screen");
		run.select("Misc. Settings", "Screen Options", "Screen Fitting", "Full Screen");
		assertTrue(SDLActivityExtItf.mousePadClickOnScreenEnabled);
		// Full Screen is stored as 2.
		assertEquals(2, SDLActivityExtItf.screenFitting);
		Properties saved = settings(run);
		assertEquals("true", saved.getProperty("clickOnScreenEnabled"));
		assertEquals("2", saved.getProperty("fittingType"));
		// Destroying the activity ends this run; the statics are then set to other values so the
		// relaunch has to restore them from settings.dat.
		run.controller.pause().stop().destroy();
		SDLActivityExtItf.setMousePadClickOnScreenEnabled(false);
		SDLActivityExtItf.setScreenFitting(3);
		run = AppRun.launch();
		assertTrue(SDLActivityExtItf.mousePadClickOnScreenEnabled);
		assertEquals(2, SDLActivityExtItf.screenFitting);
		run.select("Misc. Settings", "Screen Options", "Screen Fitting");
		// The restored fitting is also shown checked on its page.
		assertTrue(run.menu().items.get(run.items().indexOf("Full Screen")).checked);
	}

	@Test
	public void zoomFittingOverlayAndMousePadRules() throws Exception {
		AppRun run = AppRun.launch();
		run.select("Misc. Settings", "Screen Options", "Zoom In");
		// The zoom factor is saved as the text Float.toString gives.
		assertEquals(Float.toString(SDLActivityExtItf.getZoomFactorV()), settings(run).getProperty("zoomFactorV"));
		// a fitting choice drops the zoom; Original offers no zoom at all
		run.select("Screen Options", "Screen Fitting", "Original");
		assertEquals(0, SDLActivityExtItf.screenFitting);
		// Choosing a fitting removes the saved zoom key altogether.
		assertNull(settings(run).getProperty("zoomFactorV"));
		assertFalse(run.items().contains("Zoom In"));
		// the overlay slider shows above the menu; its top step is full alpha
		run.tap("Controls Overlay");
		Dialog slider = AppRun.lastDialog();
		assertEquals("Controls Overlay", shadowOf((AlertDialog) slider).getTitle().toString());
		// Eight DPAD_RIGHT steps reach the slider's top, which is 255.
		ConfigPagesTest.slide(slider, KeyEvent.KEYCODE_DPAD_RIGHT, 8);
		assertEquals(255, SDLActivityExtItf.alphaDisplay);
		assertEquals("255", settings(run).getProperty("alphaDisplay"));
		// Mouse Pad off: its items go, the engine's sensitivity is parked at 50 and comes back when on
		run.menu().dialog.cancel();
		AppRun.idle();
		// A known value set beforehand, so the test can check it is parked and then restored.
		JavaInterfaceLdosbox.setMouseSensitivity(130);
		run.select("Misc. Settings", "Mouse Pad");
		assertFalse(SDLActivityExtItf.mousePadEnabled);
		assertEquals(50, JavaInterfaceLdosbox.getMouseSensitivity());
		assertFalse(run.items().contains("Tap On Screen") || run.items().contains("Key Pad"));
		run.tap("Mouse Pad");
		assertTrue(SDLActivityExtItf.mousePadEnabled);
		assertEquals(130, JavaInterfaceLdosbox.getMouseSensitivity());
		assertTrue(run.items().contains("Key Pad"));
	}

	static Properties settings(AppRun run) throws Exception {
		Properties p = new Properties();
		// A missing settings.dat makes FileReader throw instead of returning empty properties.
		try (FileReader r = new FileReader(new File(run.activity.getFilesDir(), "settings.dat"))) {
			p.load(r);
		}
		return p;
	}
}
