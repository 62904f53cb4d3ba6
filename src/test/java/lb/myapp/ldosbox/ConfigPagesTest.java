/*
 * Walks the System, Screen and Sound configuration pages through the menu. Values are set with
 * list rows, seek-bar key steps and text prompts. The test then checks the lines written to the
 * config file and the restart toast shown when the menu closes. The helpers act on the dialog
 * passed in: rows are found by their text1 label and views by a depth-first search of the window.
 * Each action idles the looper before returning. The restart toast must be absent while the menu
 * stays open and appear once it is cancelled.
 */
package lb.myapp.ldosbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConfigPagesTest {
	static final String RESTART = "Config. param changed. Please restart app";

	@Test
	public void systemChoiceSliderAndMultiChoiceWriteTheConfigAndTheMenuCloseAsksForRestart() throws Exception {
		AppRun run = AppRun.launch();
		// The first open passes four titles. Later opens pass one, because select skips MENU while
		// the menu is shown and so continues on the Config. System page.
		pick(open(run, "Settings", "Configuration", "Config. System", "CPU Cycles"), "~i486 33mhz");
		pick(open(run, "Machine Type"), "vgaonly");
		// One right step from 16 with step 3 gives 19, written as memsize=19.
		slide(open(run, "RAM Size"), KeyEvent.KEYCODE_DPAD_RIGHT, 1); // 16 MB, step 3
		// Memory Type is a multi-choice list: tapping EMS toggles that flag, and ok saves all
		// three, giving xms and umb true and ems false.
		Dialog mem = open(run, "Memory Type");
		pick(mem, "EMS");
		ok(mem);
		String conf = conf(run);
		for (String line : new String[] { "cycles=12000", "machine=vgaonly", "memsize=19", "xms=true", "ems=false", "umb=true" })
			assertTrue(line, conf.contains("\n" + line + "\n"));
		// Nothing asks for a restart yet; the toast comes only with closing the menu.
		assertNotEquals(RESTART, AppRun.lastToast());
		closeMenu(run);
		assertEquals(RESTART, AppRun.lastToast());
	}

	@Test
	public void screenPageSendsSensitivityToTheEngineAndWritesTheConfig() throws Exception {
		// The engine reports 100 before launch, so one right step of 5 gives 105, both to the
		// engine and as sensitivity=105.
		JavaInterfaceLdosbox.setMouseSensitivity(100); // what the engine reports
		AppRun run = AppRun.launch();
		slide(open(run, "Settings", "Configuration", "Config. Screen", "Mouse Sensitivity"), KeyEvent.KEYCODE_DPAD_RIGHT, 1); // step 5
		assertEquals(105, JavaInterfaceLdosbox.getMouseSensitivity());
		pick(open(run, "Scaler"), "hq2x");
		slide(open(run, "Frameskip"), KeyEvent.KEYCODE_DPAD_RIGHT, 1);
		Dialog aspect = open(run, "Aspect");
		ListView rows = ((AlertDialog) aspect).getListView();
		// The row is read as a TextView, so its typeface style shows which value is marked.
		assertEquals(Typeface.BOLD, ((TextView) rows.getAdapter().getView(0, null, rows)).getTypeface().getStyle()); // "false" is styled by its value
		pick(aspect, "true (use dosbox native)");
		String conf = conf(run);
		for (String line : new String[] { "sensitivity=105", "scaler=hq2x", "frameskip=1", "aspect=true" })
			assertTrue(line, conf.contains("\n" + line + "\n"));
		closeMenu(run);
		assertEquals(RESTART, AppRun.lastToast());
	}

	@Test
	public void soundPagesWriteMixerDevicesAndTheSoundBlasterAndGravisSections() throws Exception {
		// Master volume starts at 100, so one left step gives 95, written as mixer master 95:95.
		JavaInterfaceLdosbox.setMixerMasterVol(100);
		AppRun run = AppRun.launch();
		slide(open(run, "Settings", "Configuration", "Config. Sound", "Volume Master"), KeyEvent.KEYCODE_DPAD_LEFT, 1);
		assertEquals(95, JavaInterfaceLdosbox.getMixerMasterVol());
		Dialog mixer = open(run, "Mixer Params");
		// The mixer row opens a sub-list of choices. The expected lines show one choice of 22050
		// written to five rate keys.
		pick(mixer, "rate = 44100");
		pick(AppRun.lastDialog(), "22050");
		ok(AppRun.lastDialog());
		Dialog devices = open(run, "Sound Devices");
		// PC Speaker toggles off. The first Sound Blaster tap writes sbtype=none at once. The
		// second leads to sbtype=sb16 in the final config and puts a section dialog on top, where
		// irq is edited.
		pick(devices, "PC Speaker");
		pick(devices, "Sound Blaster");
		assertTrue(conf(run).contains("\nsbtype=none\n"));
		pick(devices, "Sound Blaster");
		pick(AppRun.lastDialog(), "irq = 7");
		// type acts on the latest dialog, which is the prompt the irq row opened.
		type("5");
		ok(AppRun.lastDialog());
		pick(devices, "Gravis Ultrasound");
		pick(AppRun.lastDialog(), "gusirq = 5");
		type("7");
		ok(AppRun.lastDialog());
		// The outer device list is confirmed last, after both section dialogs.
		ok(devices);
		String conf = conf(run);
		for (String line : new String[] { "mixer master 95:95 /noshow", "rate=22050", "oplrate=22050", "gusrate=22050", "pcrate=22050",
				"tandyrate=22050", "pcspeaker=false", "sbtype=sb16", "irq=5", "gus=true", "gusirq=7" })
			assertTrue(line, conf.contains("\n" + line + "\n"));
		closeMenu(run);
		assertEquals(RESTART, AppRun.lastToast());
	}

	/**
	 * Reads the whole config file the activity uses as UTF-8 text.
	 */
	static String conf(AppRun run) throws Exception {
		return new String(Files.readAllBytes(new File(run.activity.configPath).toPath()), "UTF-8");
	}

	/** Taps through the menu to a row that opens a dialog and gives that dialog. */
	static Dialog open(AppRun run, String... titles) {
		run.select(titles);
		return AppRun.lastDialog();
	}

	static void closeMenu(AppRun run) {
		// cancel takes the same path as a tap outside the menu, and that close is what shows the
		// restart toast in these tests.
		run.menu().dialog.cancel(); // a tap outside
		AppRun.idle();
	}

	static void pick(Dialog d, String label) {
		ListView list = ((AlertDialog) d).getListView();
		// Scans every adapter position and compares the row's text1 child with label. The first
		// match is tapped and the helper returns; without a match an AssertionError names the
		// label.
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (label.equals(String.valueOf(((TextView) row.findViewById(android.R.id.text1)).getText()))) {
				list.performItemClick(row, i, i);
				AppRun.idle();
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	static void ok(Dialog d) {
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
	}

	/** Key steps on the dialog's seek bar, then Ok. */
	static void slide(Dialog d, int key, int steps) {
		for (int i = 0; i < steps; i++)
			find(d.getWindow().getDecorView(), SeekBar.class).onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		ok(d);
	}

	/** Types into the text dialog on top, then Ok. */
	static void type(String text) {
		((EditText) find(AppRun.lastDialog().getWindow().getDecorView(), EditText.class)).setText(text);
		ok(AppRun.lastDialog());
	}

	/**
	 * Depth first, parent before children. Returns the first view that is an instance of type, or
	 * null when the subtree has none.
	 */
	static View find(View v, Class<?> type) {
		if (type.isInstance(v))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}
}
