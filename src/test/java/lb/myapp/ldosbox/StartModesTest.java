/*
 * Checks how the app starts in each launch mode. Each test launches it through AppRun under
 * Robolectric, then reads the files left in the app's files directory and the command line handed
 * to the engine in SDLActivity.arguments. Install runs are counted by the ProgressDialogs shown,
 * so within one test the counts add up across launches. The helpers read and write UTF-8 files,
 * creating parent folders first, and point at ldosbox.conf in the files directory.
 */
package lb.myapp.ldosbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import app.filechooser.PopupMenu;

@RunWith(RobolectricTestRunner.class)
public class StartModesTest {
	static File files() {
		return RuntimeEnvironment.getApplication().getFilesDir();
	}

	static String conf() {
		return new File(files(), "ldosbox.conf").getAbsolutePath();
	}

	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/**
	 * Counts every ProgressDialog shown so far in this test, so the assertions below expect a
	 * running total: 1, then 1 again, then 2, then 3.
	 */
	static long installs() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
	}

	@Test
	public void laterStartsSkipTheInstallVersionChangesRerunItMajorChangeClearsSettings() throws Exception {
		AppRun.launch();
		assertEquals(1, installs());
		File marker = new File(files(), "app_version_1.0.0"), userSettings = new File(files(), "settings_Game.dat");
		assertTrue(marker.exists());
		write(new File(conf()), "edited by the user");
		AppRun.launch();
		assertEquals(1, installs());
		assertEquals("edited by the user", read(new File(conf())));

		// an older install of the same major version: install again, settings kept
		marker.renameTo(new File(files(), "app_version_1.1"));
		write(userSettings, "fittingType=0");
		AppRun.launch();
		assertEquals(2, installs());
		assertTrue(read(new File(conf())).contains("[autoexec]"));
		assertTrue(userSettings.exists());
		// The install writes the marker for the running version again and removes the old one, so
		// the next rename again starts from app_version_1.0.0.
		assertTrue(marker.exists() && !new File(files(), "app_version_1.1").exists());

		// an older major version: install again and the settings files are cleared
		marker.renameTo(new File(files(), "app_version_0.9"));
		write(new File(conf()), "edited by the user");
		// settings.dat is filled so the test can see what the install does to it. It must still
		// exist afterwards, since read would throw otherwise, but it loses the setting, while
		// settings_Game.dat is deleted.
		write(new File(files(), "settings.dat"), "fittingType=0");
		AppRun.launch();
		assertEquals(3, installs());
		assertTrue(read(new File(conf())).contains("[autoexec]"));
		assertFalse(userSettings.exists());
		assertFalse(read(new File(files(), "settings.dat")).contains("fittingType"));
	}

	@Test
	public void openFileRunsThePathOrTheContentFileFoundOnExternalStorage() throws Exception {
		AppRun.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/games/prog.exe")));
		// A file: URI is passed on as its plain path, followed by this app's conf and -exit.
		assertArrayEquals(new String[] { "/sdcard/games/prog.exe", "-conf", conf(), "-exit" }, SDLActivity.arguments);

		File game = new File(Environment.getExternalStorageDirectory(), "Download/game.bat");
		write(game, "@echo off");
		AppRun.launch(new Intent(Intent.ACTION_EDIT, Uri.parse("content://docs/external/Download/game.bat")));
		assertArrayEquals(new String[] { game.getAbsolutePath(), "-conf", conf(), "-exit" }, SDLActivity.arguments);

		AppRun.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("content://docs/external/missing.exe")));
		// A content URI whose file is missing still starts the engine, but with an empty program
		// path as the first argument.
		assertEquals("", SDLActivity.arguments[0]);
	}

	@Test
	public void shortcutRunsTheProgramWithItsConfigCdAndOwnSettings() throws Exception {
		File cfg = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "game.conf");
		write(cfg, "[cpu]\ncycles=max\n");
		AppRun.launch(AppRun.launcherIntent().putExtra("shortcut", true).putExtra("cfgFilePath", cfg.getAbsolutePath())
				.putExtra("appName", "My Game").putExtra("programPath", "D:\\GAMES\\RUN.BAT").putExtra("cdromPath", "/sdcard/cd.iso"));
		// The shortcut's conf replaces this app's conf. The CD image is first unmounted from E and
		// then mounted there. D:\GAMES\RUN.BAT is split into a drive change, a cd into its folder
		// and CALL of the batch file, then exit.
		assertArrayEquals(new String[] { "-conf", cfg.getAbsolutePath(), "-c", "imgmount -u E -q", "-c", "imgmount E /sdcard/cd.iso -t cdrom",
				"-c", "D:", "-c", "cd GAMES", "-c", "CALL RUN.BAT", "-c", "exit" }, SDLActivity.arguments);
		// Settings follow the shortcut's appName, so settings_My Game.dat is created and the
		// shared settings.dat never is.
		assertTrue(new File(files(), "settings_My Game.dat").exists());
		assertFalse(new File(files(), "settings.dat").exists());
	}

	@Test
	public void launchedByAnotherAppOffersItsOptionsAndWritesTheChosenOne() throws Exception {
		File option = new File(files(), "option.txt"), own = new File(files(), "settings_Tool.dat");
		write(own, "fittingType=0");
		ByteArrayOutputStream icon = new ByteArrayOutputStream();
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
		AppRun run = AppRun.launch(AppRun.launcherIntent().putExtra("launched", true).putExtra("appName", "Tool")
				.putExtra("programPath", "C:\\TOOL.EXE").putExtra("cdromPath", "/sdcard/cd.iso").putExtra("resetConfig", true)
				.putExtra("programIcon", icon.toByteArray()).putExtra("menuOption0", "Fast").putExtra("menuOption1", "Slow")
				.putExtra("startupOptionFilePath", option.getAbsolutePath()));
		// Here this app's own conf is used and no imgmount is issued although cdromPath is set;
		// C:\TOOL.EXE becomes a drive change and the bare program name, without CALL.
		assertArrayEquals(new String[] { "-conf", conf(), "-c", "C:", "-c", "TOOL.EXE", "-c", "exit" }, SDLActivity.arguments);
		// resetConfig empties the launching app's own settings file, settings_Tool.dat, written
		// just above.
		assertFalse(read(own).contains("fittingType"));

		run.back();
		// After back, the menu holds an entry named after the launching app, "Tool - Options",
		// whose icon is the 7 by 5 bitmap sent as PNG bytes in programIcon.
		PopupMenu.MenuItemImpl page = run.menu().items.get(run.items().indexOf("Tool - Options"));
		assertEquals(7, ((BitmapDrawable) page.icon).getBitmap().getWidth());
		run.tap("Tool - Options");
		assertEquals(java.util.Arrays.asList("Fast", "Slow"), run.items());
		// Picking an option writes only its label to startupOptionFilePath and shows the restart
		// toast; the choice takes effect at the next start.
		run.tap("Slow");
		assertEquals("Slow", read(option));
		assertEquals("Please exit and restart the application", AppRun.lastToast());
		// Going back from the option list returns to the menu, which still lists the entry.
		MenuTest.menuBack(run);
		assertTrue(run.items().contains("Tool - Options"));
	}
}
