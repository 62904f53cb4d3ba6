/*
 * Checks two things: configuration written through the menu dialogs is read back at the next
 * start, and drive mount lines in an autoexec are parsed into DriveSlot fields. The dialog,
 * file-pick and config-reading helpers come from DrivesTest. A second AppRun on the same
 * application files shows what a fresh start reads. Each launch resets the engine statics, so what
 * carries over between the two launches is the config file and the stored settings.
 */
package lb.myapp.ldosbox;

import static lb.myapp.ldosbox.DrivesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.filechooser.config.DriveMountEntry;
import lb.myapp.JavaInterface;

@RunWith(RobolectricTestRunner.class)
public class ConfigHelpersTest {
	@Test
	public void bootDiskMountedWithGeometryIsReadBackAtTheNextStart() throws Exception {
		AppRun run = AppRun.launch();
		String img = disk(run, "hd.img").getAbsolutePath();
		Dialog d = drive(run, "Hard Disk C");
		click(d, R.id.diagDriveImage);
		((EditText) d.findViewById(R.id.diagDrivePaths)).setText(img);
		click(d, R.id.diagDriveFat);
		click(d, R.id.diagDriveBoot);
		// The geometry dialog lists four fields. Each is opened by its index and given one number
		// in order: 512, 63, 16, 142. They come back joined by commas as the -size option.
		click(d, R.id.diagDriveGeometry);
		String[] geometry = { "512", "63", "16", "142" };
		for (int i = 0; i < 4; i++) {
			shadowOf((AlertDialog) AppRun.lastDialog()).clickOnItem(i);
			enter(geometry[i]);
		}
		// Closes the geometry list once all four fields hold values.
		ok();
		((CheckBox) d.findViewById(R.id.diagDriveSetConfig)).setChecked(true);
		// With set-config checked, Execute also writes the mount into the config. The autoexec is
		// expected to end with the imgmount line and boot -l C.
		click(d, R.id.diagDriveExecute);
		String line = "imgmount 2 " + img + " -t hdd -fs none -size 512,63,16,142";
		// endsWith makes these the last lines of the file, and the whole config is the failure
		// message.
		assertTrue(conf(run), conf(run).endsWith("@echo off\n" + line + "\nboot -l C\n"));

		// A new launch parses the saved config into hdCSlot: mounted, no FAT, not a directory,
		// same path and same geometry string.
		Ldosbox.DriveSlot c = AppRun.launch().activity.hdCSlot;
		assertTrue(c.isMounted && !c.useFat && !c.mountAsDirectory);
		assertEquals(img, c.imagePath);
		assertEquals("512,63,16,142", c.getGeometry());
	}

	@Test
	public void volumeMasterAddsThenRewritesTheMixerLine() throws Exception {
		AppRun run = AppRun.launch();
		// Two rounds, 40 then 70, each reopening Volume Master. The second value must replace the
		// first mixer line rather than add another, as the final asserts check.
		for (int vol : new int[] { 40, 70 }) {
			Dialog d = open(run, "Volume Master", "Settings", "Configuration", "Config. Sound");
			// The seek bar is the first child of the dialog's LinearLayout view. Its listener is
			// called directly with fromUser true, as a drag would call it.
			SeekBar bar = (SeekBar) ((LinearLayout) shadowOf((AlertDialog) d).getView()).getChildAt(0);
			shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, vol, true);
			ok();
			assertEquals(vol, JavaInterfaceLdosbox.mixerMasterVol);
		}
		String conf = conf(run);
		assertTrue(conf, conf.contains("@echo off\nmixer master 70:70 /noshow\n"));
		assertFalse(conf.contains("40:40"));
	}

	@Test
	public void customCpuCyclesAreWrittenToTheConfig() throws Exception {
		AppRun run = AppRun.launch();
		Dialog d = open(run, "CPU Cycles", "Settings", "Configuration", "Config. System");
		// Item 2 of the CPU Cycles list opens a text prompt. The idle lets that prompt show, so
		// enter types into it.
		shadowOf((AlertDialog) d).clickOnItem(2);
		AppRun.idle();
		enter("5000");
		assertTrue(conf(run).contains("\ncycles=5000\n"));
	}

	@Test
	public void workingDirectoryChosenIsTheOneTheNextStartUses() throws Exception {
		String start = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
		// launched=true with workingDirPath set to the external files dir, and both launches reuse
		// this intent.
		Intent intent = AppRun.launcherIntent().putExtra("launched", true).putExtra("workingDirPath", start);
		AppRun run = AppRun.launch(intent);
		assertEquals(start, JavaInterface.appWorkDir);
		open(run, "Set Working Directory", "Settings", "Configuration");
		pick("DISK");
		ok();
		// Although the intent still names start, the second launch reports start/DISK, so the
		// folder chosen in the menu is what it uses.
		AppRun.launch(intent);
		assertEquals(start + "/DISK", JavaInterface.appWorkDir);
	}

	/**
	 * Fills a fresh DriveSlot from conf for one letter. Returns the slot when the
	 * DriveMountEntry's hasSpecialLines is true, otherwise null, as for E below.
	 */
	static Ldosbox.DriveSlot read(File conf, String letter) throws Exception {
		Ldosbox.DriveSlot slot = new Ldosbox.DriveSlot();
		return new DriveMountEntry(null, conf, "=", letter, slot).hasSpecialLines() ? slot : null;
	}

	@Test
	public void driveMountLinesAreParsedIntoSlots() throws Exception {
		File conf = File.createTempFile("drives", ".conf");
		conf.deleteOnExit();
		// The autoexec covers several cases: a mount whose first word is cd; a C mount with extra
		// spaces, upper case and a quoted path containing a space; a floppy with two images, one
		// quoted; and imgmount 3 with a -size, which is read back as D.
		Files.write(conf.toPath(), ("[autoexec]\nmount cd /x\n  MOUNT  c \"/sd/My Games\"\n"
				+ "imgmount a /f/a.img \"/f/b c.img\" -t floppy\n"
				+ "imgmount 3 /h/d.img -t hdd -fs none -size 512,63,16,142\n").getBytes("UTF-8"));
		Ldosbox.DriveSlot c = read(conf, "C"), a = read(conf, "A"), d = read(conf, "D");
		assertEquals("/sd/My Games", c.imagePath);
		assertTrue(c.mountAsDirectory && !c.useFat && c.driveType == Ldosbox.DriveSlot.DriveType.HD);
		// Several images come back joined by commas, with quotes removed and inner spaces kept.
		assertEquals("/f/a.img,/f/b c.img", a.imagePath);
		assertTrue(a.hasMultipleImages && a.driveType == Ldosbox.DriveSlot.DriveType.FLOPPY);
		assertEquals("/h/d.img", d.imagePath);
		assertTrue(!d.useFat && !d.hasMultipleImages && d.driveType == Ldosbox.DriveSlot.DriveType.HD);
		assertEquals("512,63,16,142", d.getGeometry());
		assertNull(read(conf, "E"));
	}
}
