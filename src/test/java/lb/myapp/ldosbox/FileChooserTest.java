/*
 * Tests the file chooser in two settings. Inside the app, Change Config. picks or creates the
 * config file. On a plain Activity, the chooser filters rows, enters folders, confirms choices,
 * switches to folder mode and cycles storage roots. The helpers always act on the latest dialog,
 * so a prompt or relisted folder opened by a tap is what the next helper reads. Rows are the
 * adapter's TextViews: ../ first, then folders with a trailing slash, then files.
 */
package lb.myapp.ldosbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.filechooser.FileChooser;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
	static AlertDialog dialog() { return (AlertDialog) AppRun.lastDialog(); }

	static String title() { return String.valueOf(shadowOf(dialog()).getTitle()); }

	/**
	 * Each row is built from the adapter and read as display text, such as sub/ or ../.
	 */
	static List<String> rows() {
		ListView list = dialog().getListView();
		List<String> r = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			r.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		return r;
	}

	static void tapRow(String row) {
		ListView list = dialog().getListView();
		int i = rows().indexOf(row);
		assertTrue(row + " in " + rows(), i >= 0);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		AppRun.idle();
	}

	/**
	 * The label is read before any press, so a test can check what a button says while using it.
	 */
	static String button(int which, boolean press) {
		String label = dialog().getButton(which).getText().toString();
		if (press) { dialog().getButton(which).performClick(); AppRun.idle(); }
		return label;
	}

	/** New, the name typed and Ok. */
	static void newName(String name) {
		// The negative button is New here, and the name prompt's view is the EditText.
		button(DialogInterface.BUTTON_NEGATIVE, true);
		((EditText) shadowOf(dialog()).getView()).setText(name);
		button(DialogInterface.BUTTON_POSITIVE, true);
	}

	@Test
	public void changeConfigSavesTheChosenConfAndANewNameGetsConf() throws Exception {
		AppRun run = AppRun.launch();
		File dir = run.activity.getFilesDir(), game = new File(dir, "game.conf");
		game.createNewFile();
		run.select("Settings", "Configuration", "Manual Config.", "Change Config.");
		assertEquals(dir.getAbsolutePath(), title());
		assertEquals(Arrays.asList("../", "game.conf", "ldosbox.conf"), rows()); // README.txt hidden
		tapRow("game.conf");
		assertEquals(game.getAbsolutePath(), run.activity.readConfigPath());
		run.tap("Change Config."); // the menu page stays open under the chooser
		// The typed name gets .conf, so mine becomes mine.conf and is created and chosen.
		newName("mine");
		File mine = new File(dir, "mine.conf");
		assertTrue(mine.isFile());
		assertEquals(mine.getAbsolutePath(), run.activity.readConfigPath());
		// an existing name asks first; Yes takes it
		run.tap("Change Config.");
		// The extension is replaced by .conf, so game.txt names the existing game.conf. The
		// positive button of the question reads Yes and takes that file.
		newName("game.txt");
		assertEquals("Yes", button(DialogInterface.BUTTON_POSITIVE, true));
		assertEquals(game.getAbsolutePath(), run.activity.readConfigPath());
	}

	@Test
	public void filtersBrowsingRootsAndCurrentFolderFollowTheRules() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File root = new File(activity.getCacheDir(), "c"), sub = new File(root, "sub");
		sub.mkdirs();
		for (String name : new String[] { "GAME.EXE", "a.txt", "dosbox.conf", "sub/inner.conf" })
			new File(root, name).createNewFile();
		File[] chosen = new File[1];
		// The chooser starts in the folder of the given file, here root.
		FileChooser fc = new FileChooser(activity, new File(root, "a.txt"));
		fc.listener = f -> chosen[0] = f;
		fc.setExtensions(new String[] { ".exe" });
		fc.show();
		assertEquals(root.getAbsolutePath(), title());
		// Only .exe files match, upper-case GAME.EXE included, so a.txt and dosbox.conf are
		// hidden. sub holds only inner.conf, so it lists just ../.
		assertEquals(Arrays.asList("../", "sub/", "GAME.EXE"), rows());
		tapRow("sub/");
		assertEquals(sub.getAbsolutePath(), title());
		assertEquals(Arrays.asList("../"), rows());
		tapRow("../");
		assertEquals(root.getAbsolutePath(), title());
		// confirmation: No lists the folder again, Yes chooses
		fc.confirmSelection = true;
		// With confirmSelection on, a file tap asks first. No lists the folder again and Yes hands
		// the file to the listener.
		tapRow("GAME.EXE");
		button(DialogInterface.BUTTON_NEGATIVE, true);
		assertEquals(root.getAbsolutePath(), title());
		tapRow("GAME.EXE");
		button(DialogInterface.BUTTON_POSITIVE, true);
		assertEquals(new File(root, "GAME.EXE"), chosen[0]);
		// an exact name instead of the extensions
		fc.nameFilter = "dosbox.conf";
		fc.show();
		assertEquals(Arrays.asList("../", "sub/", "dosbox.conf"), rows());
		// Folders: only folders, and Select picks the current one
		assertEquals("Folders", button(DialogInterface.BUTTON_POSITIVE, true));
		assertEquals(Arrays.asList("../", "sub/"), rows());
		assertEquals("Select", button(DialogInterface.BUTTON_POSITIVE, true));
		assertEquals(root, chosen[0]);
		// New in folder mode makes a folder
		fc.setExtensions(null);
		// In folder mode New makes the folder and passes it to the listener.
		newName("made");
		assertTrue(new File(root, "made").isDirectory());
		assertEquals(new File(root, "made"), chosen[0]);
		// storage roots cycle; the button names the next one
		fc.show();
		// Each neutral press names the root it moves to: App is the files dir, Root is /, Storage
		// is the external storage directory.
		assertEquals("App", button(DialogInterface.BUTTON_NEUTRAL, true));
		assertEquals(activity.getFilesDir().getAbsolutePath(), title());
		assertEquals("Root", button(DialogInterface.BUTTON_NEUTRAL, true));
		assertEquals("/", title());
		assertEquals("Storage", button(DialogInterface.BUTTON_NEUTRAL, true));
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), title());
	}
}
