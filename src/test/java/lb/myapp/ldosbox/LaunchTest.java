/*
 * Tests the first start and the permission path. A first launch writes the config into the app's
 * files directory with its placeholders filled in, creates the DISK folder under external storage,
 * and starts the engine with only a -conf argument that points at that file. Separately, an
 * activity built by hand has its permission request answered with a denial, which must finish the
 * activity without making a second request.
 */
package lb.myapp.ldosbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void firstRunInstallsTheConfigAndStartsTheEngineWithIt() throws Exception {
		AppRun run = AppRun.launch();
		File conf = new File(run.activity.getFilesDir(), "ldosbox.conf");
		String text = new String(Files.readAllBytes(conf.toPath()), "UTF-8");
		// Neither placeholder is left in the installed text.
		assertFalse(text.contains("ANDROID_SCALER"));
		assertFalse(text.contains("ANDROID_SDCARD"));
		assertTrue(text.contains(run.activity.getExternalFilesDir(null).getAbsolutePath() + "/DISK"));
		assertTrue(new File(run.activity.getExternalFilesDir(null), "DISK").isDirectory());
		// The engine's whole argument list is just the -conf pair.
		assertEquals("-conf " + conf.getAbsolutePath(), String.join(" ", SDLActivity.arguments));
		assertTrue(AppRun.screen().toString().contains("BACK button for application menu"));
	}

	@Test
	public void deniedPermissionsFinishWithoutAskingAgain() throws Exception {
		// Built directly from the launcher intent so the permission request can be answered by
		// hand.
		Ldosbox activity = Robolectric.buildActivity(Ldosbox.class, AppRun.launcherIntent().setClass(RuntimeEnvironment.getApplication(), Ldosbox.class)).setup().get();
		// Polls up to 500 times at 10 ms, about five seconds, because the request can come only
		// after queued work has run.
		for (int i = 0; i < 500 && shadowOf(activity).getLastRequestedPermission() == null; i++) {
			AppRun.idle();
			Thread.sleep(10);
		}
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(activity.isFinishing());
		// The same request object is still the last one, so no second request was made after the
		// denial.
		assertSame(asked, shadowOf(activity).getLastRequestedPermission());
	}
}
