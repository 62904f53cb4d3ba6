/*
 * Tests EditConfig, the text editor activity, in its two modes: editing a config file and showing
 * the read-only help. The menu starts the activity with an intent that the test captures and
 * launches by hand through start(). The editor loads the file's text, saves it on request,
 * confirms the save in a dialog, and asks before discarding unsaved changes on BACK. The helpers
 * read the newest dialog's message and press its buttons, and each one idles the main looper so
 * posted work has run before the next check.
 */
package lb.myapp.ldosbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ManualConfigTest {
	static EditConfig start(Intent intent) {
		// setup() drives the activity to resumed; idling afterwards lets loading and any error
		// dialog that was posted finish first.
		EditConfig editor = Robolectric.buildActivity(EditConfig.class, intent).setup().get();
		AppRun.idle();
		return editor;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	static String message() {
		// Relies on AppRun.lastDialog() being the newest dialog, so call it only after the dialog
		// in question has opened.
		return ((TextView) AppRun.lastDialog().findViewById(android.R.id.message)).getText().toString();
	}

	static void press(int which) {
		((AlertDialog) AppRun.lastDialog()).getButton(which).performClick();
		AppRun.idle();
	}

	@Test
	public void editConfigSavesTheCurrentConfigAndHelpShowsTheHelp() throws Exception {
		AppRun run = AppRun.launch();
		File conf = new File(run.activity.getFilesDir(), "ldosbox.conf");
		run.select("Settings", "Configuration", "Manual Config.", "Edit Config.");
		// Robolectric records the started intent without running it, so it is taken from the
		// shadow and started here.
		EditConfig editor = start(shadowOf(run.activity).getNextStartedActivity());
		assertEquals(conf.getAbsolutePath(), editor.getTitle().toString());
		String text = editor.configText.getText().toString();
		// The editor shows the file's content unchanged.
		assertEquals(read(conf), text);
		editor.configText.setText(text.replace("cycles=auto", "cycles=3000"));
		editor.findViewById(R.id.editConfigSave).performClick();
		AppRun.idle();
		assertEquals("Config saved to " + conf.getAbsolutePath(), message());
		assertTrue(read(conf).contains("cycles=3000"));
		// The saved value reaches the running activity at once, without a restart.
		assertEquals("3000", run.activity.getConfigValue("cycles"));
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming the save dialog also closes the editor.
		assertTrue(editor.isFinishing());

		run.tap("Help");
		EditConfig help = start(shadowOf(run.activity).getNextStartedActivity());
		assertEquals("Config Help", help.getTitle().toString());
		assertEquals(read(new File(run.activity.getFilesDir(), "README.txt")), help.configText.getText().toString());
		// In help mode the editor shows README.txt and hides the save button.
		assertEquals(View.GONE, help.findViewById(R.id.editConfigSave).getVisibility());
	}

	@Test
	public void unsavedEditAsksOnBackAndAnUnreadableFileShowsAnError() throws Exception {
		File conf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.conf");
		// A file with known content in the cache directory, so the check after discarding can
		// compare it exactly.
		Files.write(conf.toPath(), "[cpu]\ncycles=auto\n".getBytes("UTF-8"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditConfig.class)
			.putExtra("viewType", "config").putExtra("cfgFilePath", conf.getAbsolutePath());
		EditConfig editor = start(intent);
		editor.configText.append("core=normal\n");
		back(editor);
		assertEquals("The config has unsaved changes. Close without saving?", message());
		press(DialogInterface.BUTTON_NEGATIVE);
		// No keeps the editor open with the edit still in place; the later Yes closes it and
		// leaves the file as it was.
		assertFalse(editor.isFinishing());
		back(editor);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());
		assertEquals("[cpu]\ncycles=auto\n", read(conf));

		start(intent.putExtra("cfgFilePath", conf.getAbsolutePath() + ".missing"));
		// Only the start of the message is checked, because text may follow the path.
		assertTrue(message(), message().startsWith("Cannot read " + conf.getAbsolutePath() + ".missing"));
	}

	/**
	 * Sends a full BACK press, down then up, then idles so the confirm dialog is showing.
	 */
	static void back(EditConfig editor) {
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppRun.idle();
	}
}
