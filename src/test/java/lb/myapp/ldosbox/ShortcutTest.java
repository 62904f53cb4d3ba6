/*
 * Tests the Create Shortcut dialog and the launches made from its pinned shortcuts. The dialog
 * takes a name, a DOS program path, an optional CD image and an optional copy of the config into
 * another folder; those choices become extras of the pinned shortcut's intent. Launching that
 * intent turns the extras into engine arguments: mount commands for the image, the drive, a
 * directory change, the program call and exit. When the engine reports a running program, a
 * screenshot is taken first and the dialog opens afterwards. runningProgram is static, so it is
 * reset after every test, and pinning support must be set before launch because the menu offers
 * the item only when the launcher can pin.
 */
package lb.myapp.ldosbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.config.ShortcutDialog;
import app.filechooser.FileChooser;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
	@After
	public void noProgram() {
		JavaInterfaceLdosbox.runningProgram = null;
	}

	static ShortcutManager shortcuts() {
		return RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
	}

	/** Taps the row of the open file chooser that shows this entry. */
	static void choose(String name) {
		// Rows are FileChooser.FileEntry items matched by name; the click passes a freshly built
		// row view at that position.
		ListView list = ((AlertDialog) AppRun.lastDialog()).getListView();
		for (int i = 0; i < list.getCount(); i++)
			if (((FileChooser.FileEntry) list.getItemAtPosition(i)).name.equals(name)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				AppRun.idle();
				return;
			}
		throw new AssertionError("no entry " + name);
	}

	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		AppRun.idle();
	}

	@Test
	public void shortcutOfRunningProgramWithCdImageStartsThatProgramWithTheImage() throws Exception {
		shadowOf(shortcuts()).setIsRequestPinShortcutSupported(true);
		AppRun run = AppRun.launch();
		File iso = new File(run.activity.getExternalFilesDir(null), "game.iso");
		iso.createNewFile();
		// Stands in for the engine reporting a running program, which the dialog uses for its
		// defaults.
		JavaInterfaceLdosbox.runningProgram = "C:\\GAMES\\PROG.EXE";
		run.select("Settings", "Create Shortcut");
		// the screenshot comes first; its 9001 opens the dialog
		assertEquals(9001, SDLActivity.commands.get(SDLActivity.commands.size() - 1)[0]);
		ShortcutDialog dg = (ShortcutDialog) AppRun.lastDialog();
		assertTrue(dg.isShowing());
		// The name defaults to the program's file name without its extension.
		assertEquals("PROG", ((EditText) dg.findViewById(R.id.diagScName)).getText().toString());
		click(dg, R.id.diagScCDSearch);
		choose("game.iso");
		click(dg, R.id.diagScButCreateSC);
		assertFalse(dg.isShowing());
		List<ShortcutInfo> pinned = shortcuts().getPinnedShortcuts();
		// Exactly one shortcut is pinned, labelled with that name.
		assertEquals(1, pinned.size());
		Intent in = pinned.get(0).getIntent();
		assertEquals("PROG", pinned.get(0).getShortLabel().toString());

		String conf = run.activity.configPath;
		AppRun.launch(new Intent(in));
		// The path C:\GAMES\PROG.EXE is split into the drive, a cd into GAMES and the file; drive
		// E is unmounted and then the image is mounted on it as a cdrom before the program runs.
		assertArrayEquals(new String[] { "-conf", conf, "-c", "imgmount -u E -q",
				"-c", "imgmount E " + iso.getAbsolutePath() + " -t cdrom",
				"-c", "C:", "-c", "cd GAMES", "-c", "PROG.EXE", "-c", "exit" }, SDLActivity.arguments);
	}

	@Test
	public void configCopyRefusesAnExistingFileAndCancelledCdChoiceIsDropped() throws Exception {
		shadowOf(shortcuts()).setIsRequestPinShortcutSupported(true);
		AppRun run = AppRun.launch();
		File ext = run.activity.getExternalFilesDir(null);
		new File(ext, "game.iso").createNewFile();
		String conf = run.activity.configPath;
		// The command count is recorded to show that no screenshot command is sent when no program
		// is running.
		int commands = SDLActivity.commands.size();
		run.select("Settings", "Create Shortcut");
		// no program running: no screenshot, the dialog at once
		assertEquals(commands, SDLActivity.commands.size());
		ShortcutDialog dg = (ShortcutDialog) AppRun.lastDialog();
		EditText name = dg.findViewById(R.id.diagScName);
		click(dg, R.id.diagScButCreateSC);
		// Creating with an empty name shows an error and leaves the dialog open.
		assertTrue(AppRun.screen().toString().contains("Shortcut name required"));
		name.setText("Game");
		((EditText) dg.findViewById(R.id.diagScProgram)).setText("D:\\RUN.BAT");

		// a folder that already holds the config's name: the copy is refused
		click(dg, R.id.diagScSearch);
		AlertDialog chooser = (AlertDialog) AppRun.lastDialog();
		// The chooser's positive button switches it to folders, and the next dialog's positive
		// button selects the folder now shown.
		chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Folders
		AppRun.idle();
		((AlertDialog) AppRun.lastDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Select
		AppRun.idle();
		// After selecting a folder the dialog shows the current config path and ticks the copy
		// box.
		assertEquals(conf, ((TextView) dg.findViewById(R.id.diagScConfigFile)).getText().toString());
		assertTrue(((CheckBox) dg.findViewById(R.id.diagScCheckCopy)).isChecked());
		click(dg, R.id.diagScButCreateSC);
		// The selected folder already holds a file with the config's name, so the copy is refused,
		// the dialog stays open and nothing is pinned.
		assertTrue(AppRun.screen().toString().contains("File already exists!\nCopy Aborted"));
		assertTrue(dg.isShowing());
		assertTrue(shortcuts().getPinnedShortcuts().isEmpty());

		// a CD image chosen, then the chooser cancelled: no image
		click(dg, R.id.diagScCDSearch);
		choose("game.iso");
		assertEquals(new File(ext, "game.iso").getAbsolutePath(), dg.cdImage);
		click(dg, R.id.diagScCDSearch);
		// Cancelling the second chooser drops the image chosen before, which the missing cdromPath
		// extra below confirms.
		AppRun.lastDialog().cancel();
		AppRun.idle();

		// another folder: copied there
		File dir = new File(new File(conf).getParentFile(), "games");
		dir.mkdir();
		click(dg, R.id.diagScSearch);
		chooser = (AlertDialog) AppRun.lastDialog();
		chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		choose("games");
		((AlertDialog) AppRun.lastDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		click(dg, R.id.diagScButCreateSC);
		File copy = new File(dir, new File(conf).getName());
		// The copy is byte-for-byte the same as the config, and the shortcut points at the copy.
		assertArrayEquals(Files.readAllBytes(new File(conf).toPath()), Files.readAllBytes(copy.toPath()));
		Intent in = shortcuts().getPinnedShortcuts().get(0).getIntent();
		assertEquals(copy.getAbsolutePath(), in.getStringExtra("cfgFilePath"));
		assertNull(in.getStringExtra("cdromPath"));
		AppRun.launch(new Intent(in));
		// A .BAT program in the root of D: gives a drive change and CALL RUN.BAT, with no cd and
		// no imgmount.
		assertArrayEquals(new String[] { "-conf", copy.getAbsolutePath(), "-c", "D:", "-c", "CALL RUN.BAT", "-c", "exit" },
				SDLActivity.arguments);

		// not offered where the launcher cannot pin
		shadowOf(shortcuts()).setIsRequestPinShortcutSupported(false);
		run = AppRun.launch();
		run.select("Settings");
		assertFalse(run.items().contains("Create Shortcut"));
	}
}
