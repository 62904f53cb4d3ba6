package lb.myapp.ldosbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void firstRunInstallsTheConfigAndStartsTheEngineWithIt() throws Exception {
		AppRun run = AppRun.launch();
		File conf = new File(run.activity.getFilesDir(), "ldosbox.conf");
		String text = new String(Files.readAllBytes(conf.toPath()), "UTF-8");
		assertFalse(text.contains("ANDROID_SCALER"));
		assertFalse(text.contains("ANDROID_SDCARD"));
		assertTrue(text.contains(run.activity.getExternalFilesDir(null).getAbsolutePath() + "/DISK"));
		assertTrue(new File(run.activity.getExternalFilesDir(null), "DISK").isDirectory());
		assertEquals("-conf " + conf.getAbsolutePath(), String.join(" ", SDLActivity.arguments));
		assertTrue(AppRun.screen().toString().contains("BACK button for application menu"));
	}
}
