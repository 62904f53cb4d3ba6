/*
 * Tests the drive dialogs under Settings, Drives. Covered: mounting hard disk, floppy and CD
 * images or folders; unmounting with an empty path; the geometry rule for non-FAT images; and the
 * swap entry for several floppies. Each case checks up to three results: the engine mount line
 * recorded in JavaInterfaceLdosbox's mounts or imgmounts lists, the config file when set-config is
 * checked, and the drive's menu icon. The static helpers are shared with ConfigHelpersTest and act
 * on the latest dialog, so calls must follow the order in which dialogs open.
 */
package lb.myapp.ldosbox;

import static lb.myapp.ldosbox.JavaInterfaceLdosbox.imgmounts;
import static lb.myapp.ldosbox.JavaInterfaceLdosbox.mounts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.filechooser.FileChooser;
import app.filechooser.PopupMenu;

@RunWith(RobolectricTestRunner.class)
public class DrivesTest {
	/** Taps title on the open menu page, or opens the menu and taps through path first; returns the dialog shown. */
	static Dialog open(AppRun run, String title, String... path) {
		// BACK opens the menu when it is hidden. If title is not on the current page, select then
		// taps path from that page, because the menu is already shown and MENU is not pressed.
		if (!run.menu().shown)
			run.back();
		if (!run.items().contains(title))
			run.select(path);
		run.tap(title);
		return AppRun.lastDialog();
	}

	static Dialog drive(AppRun run, String title) {
		return open(run, title, "Settings", "Drives");
	}

