/*
 * Tests the Run Options page and two Settings dialogs. Run Options items send hotkey chords that
 * the test reads back from SDLActivity.keyEvents as a "D"/"U" string, drained on each call. Video
 * recording is one chord whose menu label flips between Start and Stop. A screenshot is kept as a
 * non-empty PNG and the engine's BMP is removed. The About dialog shows the version, the host ABI
 * and the credits, and the tutorial dialog loads a web page where BACK first steps back through
 * its history.
 */
package lb.myapp.ldosbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import lb.myapp.SDLActivityExtItf;

@RunWith(RobolectricTestRunner.class)
public class RunOptionsTest {
	/**
	 * Returns an empty string when there are no events, since trim removes the leading space.
	 */
	static String keys() {
		StringBuilder b = new StringBuilder();
		for (int[] k : SDLActivity.keyEvents)
			b.append(k[0] == KeyEvent.ACTION_DOWN ? " D" : " U").append(k[1]);
		SDLActivity.keyEvents.clear();
		return b.toString().trim();
	}

	static String ctrl(int key) {
		// With the platform's codes, ctrl(KEYCODE_F12) gives "D113 D142 U142 U113": Ctrl down, the
		// key pressed and released, then Ctrl up.
		return "D" + KeyEvent.KEYCODE_CTRL_LEFT + " D" + key + " U" + key + " U" + KeyEvent.KEYCODE_CTRL_LEFT;
	}

	@Test
	public void runOptionsSendHotkeysSaveScreenshotAndFlipRecording() {
		AppRun run = AppRun.launch();
		keys();
		run.select("Run Options", "Cycles +", "Cycles -", "Frameskip +", "Frameskip -");
		// Each of the four items sends one Ctrl chord, in the order tapped.
		assertEquals(String.join(" ", ctrl(KeyEvent.KEYCODE_F12), ctrl(KeyEvent.KEYCODE_F11),
			ctrl(KeyEvent.KEYCODE_F8), ctrl(KeyEvent.KEYCODE_F7)), keys());
		// Tapped without selecting the page again, so the menu is still on Run Options after the
		// previous items.
		run.tap("Start Video Recording");
		String ctrlAltF10 = "D113 D57 D140 U140 U57 U113";
		assertEquals(ctrlAltF10, keys());
		run.select("Run Options", "Stop Video Recording");
		// Stop sends the same chord as Start, so the engine only toggles recording; afterwards the
		// menu shows Start again.
		assertEquals(ctrlAltF10, keys());
		run.select("Run Options");
		assertTrue(run.items().contains("Start Video Recording"));

		run.tap("Screenshot");
		File bmp = new File(SDLActivityExtItf.getLastScreenshot());
		assertFalse(bmp.exists());
		// The .bmp is gone and a non-empty .png with the same base name is left.
		assertTrue(new File(bmp.getParent(), bmp.getName().replace(".bmp", ".png")).length() > 0);
		assertEquals("Screenshot saved", AppRun.lastToast());
	}

	@Test
	public void aboutShowsVersionHostCpuAndCredits() throws Exception {
		AppRun run = AppRun.launch();
		run.select("Settings", "About");
		AlertDialog about = (AlertDialog) AppRun.lastDialog();
		String version = run.activity.getPackageManager().getPackageInfo(run.activity.getPackageName(), 0).versionName;
		assertEquals(run.activity.getString(R.string.app_name) + " " + version, shadowOf(about).getTitle());
		String text = ((TextView) about.findViewById(android.R.id.message)).getText().toString();
		// The message begins with the first supported ABI, followed by the credits.
		assertTrue(text, text.startsWith("Host CPU type: " + Build.SUPPORTED_ABIS[0] + "\n\nThanks to:\nSDL"));
	}

	@Test
	public void tutorialShowsTheTutorialPageAndBackStepsThroughIt() {
		AppRun run = AppRun.launch();
		run.select("Settings", "Configuration", "Dosbox Tutorial");
		AlertDialog page = (AlertDialog) AppRun.lastDialog();
		assertEquals("Dosbox Tutorial", shadowOf(page).getTitle());
		WebView web = (WebView) shadowOf(page).getView();
		assertEquals("https://www.dosbox.com/wiki/Basic_Setup_and_Installation_of_DosBox", shadowOf(web).getLastLoadedUrl());
		// BACK goes back in the page history first, then closes the dialog
		shadowOf(web).setCanGoBack(true);
		// While the page has history, BACK calls goBack once and the dialog stays open.
		pressBack(page);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(page.isShowing());
		shadowOf(web).setCanGoBack(false);
		pressBack(page);
		assertFalse(page.isShowing());
	}

	static void pressBack(AlertDialog d) {
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppRun.idle();
	}
}