	/**
	 * Idles after the click so any dialog or state change it causes is in place.
	 */
	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		AppRun.idle();
	}

	/** Taps the row named name in the open file chooser. */
	static void pick(String name) {
		AlertDialog d = (AlertDialog) AppRun.lastDialog();
		ListAdapter a = d.getListView().getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (((FileChooser.FileEntry) a.getItem(i)).name.equals(name)) {
				shadowOf(d).clickOnItem(i);
				AppRun.idle();
				return;
			}
		throw new AssertionError("no " + name);
	}

	/** Types text into the open text prompt and presses Ok. */
	static void enter(String text) {
		AlertDialog d = (AlertDialog) AppRun.lastDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		ok();
	}

	/** Presses the positive button of the open dialog. */
	static void ok() {
		((AlertDialog) AppRun.lastDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
	}

	/**
	 * Throws when the latest dialog has no message view.
	 */
	static String message() {
		return ((android.widget.TextView) AppRun.lastDialog().findViewById(android.R.id.message)).getText().toString();
	}

	static String conf(AppRun run) throws Exception {
		return new String(Files.readAllBytes(new File(run.activity.configPath).toPath()), "UTF-8");
	}

	static File disk(AppRun run, String name) throws Exception {
		// createNewFile needs the DISK folder to exist already, and it leaves an existing file as
		// it is.
		File f = new File(run.activity.getExternalFilesDir(null), "DISK/" + name);
		f.createNewFile();
		return f;
	}

	static int icon(AppRun run, String title) {
		for (PopupMenu.MenuItemImpl item : run.menu().items)
			if (title.equals(String.valueOf(item.getTitle())))
				return shadowOf(item.icon).getCreatedFromResId();
		throw new AssertionError("no " + title);
	}

	@Test
	public void hardDiskImageMountsIntoTheConfigAndAnEmptyPathUnmountsIt() throws Exception {
		AppRun run = AppRun.launch();
		String img = disk(run, "hd.img").getAbsolutePath();
		Dialog d = drive(run, "Hard Disk D");
		click(d, R.id.diagDriveImage);
		click(d, R.id.diagDriveSelectPath);
		pick("DISK");
		pick("hd.img");
		// After the Fat click the engine line ends in -fs fat.
		click(d, R.id.diagDriveFat);
		((CheckBox) d.findViewById(R.id.diagDriveSetConfig)).setChecked(true);
		click(d, R.id.diagDriveExecute);
		// A successful Execute closes the drive dialog.
		assertFalse(d.isShowing());
		// The latest imgmount entry holds letter, path, type and file system as sent to the
		// engine.
		assertEquals("D " + img + " -t hdd -fs fat", imgmounts.get(imgmounts.size() - 1));
		assertTrue(conf(run).contains("\nimgmount D " + img + " -t hdd -fs fat\n"));
		run.back();
		assertEquals(R.drawable.disk_inserted, icon(run, "Hard Disk D"));

		d = drive(run, "Hard Disk D");
		assertEquals(img, ((EditText) d.findViewById(R.id.diagDrivePaths)).getText().toString());
		// Clearing the path and executing unmounts: the engine gets -u D, the imgmount line leaves
		// the config, and the icon returns to the plain disk.
		click(d, R.id.diagDriveClearPath);
		((CheckBox) d.findViewById(R.id.diagDriveSetConfig)).setChecked(true);
		click(d, R.id.diagDriveExecute);
		assertEquals("-u D", mounts.get(mounts.size() - 1));
		assertFalse(conf(run).contains("imgmount D"));
		run.back();
		assertEquals(R.drawable.disk, icon(run, "Hard Disk D"));
	}

	@Test
	public void aDirectoryWithASpaceMountsAsOnePath() throws Exception {
		AppRun run = AppRun.launch();
		File dir = new File(run.activity.getExternalFilesDir(null), "DISK/my games");
		dir.mkdirs();
		Dialog d = drive(run, "Hard Disk D");
		click(d, R.id.diagDriveDir);
		((EditText) d.findViewById(R.id.diagDrivePaths)).setText(dir.getAbsolutePath());
		((CheckBox) d.findViewById(R.id.diagDriveSetConfig)).setChecked(true);
		click(d, R.id.diagDriveExecute);
		// The directory path contains a space, so it is quoted in both the engine line and the
		// config line and stays one argument.
		assertEquals("D \"" + dir + "\"", mounts.get(mounts.size() - 1));
		assertTrue(conf(run).contains("\nmount D \"" + dir + "\"\n"));
	}

	@Test
	public void hardDiskImageWithoutFatNeedsAGeometryAndBootExcludesFat() throws Exception {
		AppRun run = AppRun.launch();
		String img = disk(run, "hd.img").getAbsolutePath();
		String before = conf(run);
		int n = imgmounts.size();
		Dialog d = drive(run, "Hard Disk C");
		// C is already mounted when the test starts. The final assert shows the failed Execute
		// left that slot as a directory mount.
		assertTrue(run.activity.hdCSlot.isMounted);
		click(d, R.id.diagDriveImage);
		((EditText) d.findViewById(R.id.diagDrivePaths)).setText(img);
		CheckBox fat = d.findViewById(R.id.diagDriveFat), boot = d.findViewById(R.id.diagDriveBoot);
		// Fat starts checked and Boot disabled. Unchecking Fat enables Boot, and checking Boot
		// disables Fat, so the two never combine.
		assertTrue(fat.isChecked() && !boot.isEnabled());
		click(d, R.id.diagDriveFat);
		click(d, R.id.diagDriveBoot);
		assertFalse(fat.isEnabled());
		// With no FAT and no geometry, Execute shows an error and keeps the dialog open. Neither
		// imgmounts nor the config changes.
		click(d, R.id.diagDriveExecute);
		assertEquals("Geometry must be specified if not FAT", message());
		assertTrue(d.isShowing());
		assertEquals(n, imgmounts.size());
		assertEquals(before, conf(run));
		assertTrue(run.activity.hdCSlot.mountAsDirectory);
	}

	@Test
	public void severalFloppyImagesOfferASwapAndACdDirectoryMountsLiveOnly() throws Exception {
		AppRun run = AppRun.launch();
		String a = disk(run, "a.img").getAbsolutePath(), b = disk(run, "my b.img").getAbsolutePath();
		File cd = new File(new File(a).getParent(), "cdmount");
		cd.mkdir();
		String before = conf(run);
		Dialog d = drive(run, "Floppy");
		click(d, R.id.diagDriveImage);
		click(d, R.id.diagDriveSelectPath);
		pick("DISK");
		pick("a.img");
		click(d, R.id.diagDriveSelectPath);
		pick("my b.img");
		// Set-config is left unchecked, so only live mounts happen and the config stays as before.
		click(d, R.id.diagDriveExecute);
		// Only the path with a space is quoted.
		assertEquals("A " + a + " \"" + b + "\" -t floppy", imgmounts.get(imgmounts.size() - 1));
		d = drive(run, "CD Rom");
		click(d, R.id.diagDriveDir);
		click(d, R.id.diagDriveSelectPath);
		pick("DISK");
		pick("cdmount");
		// Presses the chooser's positive button to take the folder it has entered.
		ok();
		click(d, R.id.diagDriveExecute);
		// The CD folder is mounted live as E with -t cdrom.
		assertEquals("E " + cd + " -t cdrom", mounts.get(mounts.size() - 1));
		assertEquals(before, conf(run));
		run.back();
		assertEquals(R.drawable.cdrom_inserted, icon(run, "CD Rom"));
		// A single CD folder gives no CD Swap row, while the two floppy images give a Floppy Swap
		// row.
		assertFalse(run.items().contains("CD Swap"));
		SDLActivity.keyEvents.clear();
		run.tap("Floppy Swap");
		assertEquals("Disk Swapped", AppRun.lastToast());
		String keys = "";
		for (int[] e : SDLActivity.keyEvents)
			keys += (e[0] == 0 ? " +" : " -") + e[1];
		assertEquals(" +113 +134 -134 -113", keys);
	}

	@Test
	public void remountingOneFloppyImageDropsTheSwap() throws Exception {
		AppRun run = AppRun.launch();
		String a = disk(run, "a.img").getAbsolutePath(), b = disk(run, "b.img").getAbsolutePath();
		Dialog d = drive(run, "Floppy");
		click(d, R.id.diagDriveImage);
		((EditText) d.findViewById(R.id.diagDrivePaths)).setText(a + "," + b);
		click(d, R.id.diagDriveExecute);
		run.back();
		assertTrue(run.items().contains("Floppy Swap"));
		d = drive(run, "Floppy");
		((EditText) d.findViewById(R.id.diagDrivePaths)).setText(a);
		click(d, R.id.diagDriveExecute);
		// With one path the engine line has a single image, and the Floppy Swap row is gone.
		assertEquals("A " + a + " -t floppy", imgmounts.get(imgmounts.size() - 1));
		run.back();
		assertFalse(run.items().contains("Floppy Swap"));
	}
}
