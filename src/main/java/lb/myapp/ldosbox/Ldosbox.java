/*
 * Runs a DOS emulator inside an SDL activity on Android and adds the app layer around it. At
 * startup it extracts bundled assets, works out which config file to use, loads keyboard and
 * display preferences, reads existing drive mounts from the config, and builds the command line
 * passed to the native emulator. The popup menu is driven by boolean flags: onMenuItemSelected
 * clears them, sets one and marks the menu pending, and onMenuOpened then rebuilds the items for
 * that flag. DriveSlot objects hold mount state shared by the drive dialogs, the mount helpers and
 * the autoexec writers, which edit the config file. Native events arrive through handleCommand,
 * and Back-key handling can toggle an on-screen PC keyboard.
 */
package lb.myapp.ldosbox;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.filechooser.ActivityCloseListener;
import app.filechooser.ActivityFinishListener;
import app.filechooser.AlphaSliderDialog;
import app.filechooser.AssetExtractor;
import app.filechooser.ChoiceAdapter;
import app.filechooser.ChoiceItemClickListener;
import app.filechooser.ConfigFile;
import app.filechooser.DismissClickListener2;
import app.filechooser.FileChooser;
import app.filechooser.KeepRunningListener;
import app.filechooser.MainScreenActivity;
import app.filechooser.PopupMenu;
import app.filechooser.QuitClickListener;
import app.filechooser.WebPageDialog;
import app.config.AspectRatioPref;
import app.config.AutoexecWriter;
import app.config.BootCommandFilter;
import app.config.ConfigPathListener;
import app.filechooser.config.ConfigValueReader;
import app.config.ConfigValueRewriter;
import app.config.ConfigValueWriter;
import app.config.CoreListener;
import app.config.CpuCyclesListener;
import app.config.CpuTypeListener;
import app.config.DriveDialogHelper;
import app.filechooser.config.DriveMountEntry;
import app.config.ExtendedMemoryListener;
import app.config.FrameskipPref;
import app.config.GusDialog;
import app.config.MachineListener;
import app.config.MemorySizeSlider;
import app.config.MixerDialog;
import app.filechooser.config.MixerMasterEntry;
import app.config.MixerVolumeSlider;
import app.config.MountCommandFilter;
import app.config.MouseSensitivitySlider;
import app.config.ScalerListener;
import app.config.SectionKeyReader;
import app.config.ShortcutConfigHost;
import app.config.ShortcutDialog;
import app.filechooser.config.ShortcutRunnable;
import app.config.SoundBlasterDialog;
import app.config.SoundDevicePref;
import app.filechooser.config.WorkDirListener;
import app.keyboard.PcKeyboard;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lb.myapp.JavaInterface;
import lb.myapp.SDLActivityExtItf;
import lb.myapp.ValidityItf;

import org.libsdl.app.SDLActivity;

/**
 * Fields are public, and the activity passes itself to the config dialogs, listeners and file
 * choosers it creates.
 */
public class Ldosbox extends MainScreenActivity {
	// menu item ids of this activity
	private static final int MENU_SETTINGS = 999100;
	private static final int MENU_RUN_OPTIONS = 999101;
	private static final int MENU_CYCLES_PLUS = 999102;
	private static final int MENU_CYCLES_MINUS = 999103;
	private static final int MENU_FRAMESKIP_PLUS = 999104;
	private static final int MENU_FRAMESKIP_MINUS = 999105;
	private static final int MENU_TOGGLE_KEYBOARD = 999106;
	private static final int MENU_FAST_KEYBOARD = 999107;
	private static final int MENU_FULL_KEYPAD = 999108;
	private static final int MENU_ABOUT = 999109;
	private static final int MENU_CREATE_SHORTCUT = 999110;
	private static final int MENU_CONFIGURATION = 999111;
	private static final int MENU_MANUAL_CONFIG = 999112;
	private static final int MENU_EDIT_CONFIG = 999113;
	private static final int MENU_CHANGE_CONFIG = 999114;
	private static final int MENU_CONFIG_HELP = 999115;
	private static final int MENU_SCREENSHOT = 999116;
	private static final int MENU_DRIVES = 999117;
	private static final int MENU_MOUNT_CD = 999118;
	private static final int MENU_MOUNT_HD_C = 999119;
	private static final int MENU_MOUNT_HD_D = 999120;
	private static final int MENU_MOUNT_FLOPPY = 999121;
	private static final int MENU_FLOPPY_SWAP = 999122;
	private static final int MENU_CD_SWAP = 999123;
	private static final int MENU_PROGRAM_OPTIONS = 999124;
	/**
	 * The three program-option ids must stay consecutive. onMenuOpened adds entries as
	 * MENU_PROGRAM_OPTION_1 + i, and onMenuItemSelected subtracts MENU_PROGRAM_OPTION_1 to get the
	 * index back, so option 3 maps to index 2. loadShortcutExtras adds at most three options, so
	 * the ids never run into MENU_WORK_DIR.
	 */
	private static final int MENU_PROGRAM_OPTION_1 = 999125;
	private static final int MENU_PROGRAM_OPTION_2 = 999126;
	private static final int MENU_PROGRAM_OPTION_3 = 999127;
	private static final int MENU_WORK_DIR = 999128;
	private static final int MENU_CONFIG_SYSTEM = 999129;
	private static final int MENU_CPU_CYCLES = 999130;
	private static final int MENU_SCALER = 999131;
	private static final int MENU_CPU_TYPE = 999132;
	private static final int MENU_CORE_TYPE = 999133;
	private static final int MENU_MACHINE_TYPE = 999134;
	private static final int MENU_RAM_SIZE = 999135;
	private static final int MENU_MASTER_VOLUME = 999136;
	private static final int MENU_MOUSE_SENSITIVITY = 999137;
	private static final int MENU_MEMORY_TYPE = 999138;
	private static final int MENU_SOUND_DEVICES = 999139;
	private static final int MENU_CONFIG_SCREEN = 999140;
	private static final int MENU_CONFIG_SOUND = 999141;
	private static final int MENU_FRAMESKIP = 999142;
	private static final int MENU_ASPECT = 999143;
	private static final int MENU_MIXER = 999144;
	private static final int MENU_TUTORIAL = 999145;
	private static final int MENU_OPTIONS = 999146;
	private static final int MENU_VIDEO_RECORDING = 999147;

	/**
	 * Set together by needsInitialSetup and read in onPrepareExit. Migration re-extracts README
	 * and the bundled config and rewrites its placeholders. needsDiskDir creates the DISK folder
	 * under external files.
	 */
	public boolean needsMigration = false;
	public boolean needsDiskDir = false;
	/**
	 * Set once the bundled config has been rewritten; onCreateGoOn then calls showCpuInfo.
	 */
	public boolean configMigrated;
	/**
	 * Created in onCreate before super.onCreate. Its version flags (unknownVersion, sameMajor,
	 * fresh, hasVersionChange) decide whether setup runs and whether the validity date is reset.
	 */
	public AssetExtractor setupManager;
	public String versionName;
	
	/**
	 * Becomes true only after native command 101 asks for a keyboard. Until then
	 * onConfigurationChanged does not touch the input state.
	 */
	public boolean keyboardRequested;
	public PcKeyboard keypad;
	/**
	 * Separate PC-keyboard switches for full screen (useQwerty) and multi-window or PiP
	 * (useQwertyWindow). They are persisted under the settings keys of the same names and combined
	 * in canUseKeyboard.
	 */
	public boolean useQwerty = true;
	public boolean useQwertyWindow = true;
	
	/**
	 * One slot per emulated drive. mountDrive assigns the letters C, D, A and E at startup, and
	 * the menu and mount helpers read and update isMounted and hasMultipleImages.
	 */
	public DriveSlot hdCSlot = new DriveSlot();
	public DriveSlot hdDSlot = new DriveSlot();
	public DriveSlot cdSlot = new DriveSlot();
	public DriveSlot floppySlot = new DriveSlot();
	
	/**
	 * Persisted as "fullKeypad" and passed to JavaInterfaceLdosbox.setDefaultKeypad at startup and
	 * on every change.
	 */
	public boolean fullKeypad = true;
	
	/**
	 * Resolved by getWorkingDir and handed to the native side as both work and home directory.
	 * workDir, by contrast, is always the directory of configPath.
	 */
	public String workDirPath;
	
	/**
	 * Set whenever a mount helper edits the config file. onMenuClosed shows a restart toast once
	 * and clears it.
	 */
	public boolean configChanged;
	public String workDir;
	public String configPath;
	public String defaultConfigPath;
	public String appTitle;
	/**
	 * When true, a short Back press toggles the keyboard and a long press opens the menu, in
	 * landscape or whenever the PC keyboard is unusable.
	 */
	public boolean fastKeyboardLand;
	/**
	 * Result of scanning the config with BootCommandFilter. When true, the mount helpers only
	 * write the config and skip running mount commands live, and the Create Shortcut item is
	 * hidden.
	 */
	public boolean hasAutoexec;
	
	/**
	 * Launch kinds, set in onCreate only when there is no saved instance state. They decide the
	 * settings file name, the config source and which menu items appear.
	 */
	public boolean isShortcut;
	public boolean isLaunched;
	public boolean isOpenFile;
	
	/**
	 * Set while Create Shortcut waits for a screenshot; native command 9001 then opens the
	 * shortcut dialog instead of converting the image.
	 */
	public boolean screenshotPending;
	/**
	 * Flipped locally each time toggleVideoRecording sends its key chord. It only picks the Start
	 * or Stop label and is never read back from the emulator.
	 */
	public boolean isRecording;
	public boolean keyboardShown;
	
	/**
	 * Filled by loadShortcutExtras from the launch intent and shown as the program-options
	 * submenu.
	 */
	public Bitmap programIcon;
	public List<String> menuOptions = new ArrayList<String>();
	
	/**
	 * Menu navigation flags. Every branch that uses them calls clearMenuState first and then sets
	 * a single target, and onMenuOpened tests them in a fixed order.
	 */
	public boolean mainMenu = false;
	public boolean toolsMenu = false;
	public boolean configMenu = false;
	public boolean keyboardMenu = false;
	public boolean diskMenu = false;
	public boolean runOptionsMenu = false;
	public boolean editConfigMenu = false;
	public boolean cpuMenu = false;
	public boolean mouseMenu = false;
	public boolean soundMenu = false;
	/**
	 * Stays true below Android O, where ShortcutManager is not queried.
	 */
	public boolean pinShortcutSupported = true;
	/**
	 * -1 means no sensitivity has been saved yet; onMousePadChanged then leaves the value alone
	 * when the pad is re-enabled.
	 */
	public int savedSensitivity = -1;
	
	@Override
	public boolean supportsAutoKeyUp() {
		// Auto key-up is offered only when the on-screen PC keyboard cannot be used in the current
		// window mode.
		return !canUseKeyboard();
	}
	
	@Override
	public boolean isCustomKeyboardAllowed() {
		return true;
	}
	
	@Override
	public boolean hasKeyPad() {
		return true;
	}
	
	@Override
	public boolean hasMousePad() {
		return true;
	}
	
	@Override
	public String getSettingsName() {
		// Shortcut and launched instances get their own settings file named after the app name,
		// with a "settings_" prefix and a ".dat" suffix. clearSettingsFiles matches on exactly
		// that prefix and suffix.
		return (isShortcut || isLaunched) ? "settings_" + getAppName().replaceAll("\b+", "_")+".dat" : getDefaultSettingsName(); 
	}
	
	@Override
	public boolean shouldResetSettings() {
		// && binds tighter than ||, so the reset happens either on an unknown version or when a
		// launched instance carries the resetConfig extra.
		return setupManager.unknownVersion || isLaunched && getIntent().getBooleanExtra("resetConfig", false);
	}
	
	@Override
	public boolean needsInitialSetup() {
		try {
			// An unknown version, the same major version or a fresh install forces both migration
			// and the DISK folder. Any other version change returns true without those flags, so
			// onPrepareExit then only extracts the archive.
			if(setupManager.unknownVersion || setupManager.sameMajor || setupManager.fresh) {
				needsMigration = true;
				needsDiskDir = true;
				return true;
			}
			return setupManager.hasVersionChange();
		}catch(Exception e) {
			// A failure here is reported, the activity finishes, and false is returned.
			Log.e(Ldosbox.class.getSimpleName(), "ERROR ",e);
			toaster.showMessage(e.getMessage());
			finish();
		}
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "1.0";
		}
		// isOpenFile is only tested when the intent is neither a shortcut nor a launch, so at most
		// one of the three flags is set here.
		if(savedInstanceState == null) {
			isShortcut = isShortcutIntent();
			isLaunched = isLaunchedIntent();
			if(!isShortcut && !isLaunched)
				isOpenFile = isOpenFileIntent();
		}
		mousePadEnabled = true;
		keyPadEnabled = true;
		defaultConfigPath = getFilesDir().getAbsolutePath() + "/ldosbox.conf";
		appTitle = getAppName();
		
		// folder icon of the file chooser, scaled to 24dp
		Context ctx = getApplicationContext();
		// Decoding with the screen dpi as target and the default 160 dpi as source scales the
		// resource to screen density. The result is then resized to exactly 24dp square.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTargetDensity = options.inScreenDensity = ctx.getResources().getDisplayMetrics().densityDpi;
		options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		Bitmap folderBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.filedialog_dir, options);
		// For example, a density of 3.0 gives 72 pixels, and 2.0 gives 48.
		int size = Math.round(24 * ctx.getResources().getDisplayMetrics().density);
		BitmapDrawable folderIcon = new BitmapDrawable(ctx.getResources(), Bitmap.createScaledBitmap(folderBitmap, size, size, true));
		// The density-scaled bitmap is recycled once the exact-size copy exists, and only that
		// copy is kept in the drawable.
		folderBitmap.recycle();
		// A static field, so every FileChooser created later uses this icon.
		FileChooser.folderIcon = folderIcon;
		
		try {
			setupManager = new AssetExtractor(this, versionName);
		} catch (IOException e) {
			toaster.showError(e.getMessage());
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O on, pinned-shortcut support is asked of the launcher; it decides
			// whether Create Shortcut is offered.
			pinShortcutSupported = getApplicationContext().getSystemService(ShortcutManager.class).isRequestPinShortcutSupported();
		}
		// All fields above are set before super.onCreate is called.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onCreateGoOn() {
		// If permissions still have to be requested this returns; onRequestPermissionsResult calls
		// onCreateGoOn again once the user answers.
		if(checkPermissions() == false)
			return;
		configPath = readConfigPath(); 
		// The part before the last slash, so "/x/games/my.conf" gives "/x/games". This is taken
		// from the path as read, before ensureConfigFile can replace it.
		workDir = configPath.substring(0, configPath.lastIndexOf("/"));
		workDirPath = getWorkingDir();
		// Must run before the autoexec scan and the drive mounts below, all of which read the file
		// at configPath.
		ensureConfigFile();
		StringBuffer buf = new StringBuffer();
		hasAutoexec = readConfigInto(buf);
		
		// Each preference is read only if present, so a missing key keeps the field's default
		// value.
		if(settings.properties == null) settings.loadSettings();
		String val = settings.properties.getProperty("useQwerty");
		if(val != null) {
			useQwerty = Boolean.parseBoolean(val);
		}
		
		if(settings.properties == null) settings.loadSettings();
		val = settings.properties.getProperty("useQwertyWindow");
		if(val != null) {
			useQwertyWindow = Boolean.parseBoolean(val);
		}
		
		if(settings.properties == null) settings.loadSettings();
		val = settings.properties.getProperty("fullKeypad");
		if(val != null) {
			fullKeypad = Boolean.parseBoolean(val);
		}
		
		if(settings.properties == null) settings.loadSettings();
		val = settings.properties.getProperty("fittingType");
		// Only when nothing has been saved does the fitting default to 3, the value MENU_FIT_SMART
		// stores.
		if(val == null) {
			fittingType = 3;							
		}
		
		if(settings.properties == null) settings.loadSettings();
		val = settings.properties.getProperty("fastKeybLand");
		if(val != null) {
			fastKeyboardLand = Boolean.parseBoolean(val);
		}
		// The native work and home directories are set before super.onCreateGoOn, which continues
		// the base startup.
		ValidityItf.setAppCtx(this, getPackageManager());
		JavaInterface.setAppWorkDir(workDirPath);
		JavaInterface.setAppHomeDir(workDirPath);
		super.onCreateGoOn();
		// The stored validity date is reset on the same version conditions that trigger setup.
		if(setupManager.unknownVersion || setupManager.sameMajor || setupManager.hasVersionChange()) {
			ValidityItf.resD();
		}
		
		final String toShow = getResources().getString(R.string.app_name);
		// A failed check shows a dialog that cannot be cancelled, whose button finishes the
		// activity.
		if(!ValidityItf.checkD()) {
			String dstr = ValidityItf.getD();
			new SimpleDateFormat("yyyy/MM/dd", Locale.US);
			new AlertDialog.Builder(this)
			.setTitle(toShow)
			.setCancelable(false)
			.setMessage("This is an obsolete and unsupported version.\nApplication expired on " + dstr+".")
			.setPositiveButton("Ok", new ActivityFinishListener(this)).show();
		} else {
			String dstr = ValidityItf.getD();
			// A warning appears only when getD returns a date. daysLeft is the whole days left
			// plus one: 36 hours left converts to 1 day and is shown as 2. The dialog is shown
			// only for 1 to 30 days, and an unparsable date is silently ignored.
			if(dstr.length() != 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
				Date da;
				try {
					da = sdf.parse(dstr);
					Date now = new Date();
					long msLeft = da.getTime() - now.getTime();
					long daysLeft = TimeUnit.DAYS.convert(msLeft, TimeUnit.MILLISECONDS);
					daysLeft++; 
					if(daysLeft > 0 && daysLeft <= 30) {
						new AlertDialog.Builder(this)
						.setTitle(toShow)
						.setCancelable(false)
						.setMessage("This is an obsolete and unsupported version.\nApplication will expire on " + dstr+".\n(~"+daysLeft+" remaining days)")
						.setPositiveButton("Ok", new DismissClickListener2()).show();
					}
				} catch (ParseException e) {}
			}
		}
		final String toShow2 = getResources().getString(R.string.app_name);
		// When this check fails, the dialog's button closes the activity.
		if(!ValidityItf.checkS()) {
			new AlertDialog.Builder(this)
			.setTitle(toShow2)
			.setCancelable(false)
			.setMessage("Installation Error\nApplication can't start")
			.setPositiveButton("Ok", new ActivityCloseListener(this)).show();
		} 
		// The keypad must exist before setCursorVisible, which writes keypad.fullLayoutEnabled.
		keypad = new PcKeyboard(this);
		setCursorVisible(false);
		// Each call reads any existing mount for that letter from the config, so the disk menu
		// icons match the file.
		mountDrive("C", hdCSlot);
		mountDrive("D", hdDSlot);
		mountDrive("A", floppySlot);
		mountDrive("E", cdSlot);
		if(configMigrated)
			showCpuInfo();
		// Applies the persisted keypad choice to the native side before the menu is used.
		JavaInterfaceLdosbox.setDefaultKeypad(fullKeypad);
		loadShortcutExtras();
	}
	
	public boolean isShortcutIntent() {
		// Extras set by the shortcut or launcher intent; absent extras count as false.
		return getIntent().getBooleanExtra("shortcut", false);
	}
	
	public boolean isLaunchedIntent() {
		return getIntent().getBooleanExtra("launched", false);
	}
	
	public boolean isOpenFileIntent() {
		String action = getIntent().getAction();
		// A file is opened only for VIEW or EDIT actions that also carry data.
		boolean isIntent = Intent.ACTION_VIEW.equals(action) || Intent.ACTION_EDIT.equals(action);
		return isIntent && getIntent().getData() != null;
	}
	
	public void ensureConfigFile() {
		File fIn = new File(configPath);
		// A missing config falls back to the default path. Saving the default deletes the
		// stored-path file, so later starts use the default too.
		if(fIn.exists() == false) {
			toaster.showMessage("Config file "+configPath+" not found!");
			configPath = defaultConfigPath;
			saveConfigPath(configPath);
		}
	}
	
	public boolean checkPermissions() {
		Context ctx = getApplicationContext();
		// PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum of the seven checks
		// equals GRANTED only when every one is granted. Any denial makes it negative.
		if (ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) 
				+ ctx.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
				+ ctx.checkSelfPermission(Manifest.permission.VIBRATE)
				+ ctx.checkSelfPermission(Manifest.permission.WAKE_LOCK)
				+ ctx.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
				+ ctx.checkSelfPermission(Manifest.permission.INTERNET)
				+ ctx.checkSelfPermission(Manifest.permission.INSTALL_SHORTCUT)
			  != PackageManager.PERMISSION_GRANTED)
		{
			// Request code 1 is the one onRequestPermissionsResult checks.
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.VIBRATE, Manifest.permission.WAKE_LOCK, Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.INTERNET, Manifest.permission.INSTALL_SHORTCUT
			}, 1);
			return false;
		}
		return true;
	}

	@Override
	public void onPrepareExit() throws Exception {
		
		// Migration extracts README and the bundled config into internal storage, then replaces
		// the placeholders in that config.
		if(needsMigration) {
			String[] toExtract = new String[]{ "README.txt", "ldosbox.conf"};
			setupManager.filesDir = setupManager.activity.getFilesDir().getAbsolutePath();
			setupManager.extractAssets(toExtract);
			File fIn = new File(defaultConfigPath);
			
			// replace the placeholders of the bundled config
			String[] old_strings = new String[]{"ANDROID_SCALER", "ANDROID_SDCARD"};
			// The scaler placeholder becomes "none" and the storage placeholder becomes this app's
			// external files directory.
			String[] new_strings = new String[]{"none", getExternalFilesDir(null).getAbsolutePath()};
			// Old and new values are paired by index, so both arrays must be the same length.
			if(old_strings.length != new_strings.length) throw new Exception("Old strings not equals to new ones");
			
			// The whole file is read into memory in 16K-char chunks, every occurrence of each
			// placeholder is replaced, and the text is written back over the same file.
			StringBuffer sb = new StringBuffer();
			char[] buffer = new char[16 * 1024];
			Reader r = null;
			Writer w = null;
			try {
				r = new FileReader(fIn); 
				int nb;
				while((nb = r.read(buffer)) != -1) {
					sb.append(buffer, 0, nb);
				}
				String data = sb.toString();
				for(int i=0;i<old_strings.length;i++)
					data = data.replace(old_strings[i], new_strings[i]);
				w = new FileWriter(fIn);
				w.write(data);
			}finally {
				if(r != null)
					r.close();
				if(w != null) 
					w.close();
			}
			configMigrated = true;
		}
		
		String[] gameFiles = new String[]{ "dosbox_src.tgz" };
		// The archive goes to external files, and the directory is created first if it is missing.
		// This runs on every setup, not only on migration.
		setupManager.filesDir = setupManager.activity.getExternalFilesDir(null).getAbsolutePath();
		File fDir = new File(setupManager.filesDir);
		if(!fDir.exists()) {
			fDir.mkdirs();
		}
		setupManager.extractAssets(gameFiles);
		if(needsDiskDir) {
			// A DISK folder under external files is created only when it does not exist yet.
			File fOut = new File(getExternalFilesDir(null).getAbsolutePath() + "/DISK"); 
			if(fOut.exists() == false) {
				fOut.mkdir();
			}
		}
	}
	
	@Override
	public void clearMenuState() {
		// Also clears the base class's screen and options flags, so no submenu of either layer
		// stays pending.
		pendingScreenMenu = false;
		showScreenMenu = false;
		showOptionsMenu = false;
		menu.pending = false;
		mainMenu = false;
		toolsMenu = false;
		configMenu = false;
		keyboardMenu = false;
		editConfigMenu = false;
		diskMenu = false;
		runOptionsMenu = false;
		cpuMenu = false;
		mouseMenu = false;
		soundMenu = false;
	}
	
	@Override
	public void clearSettingsFiles() {
		// Removes the default settings file and every per-shortcut "settings_*.dat" file in
		// internal storage.
		settings.deleteFile();
		File[] list = getFilesDir().listFiles();
		for(File f : list) {
			String name = f.getName();
			if(name.startsWith("settings_") && name.endsWith(".dat")) {
				f.delete();
			}
		}
	}
	
	@Override
	public boolean onMenuOpened(PopupMenu menu) {
		// Each branch clears the flags, marks the menu pending and rebuilds the items. Submenus
		// then set their parent's flag, so the next open without a new selection rebuilds the
		// parent list.
		if(mainMenu) {
			clearMenuState();
			menu.pending = true;
			menu.items.clear();
			// Drive mounting is hidden for file-open and launched instances.
			if(!isOpenFile && !isLaunched) {
				PopupMenu.MenuItemImpl driveItem = menu.add(0, MENU_DRIVES, 0, "Drives");
				driveItem.submenu = true;
				driveItem.setIcon(R.drawable.drives);		
			}
			PopupMenu.MenuItemImpl others = menu.add(0, MENU_OPTIONS, 0, "Options");
			others.setIcon(R.drawable.options);
			others.submenu = true;
			
			PopupMenu.MenuItemImpl keyboard = menu.add(0, MENU_CONFIGURATION, 0, "Configuration");
			keyboard.submenu = true;
			keyboard.setIcon(R.drawable.config);
			
			// Create Shortcut needs launcher pin support, a config without boot commands and a
			// non-launched instance.
			if(pinShortcutSupported && hasAutoexec == false && isLaunched == false)
				menu.add(0, MENU_CREATE_SHORTCUT, 0, "Create Shortcut").setIcon(R.drawable.iconmenu);
			
			menu.add(0, MENU_ABOUT, 0, "About").setIcon(R.drawable.about);
			return true;
		}
		if(keyboardMenu) {
			clearMenuState();
			mainMenu = true;
			PopupMenu.MenuItemImpl mi;
			menu.pending = true;
			menu.items.clear();
			// In multi-window mode the PC Keyboard item is shown only if useQwerty is on, and its
			// check mark reflects the windowed flag instead of the full-screen one.
			if(isInMultiWindowOrPipMode() == false || useQwerty == true) {
				mi = menu.add(0, MENU_TOGGLE_KEYBOARD, 0, "PC Keyboard");
				mi.checkable = true;
				mi.checked = isInMultiWindowOrPipMode() ? useQwertyWindow : useQwerty;
				mi.setIcon(R.drawable.qwerty);
			}
			
			PopupMenu.MenuItemImpl fastKb = menu.add(0, MENU_FAST_KEYBOARD, 0, "Fast Keyb. Open");
			fastKb.checkable = true;
			fastKb.checked = fastKeyboardLand;
			fastKb.setIcon(R.drawable.qwerty);
			
			// Full Keypad is offered only when both the mouse pad and the key pad are enabled.
			if(mousePadEnabled && keyPadEnabled) {
				PopupMenu.MenuItemImpl fk = menu.add(0, MENU_FULL_KEYPAD, 0, "Full Keypad");
				fk.checkable = true;
				fk.checked = fullKeypad;
				fk.setIcon(R.drawable.sdl_keypad);
			}
			return true;
		}
		// No parent flag is set after the run-options list, so nothing is left to rebuild after
		// it.
		if(toolsMenu) {
			clearMenuState();
			menu.pending = true;
			menu.items.clear();
			menu.add(0, MENU_CYCLES_PLUS, 0, "Cycles +").setIcon(R.drawable.cycles_plus);
			menu.add(0, MENU_CYCLES_MINUS, 0, "Cycles -").setIcon(R.drawable.cycles_minus);
			menu.add(0, MENU_FRAMESKIP_PLUS, 0, "Frameskip +").setIcon(R.drawable.skip_plus);
			menu.add(0, MENU_FRAMESKIP_MINUS, 0, "Frameskip -").setIcon(R.drawable.skip_minus);
			menu.add(0, MENU_SCREENSHOT, 0, "Screenshot").setIcon(R.drawable.screenshot);
			// The label follows the local isRecording toggle.
			String trItem = (isRecording ? "Stop" : "Start") +" Video Recording";
			menu.add(0, MENU_VIDEO_RECORDING, 0, trItem).setIcon(R.drawable.video);
			return true;
		}
		
		if(configMenu) {
			clearMenuState();
			mainMenu = true;
			menu.pending = true;
			menu.items.clear();
			PopupMenu.MenuItemImpl mi;
			mi = menu.add(0, MENU_CONFIG_SYSTEM, 0, "Config. System");
			mi.submenu = true;
			mi.setIcon(R.drawable.cfg_system);
			
			mi = menu.add(0, MENU_CONFIG_SCREEN, 0, "Config. Screen");
			mi.submenu = true;
			mi.setIcon(R.drawable.cfg_screen);
			
			mi = menu.add(0, MENU_CONFIG_SOUND, 0, "Config. Sound");
			mi.submenu = true;
			mi.setIcon(R.drawable.sound);
			
			if(isLaunched == false) {
				mi = menu.add(0, MENU_MANUAL_CONFIG, 0, "Manual Config.");
				mi.submenu = true;
				mi.setIcon(R.drawable.config_manual);
			}
			menu.add(0, MENU_TUTORIAL, 0, "Dosbox Tutorial").setIcon(R.drawable.tutorial);	
			
			if(isLaunched)
				menu.add(0, MENU_WORK_DIR, 0, "Set Working Directory").setIcon(R.drawable.work_dir);
			return true;
		}
		
		if(cpuMenu) {
			clearMenuState();
			configMenu = true;
			menu.pending = true;
			menu.items.clear();
			PopupMenu.MenuItemImpl mi;
			mi = menu.add(0, MENU_CPU_CYCLES, 0, "CPU Cycles");
			mi.setIcon(R.drawable.cycles);
			
			// Launched instances can change only CPU cycles; the other system settings are hidden.
			if(!isLaunched) {
				mi = menu.add(0, MENU_MACHINE_TYPE, 0, "Machine Type");
				mi.setIcon(R.drawable.iconmenu);	
				
				mi = menu.add(0, MENU_CORE_TYPE, 0, "Core Type");
				mi.setIcon(R.drawable.iconmenu);				
				
				mi = menu.add(0, MENU_CPU_TYPE, 0, "CPU Type"); 
				mi.setIcon(R.drawable.cpu);

				mi = menu.add(0, MENU_RAM_SIZE, 0, "RAM Size");
				mi.setIcon(R.drawable.ram);
				
				mi = menu.add(0, MENU_MEMORY_TYPE, 0, "Memory Type");
				mi.setIcon(R.drawable.ram);
			}
			return true;
		}
		if(mouseMenu) {
			clearMenuState();
			configMenu = true;
			menu.pending = true;
			menu.items.clear();
			PopupMenu.MenuItemImpl mi;
			mi = menu.add(0, MENU_MOUSE_SENSITIVITY, 0, "Mouse Sensitivity");
			mi.setIcon(R.drawable.mouse);
			
			mi = menu.add(0, MENU_SCALER, 0, "Scaler");
			mi.setIcon(R.drawable.scaler);
			
			mi = menu.add(0, MENU_FRAMESKIP, 0, "Frameskip");
			mi.setIcon(R.drawable.image);
			
			mi = menu.add(0, MENU_ASPECT, 0, "Aspect");
			mi.setIcon(R.drawable.image);
			return true;
		}
		
		if(soundMenu) {
			clearMenuState();
			configMenu = true;
			menu.pending = true;
			menu.items.clear();
			PopupMenu.MenuItemImpl mi;
			mi = menu.add(0, MENU_MASTER_VOLUME, 0, "Volume Master");
			mi.setIcon(R.drawable.sound);
			
			mi = menu.add(0, MENU_MIXER, 0, "Mixer Params");
			mi.setIcon(R.drawable.sound_setting);
			
			if(!isLaunched) {
				mi = menu.add(0, MENU_SOUND_DEVICES, 0, "Sound Devices");

				mi.setIcon(R.drawable.sound);
			}
			return true;
		}
		if(editConfigMenu) {
			clearMenuState();
			configMenu = true;
			menu.pending = true;
			menu.items.clear();
			menu.add(0, MENU_EDIT_CONFIG, 0, "Edit Config.").setIcon(R.drawable.config_edit);
			// Switching to another config file is not offered for file-open or shortcut instances.
			if(!isOpenFile && !isShortcut) { 
				menu.add(0, MENU_CHANGE_CONFIG, 0, "Change Config.").setIcon(R.drawable.config_new);
			}
			menu.add(0, MENU_CONFIG_HELP, 0, "Help").setIcon(R.drawable.config_help);
			return true;
		}
		if(diskMenu) {
			clearMenuState();
			mainMenu = true;
			menu.pending = true;
			menu.items.clear();
			// Icons show whether each slot is mounted. Swap items appear only for slots mounted
			// with more than one image.
			menu.add(0, MENU_MOUNT_HD_C, 0, "Hard Disk C").setIcon(!hdCSlot.isMounted ? R.drawable.disk : R.drawable.disk_inserted);
			menu.add(0, MENU_MOUNT_HD_D, 0, "Hard Disk D").setIcon(!hdDSlot.isMounted ? R.drawable.disk : R.drawable.disk_inserted);
			menu.add(0, MENU_MOUNT_FLOPPY, 0, "Floppy").setIcon(!floppySlot.isMounted ? R.drawable.floppy : R.drawable.floppy_inserted);
			menu.add(0, MENU_MOUNT_CD, 0, "CD Rom").setIcon(!cdSlot.isMounted ? R.drawable.cdrom : R.drawable.cdrom_inserted);
			if(floppySlot.hasMultipleImages)
				menu.add(0, MENU_FLOPPY_SWAP, 0, "Floppy Swap").setIcon(R.drawable.floppy_swap);
			if(cdSlot.hasMultipleImages)
				menu.add(0, MENU_CD_SWAP,0, "CD Swap").setIcon(R.drawable.cdrom_swap);
			return true;
		}
		if(runOptionsMenu) {
			clearMenuState();
			menu.pending = true;
			menu.items.clear();
			// Ids run from MENU_PROGRAM_OPTION_1 in list order.
			for(int i=0;i<menuOptions.size();i++)
				menu.add(0, MENU_PROGRAM_OPTION_1+i, 0, menuOptions.get(i));
			return true;
		}
		// No custom flag matched, so the base class builds its default menu.
		menu.setSingleChoice(false);
		buildMenu(menu);
		return true;
	}
	
	@Override
	public void onMousePadChanged(boolean newState) {
		int sensitivity;
		// Disabling the pad saves the current sensitivity and forces 50. Enabling restores the
		// saved value, or does nothing if none was saved. For example, 120 becomes 50 and returns
		// to 120 later.
		if(!newState) {
			savedSensitivity = JavaInterfaceLdosbox.getMouseSensitivity();
			sensitivity = 50;
		} else if(savedSensitivity != -1)
			sensitivity = savedSensitivity;
		else
			return;
		JavaInterfaceLdosbox.setMouseSensitivity(sensitivity);
	}
	
	@Override
	public void addExtraMenuItems(PopupMenu menu) {
		// Run Options is added only when the base class has no custom quit text.
		if(customQuitText == null) {
			PopupMenu.MenuItemImpl mi;
			mi = menu.add(0, MENU_RUN_OPTIONS, 0, "Run Options");
			mi.submenu = true;
			mi.setIcon(R.drawable.running);
		}
		PopupMenu.MenuItemImpl mi = menu.add(0, MENU_SETTINGS, 0, "Settings");
		mi.submenu = true;
		mi.setIcon(R.drawable.iconsmall);
		
		// The program-options entry uses the icon decoded from the launch intent.
		if(menuOptions.size() > 0) {
			mi = menu.add(0, MENU_PROGRAM_OPTIONS, 0, appTitle + " - Options");
			mi.submenu = true;
			mi.icon = new BitmapDrawable(getResources(), programIcon);
		}
	
	}
	
	@Override
	public boolean onMenuItemSelected(PopupMenu menu, PopupMenu.MenuItemImpl item) {
		int itemId = item.itemId;
		// Navigation items clear the flags, set a target flag and set menu.pending, returning true
		// so onMenuOpened builds that submenu. Items that open a dialog or inject keys return
		// false.
		switch (itemId) {
		case MENU_SETTINGS:
			clearMenuState();
			mainMenu = true;
			menu.pending = true;
			return true;
		case MENU_RUN_OPTIONS:
			clearMenuState();
			toolsMenu = true;
			menu.pending = true;
			return true;
		case MENU_CYCLES_PLUS: 
			// Ctrl+F12
			SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_CTRL_LEFT);
			SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_F12);
			SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_F12);
			SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_CTRL_LEFT);
			return false;
		case MENU_CYCLES_MINUS: 
			// Ctrl+F11
			SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_CTRL_LEFT);
			SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_F11);
			SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_F11);
			SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_CTRL_LEFT);
			return false;
		case MENU_FRAMESKIP_PLUS: 
			// Ctrl+F8
			SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_CTRL_LEFT);
			SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_F8);
			SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_F8);
			SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_CTRL_LEFT);
			return false;
		case MENU_FRAMESKIP_MINUS: 
			// Ctrl+F7
			SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_CTRL_LEFT);
			SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_F7);
			SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_F7);
			SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_CTRL_LEFT);
			return false;
		case MENU_TOGGLE_KEYBOARD:
			// The choice is stored in the flag for the current window mode. Turning it off also
			// hides the keypad and clears keyboardShown.
			if(isInMultiWindowOrPipMode()) {
				useQwertyWindow = item.checked;
				if(!useQwertyWindow) {
					keypad.hide();
					keyboardShown = false;
				}
				settings.setSetting("useQwertyWindow", Boolean.toString(useQwertyWindow));
			} else {
				useQwerty = item.checked;
				toaster.showToast("PC Keyboard "+(useQwerty ? "enabled" : "disabled"), false, -1, -1);
				if(!useQwerty) {
					keypad.hide();
					keyboardShown = false;
				}
				settings.setSetting("useQwerty", Boolean.toString(useQwerty));
			}
			// Changing the keyboard source always turns delayed auto key release off.
			setAutoKeyRepeat(false);
			return false;
		case MENU_FAST_KEYBOARD:
			fastKeyboardLand = item.checked;
			settings.setSetting("fastKeybLand", Boolean.toString(fastKeyboardLand));
			if(fastKeyboardLand)
				toaster.showToast("Long Press Back for Menu", false, -1, -1);
			return false;
		case MENU_FULL_KEYPAD:
			fullKeypad = item.checked;
			// Assigns the flag back to the item; it has no further effect.
			item.checked = fullKeypad;
			JavaInterfaceLdosbox.setDefaultKeypad(fullKeypad);
			settings.setSetting("fullKeypad", Boolean.toString(fullKeypad));
			// Zoom factors are reset to 0 and the screen is repainted after the keypad layout
			// changes.
			SDLActivityExtItf.setZoomFactor(0f, 0f);
			SDLActivityExtItf.repaintScreen();
			return false;
		case MENU_ABOUT: {
			final String toShow = getResources().getString(R.string.app_name);
			// " (Beta)" is added to the title whenever a validity date is set.
			String btxt = ValidityItf.getD().length() > 0 ? " (Beta)" : ""; 
			String title = toShow + " " + versionName + btxt;
			title = isLaunched ? title + " - "+appTitle : title; 
			new AlertDialog.Builder(this)
			.setTitle(title).setIcon(R.drawable.iconsmall)
			.setMessage(getAboutText())
			.show();
			return false;
		}
		case MENU_CREATE_SHORTCUT:  
			menu.pending = false;
			// Repeated taps are ignored while a screenshot for the shortcut is still pending.
			if(screenshotPending)
				return true;
			// With a program running, a screenshot is taken first, and the dialog opens when
			// native command 9001 reports it saved. Otherwise the dialog opens at once.
			if(JavaInterfaceLdosbox.getRunningProgram() != null) {
				// the dialog is shown once the screenshot has been saved
				screenshotPending = true;
				takeScreenshot();
			} else {
				showShortcutDialog();
			}
			return true;
		case MENU_CONFIGURATION:
			clearMenuState();
			configMenu = true;
			menu.pending = true;
			return true;
		case MENU_MANUAL_CONFIG: 
			clearMenuState();
			editConfigMenu = true;
			menu.pending = true;
			return true;
		case MENU_EDIT_CONFIG:
			openEditConfig();
			return false;
		case MENU_CHANGE_CONFIG:
			showConfigChooser();
			return false;
		case MENU_CONFIG_HELP:
			openHelpConfig();
			return false;
		case MENU_SCREENSHOT: 
			takeScreenshot();
			menu.pending = false;
			return true;
		case MENU_DRIVES:
			clearMenuState();
			diskMenu = true;
			menu.pending = true;
			return true;
		case MENU_MOUNT_CD:
			// Each helper receives the slot it edits, so its mount state is written back to the
			// shared DriveSlot.
			new DriveDialogHelper(this, "CD Selection", cdSlot);
			return false;
		case MENU_MOUNT_HD_C:
			new DriveDialogHelper(this, "HD C Selection", hdCSlot);
			return false;
		case MENU_MOUNT_HD_D:
			new DriveDialogHelper(this, "HD D Selection", hdDSlot);
			return false;
		case MENU_MOUNT_FLOPPY:
			new DriveDialogHelper(this, "Floppy Selection", floppySlot);
			return false;
		case MENU_FLOPPY_SWAP:
		// Floppy and CD swap send the same Ctrl+F4 chord.
		case MENU_CD_SWAP:
			// Ctrl+F4
			SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_CTRL_LEFT);
			SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_F4);
			SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_F4);
			SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_CTRL_LEFT);
			toaster.showToast("Disk Swapped", false, -1, -1);
			return false;
		case MENU_PROGRAM_OPTIONS:
			runOptionsMenu = true;
			menu.pending = true;
			return true;
		case MENU_PROGRAM_OPTION_1:
		case MENU_PROGRAM_OPTION_2:
		case MENU_PROGRAM_OPTION_3:
			// The item id minus the first option id gives the index into menuOptions.
			saveStartupOption(itemId - MENU_PROGRAM_OPTION_1);
			return false;
		case MENU_WORK_DIR: {
			FileChooser fc = new FileChooser(this, new File(workDirPath));
			// Directory mode lets the user pick a folder; WorkDirListener receives the choice.
			fc.directoryMode = true;
			fc.listener = new WorkDirListener(this);
			fc.actionIcon = getApplicationContext().getDrawable(R.drawable.work_dir);
			fc.show();
			return false;
		}
		case MENU_CONFIG_SYSTEM: 
			clearMenuState();
			cpuMenu = true;
			menu.pending = true;
			return true;
		case MENU_CPU_CYCLES: {
			String curCycl = getConfigValue("cycles");
			// The LinkedHashMap keeps insertion order, so labels appear as listed. The current
			// value is matched against the map values: "auto" selects "auto", while an unlisted
			// value such as "4500" selects "Custom Value".
			Map<String, String> iValues = new LinkedHashMap<String, String>();
			iValues.put("auto", "auto");
			iValues.put("max", "max");
			iValues.put("Custom Value", "custom");
			iValues.put("~i8088 PC XT", "250");
			iValues.put("~i286 PC AT", "1000");
			iValues.put("~i386 16mhz", "3000");
			iValues.put("~i386 33mhz", "6000");
			iValues.put("~amd386 40mhz", "8000");
			iValues.put("~i486 25mhz", "9000");
			iValues.put("~i486 33mhz", "12000");
			iValues.put("~i486 66mhz", "24000");
			iValues.put("~iPentium 66mhz", "36000");
			String[] labels = iValues.keySet().toArray(new String[]{});
			String selected = null;
			for(String key : iValues.keySet()) {
				String value = iValues.get(key);
				if(value.equals(curCycl)) {
					selected = key;
					break;
				}
			}
			if(selected == null)
				selected = "Custom Value";
			// The listener receives the raw current value and the label-to-value map to write back
			// the chosen value.
			CpuCyclesListener ccy = new CpuCyclesListener(this, this, curCycl, iValues);
			ccy.setSingleChoice(labels, selected);
			ccy.setTitle(appTitle + " - CPU Cycles");
			ccy.setIcon(R.drawable.cycles);
			ccy.show();
			return false;
		}
		case MENU_SCALER: {
			String scaVal  = getConfigValue("scaler");
			String[] mainScaVals = {"none", "normal2x", "normal3x", "advmame2x", "advmame3x", "advinterp2x", "advinterp3x", "hq2x", "hq3x", 
					"2xsai", "super2xsai", "supereagle", "tv2x", "tv3x", "rgb2x", "rgb3x", "scan2x", "scan3x"
					};
			ScalerListener sc = new ScalerListener(this, this);
			sc.setSingleChoice(mainScaVals, null, scaVal);
			sc.setTitle(appTitle + " - Scaler");
			sc.setIcon(R.drawable.scaler);
			sc.show();
			return false;
		}
		case MENU_CPU_TYPE: {
			String cpuTypeValue = getConfigValue("cputype");
			String[] cpuTypeValues = {"auto", "386", "386_slow", "486_slow", "386_prefetch", "pentium_slow"};
			CpuTypeListener ctz = new CpuTypeListener(this, this);
			ctz.setSingleChoice(cpuTypeValues, null, cpuTypeValue);
			ctz.setTitle(appTitle + " - CPU Type");
			ctz.setIcon(R.drawable.cpu);
			ctz.show();
			return false;
		}
		case MENU_CORE_TYPE: {
			String cpuValue = getConfigValue("core");
			String[] values = {"auto", "dynamic", "normal", "simple"};
			CoreListener cl = new CoreListener(this, this);
			cl.setSingleChoice(values, null, cpuValue);
			cl.setTitle(appTitle + " - Core Type");
			cl.setIcon(R.drawable.iconsmall);
			cl.show();
			return false;
		}
		case MENU_MACHINE_TYPE: {
			String machine = getConfigValue("machine");
			String[] machineValues = {"cga", "ega", "vgaonly", "svga_et3000", "svga_et4000", "svga_s3", "tandy", "pcjr", "hercules", "svga_paradise", "vesa_nolfb", "vesa_oldvbe" };
			MachineListener ml = new MachineListener(this, this);
			ml.setSingleChoice(machineValues, null, machine);
			ml.setTitle(appTitle + " - Machine Type");
			ml.setIcon(R.drawable.iconsmall);
			ml.show();
			return false;
		}
		case MENU_RAM_SIZE: {
			String curMemSize = getConfigValue("memsize");
			// The config value is parsed as an integer and offered on a 1 to 63 MB slider.
			new MemorySizeSlider(this, this, 1, 63, Integer.parseInt(curMemSize))
			.setTitle(appTitle + " - Memory Size")
			.setMessage("RAM MegaBytes")
			.setIcon(R.drawable.ram).show();
			return false;
		}
		case MENU_MASTER_VOLUME: {
			// Volume and sensitivity are read live from the native side, not from the config file.
			int mvol = JavaInterfaceLdosbox.getMixerMasterVol();
			new MixerVolumeSlider(this, this, 0, 100, mvol)
			.setTitle(appTitle + " - Volume Master")
			.setMessage("Volume Master")
			.setIcon(R.drawable.sound).show();
			return false;
		}
		case MENU_MOUSE_SENSITIVITY: {
			int sens = JavaInterfaceLdosbox.getMouseSensitivity();
			new MouseSensitivitySlider(this, this, 50, 150, sens)
			.setTitle(appTitle + " - Mouse Sensitivity")
			.setMessage("Mouse Sensitivity")
			.setIcon(R.drawable.mouse).show();
			return false;
		}
		case MENU_MEMORY_TYPE: {
			Map<String, Boolean> memoryTypes = new LinkedHashMap<String, Boolean>();
			// A type counts as enabled only when its config value equals "true", ignoring case.
			memoryTypes.put("XMS", getConfigValue("xms").equalsIgnoreCase("true"));
			memoryTypes.put("EMS", getConfigValue("ems").equalsIgnoreCase("true"));
			memoryTypes.put("UMB", getConfigValue("umb").equalsIgnoreCase("true"));
			ExtendedMemoryListener gc = new ExtendedMemoryListener(this, this);
			gc.buildChoices(memoryTypes);
			gc.setTitle(appTitle + " - Memory Type");
			gc.setIcon(R.drawable.ram);
			gc.show();
			return false;
		}
		case MENU_SOUND_DEVICES: {
			LinkedHashMap<String, Boolean> map = new LinkedHashMap<String, Boolean>();
			map.put("PC Speaker", getConfigValue("pcspeaker").equalsIgnoreCase("true"));
			// Sound Blaster counts as on unless sbtype is "none", and Tandy unless it is "off".
			// The other two need "true".
			map.put("Sound Blaster", !getConfigValue("sbtype").equalsIgnoreCase("none"));
			map.put("Gravis Ultrasound", getConfigValue("gus").equalsIgnoreCase("true"));
			map.put("Tandy", !getConfigValue("tandy").equalsIgnoreCase("off"));
			SoundDevicePref dg = new SoundDevicePref(this, this);
			dg.buildChoices(map);
			dg.setTitle(appTitle + " - Sound Devices");
			dg.setIcon(R.drawable.sound);
			dg.show();
			return false;
		}
		case MENU_CONFIG_SCREEN: 
			clearMenuState();
			mouseMenu = true;
			menu.pending = true;
			return true;
		case MENU_CONFIG_SOUND: 
			clearMenuState();
			soundMenu = true;
			menu.pending = true;
			return true;
		case MENU_FRAMESKIP: {
			final int min = 0;
			final int max = 5;
			String curFrameskip = getConfigValue("frameskip");
			// The current frameskip is parsed from the config and bounded to 0 to 5 on the slider.
			new FrameskipPref(this, this, min, max, Integer.parseInt(curFrameskip))
			.setTitle(appTitle + " - Frameskip")
			.setMessage("How many frames to skip before drawing one")
			.setIcon(R.drawable.ram).show();
			return false;
		}
		case MENU_ASPECT: {
			String aspVal  = getConfigValue("aspect");
			// Lower-cased so "True" or "FALSE" still match the stored values "true" and "false".
			aspVal = aspVal.toLowerCase();
			String[] mainAspCVals = {"false", "true"};
			String[] mainAspDVals = {"false (emulate 4:3 display)", "true (use dosbox native)"};
			AspectRatioPref ac = new AspectRatioPref(this, this);
			ac.setSingleChoice(mainAspCVals, mainAspDVals, aspVal);
			ac.styles.put("false", Typeface.BOLD);
			ac.setTitle(appTitle + " - Aspect Correction");
			ac.setIcon(R.drawable.cfg_screen);
			// A custom adapter and item-click listener replace the default single-choice handling,
			// so the dialog is created first to reach its list view.
			ac.adapter = new ChoiceAdapter(ac, ac.getContext(), android.R.layout.select_dialog_singlechoice, android.R.id.text1, ac.items);
			ac.setAdapter(ac.adapter, null);
			AlertDialog dialog = ac.create();
			dialog.getListView().setOnItemClickListener(new ChoiceItemClickListener(ac, dialog));
			dialog.show();
			return false;
		}
		case MENU_MIXER: {
			// Only these four [mixer] keys are read and edited.
			LinkedHashMap<String, String> mixerValues = readConfigSection("[mixer]", new String[]{"nosound","rate","blocksize","prebuffer"});
			MixerDialog mdg = new MixerDialog(this, this, mixerValues);
			mdg.showEntries(mixerValues);
			mdg.setTitle("Mixer Parameters");
			mdg.setIcon(R.drawable.sound);
			mdg.show();
			return false;
		}
		case MENU_TUTORIAL:
			openTutorial();
			return false;
		case MENU_OPTIONS:
			clearMenuState();
			keyboardMenu = true;
			menu.pending = true;
			return true;
		case MENU_VIDEO_RECORDING:
			toggleVideoRecording();
			menu.pending = false;
			return true;
		case MENU_KEYBOARD:
			// These items keep the menu from being dismissed automatically.
			menu.dismissable = false;
			toggleSoftKeyboard();
			return true;
		case MENU_QUIT:
			menu.dismissable = false; 
			new AlertDialog.Builder(this)
			.setTitle("Quit?").setIcon(R.drawable.sdl_quit)
			.setPositiveButton("Yes",new QuitClickListener(this)) 
			.setNegativeButton("No", new KeepRunningListener(this))
			.show();
			return true;
		case MENU_FIT_ORIGINAL:
			// Each fit mode stores its number (0 original, 1 shrink only, 2 full, 3 smart). It
			// clears and applies the fitting and discards any saved zoom factors, because a manual
			// zoom would override the new fit.
			fittingType = 0;
			SDLActivityExtItf.clearScreen();
			SDLActivityExtItf.setScreenFitting(fittingType);
			toaster.showToast("Original Size", false, -1, -1);
			settings.setSetting("fittingType", Integer.toString(fittingType));
			zoomFactorV = zoomFactorH = null;
			settings.setSetting("zoomFactorV", null);
			settings.setSetting("zoomFactorH", null);
			return true;
		case MENU_FIT_FULL:
			fittingType = 2;
			SDLActivityExtItf.clearScreen();
			SDLActivityExtItf.setScreenFitting(fittingType);
			toaster.showToast("Full Screen", false, -1, -1);
			settings.setSetting("fittingType", Integer.toString(fittingType));
			zoomFactorV = zoomFactorH = null;
			settings.setSetting("zoomFactorV", null);
			settings.setSetting("zoomFactorH", null);
			return true;
		case MENU_FIT_SHRINK:
			fittingType = 1;
			SDLActivityExtItf.clearScreen();
			SDLActivityExtItf.setScreenFitting(fittingType);
			toaster.showToast("Shrink Only", false, -1, -1);
			settings.setSetting("fittingType", Integer.toString(fittingType));
			zoomFactorV = zoomFactorH = null;
			settings.setSetting("zoomFactorV", null);
			settings.setSetting("zoomFactorH", null);
			return true;
		case MENU_SCREEN_OPTIONS:
			clearMenuState();
			showScreenMenu = true;
			menu.pending = true;
			return true;
		case MENU_FIT_SMART: 
			fittingType = 3;
			SDLActivityExtItf.clearScreen();
			SDLActivityExtItf.setScreenFitting(fittingType);
			toaster.showToast("Smart Zoom", false, -1, -1);
			settings.setSetting("fittingType", Integer.toString(fittingType));
			zoomFactorV = zoomFactorH = null;
			settings.setSetting("zoomFactorV", null);
			settings.setSetting("zoomFactorH", null);
			return true;
		case MENU_MISC_SETTINGS:
			clearMenuState();
			showOptionsMenu = true;
			menu.pending = true;
			return true;
		case MENU_KEEP_SCREEN_ON:
			keepScreenOn = item.checked;
			if (keepScreenOn) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			settings.setSetting("screenOnEnabled", Boolean.toString(keepScreenOn));
			return true;			
		case MENU_RUN_IN_BACKGROUND: 
			runInBackground = item.checked;
			settings.setSetting("runInBackground", Boolean.toString(runInBackground));
			// Running in background forces pause detection off, and both values are persisted.
			if(runInBackground) {
				detectPause = false;
				settings.setSetting("detectPause", Boolean.toString(detectPause));
			}
			showOptionsMenu = true;
			menu.pending = true;
			return true;
		case MENU_ROTATION: 
			rotationEnabled = item.checked;
			applyOrientationLock(!rotationEnabled);
			settings.setSetting("rotationEnabled", Boolean.toString(rotationEnabled));
			return true;	
		case MENU_FITTING:
			clearMenuState();
			pendingScreenMenu = true;
			menu.pending = true;
			return true;
		case MENU_AUTO_KEY_RELEASE: {
			boolean new_type = !isAutoKeyRepeat();
			if(new_type) {
				toaster.showToast("Auto send key release delayed", false, -1, -1);
			}
			setAutoKeyRepeat(new_type);
			return true;
		}
		case MENU_MOUSE_PAD:
			mousePadEnabled = item.checked;
			SDLActivityExtItf.setMousePadEnabled(mousePadEnabled);
			toaster.showToast("Mouse Pad "+(mousePadEnabled ? "enabled" : "disabled"), false, -1, -1);
			settings.setSetting("mousePadEnabled", Boolean.toString(mousePadEnabled));
			showOptionsMenu = true;
			SDLActivityExtItf.setZoomFactor(0f, 0f);
			zoomFactorV = zoomFactorH = null;
			settings.setSetting("zoomFactorV", null);
			settings.setSetting("zoomFactorH", null);
			menu.pending = true;
			// Lets the sensitivity save and restore logic react to the pad change.
			onMousePadChanged(mousePadEnabled);  
			return true;
		case MENU_OVERLAY_ALPHA: {
			// Alpha 0 to 255 is shown in steps of 32 on a 0 to 8 slider. 255 is bumped to 256 so
			// that fully opaque maps to 8 instead of 255 / 32 = 7.
			int alpha = alphaDisplay;
			if( alpha >= 255 )
				alpha = 256;
			new AlphaSliderDialog(this, this, 0, 8, alpha / 32)
			.setTitle("Controls Overlay")
			.setMessage("Alpha level")
			.setIcon(R.drawable.sdl_alpha)
			.show();
			return false;
		}
		case MENU_KEY_PAD:  
			keyPadEnabled = item.checked;
			SDLActivityExtItf.setMousePadKeyPadEnabled(keyPadEnabled);
			toaster.showToast("Key Pad "+(keyPadEnabled ? "enabled" : "disabled"), false, -1, -1);
			settings.setSetting("keyPadEnabled", Boolean.toString(keyPadEnabled));
			SDLActivityExtItf.setZoomFactor(0f, 0f);
			zoomFactorV = zoomFactorH = null;
			settings.setSetting("zoomFactorV", null);
			settings.setSetting("zoomFactorH", null);
			return true;
		case MENU_CLICK_ON_SCREEN: 
			clickOnScreenEnabled = item.checked;
			SDLActivityExtItf.setMousePadClickOnScreenEnabled(clickOnScreenEnabled);
			settings.setSetting("clickOnScreenEnabled", Boolean.toString(clickOnScreenEnabled));
			return true;
		case MENU_ZOOM_IN: 
			SDLActivityExtItf.clearScreen();
			SDLActivityExtItf.setScreenFitZoomIn();
			// After a zoom step, the resulting factors are read back from the native side and
			// persisted.
			zoomFactorV = new Float( SDLActivityExtItf.getZoomFactorV() );
			zoomFactorH = new Float( SDLActivityExtItf.getZoomFactorH() );
			settings.setSetting("zoomFactorV", Float.toString(zoomFactorV));
			settings.setSetting("zoomFactorH", Float.toString(zoomFactorH));
			return true;
		case MENU_ZOOM_OUT: 
			SDLActivityExtItf.clearScreen();
			SDLActivityExtItf.setScreenFitZoomOut();
			zoomFactorV = new Float( SDLActivityExtItf.getZoomFactorV() );
			zoomFactorH = new Float( SDLActivityExtItf.getZoomFactorH() );
			settings.setSetting("zoomFactorV", Float.toString(zoomFactorV));
			settings.setSetting("zoomFactorH", Float.toString(zoomFactorH));
			return true;
		case MENU_ZOOM_OFF: 
			SDLActivityExtItf.clearScreen();
			SDLActivityExtItf.setScreenFitZoomOff();
			zoomFactorV = zoomFactorH = null;
			settings.setSetting("zoomFactorV", null);
			settings.setSetting("zoomFactorH", null);
			return true;
		case MENU_ZOOM_QUALITY: 
			zoomQuality = item.checked ? 1 : 0;
			SDLActivityExtItf.setZoomQuality(zoomQuality);
			settings.setSetting("zoomQuality", Integer.toString(zoomQuality));
			return true;
		case MENU_PAD_BACK_COLOR: 
			mousePadBackColor = item.checked;
			SDLActivityExtItf.setMousePadUseBackgroundColor(mousePadBackColor);
			settings.setSetting("mousePadBackColor", Boolean.toString(mousePadBackColor));
			return true;
		case MENU_DETECT_PAUSE:
			detectPause = item.checked;
			settings.setSetting("detectPause", Boolean.toString(detectPause));
			return true;
		case MENU_PIP:
			pipEnabled = item.checked;
			// Disabling stores "false"; enabling passes null for the key.
			settings.setSetting("pipEnabled", !pipEnabled ? "false" : null);
			return true;
			
		default: break;
		}
		// Unknown ids fall through and return true.
		return true;
	}
	
	public void loadShortcutExtras() {
		// Only launched instances carry an icon and option extras.
		if(!isLaunched) return;
		Bitmap b;
		if(getIntent().hasExtra("programIcon")) {
			
			byte[] iconData = getIntent().getByteArrayExtra("programIcon"); 
			// The icon comes as encoded image bytes in the intent; without them the app's small
			// icon is used.
			b = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
			
		} else {
			b = BitmapFactory.decodeResource(getResources(), R.drawable.iconsmall);
		}
		programIcon = b;
		
		// Up to three options are read in order, and missing ones are skipped. If only menuOption1
		// exists, it becomes index 0.
		if(getIntent().getStringExtra("menuOption0") != null) {
			menuOptions.add(getIntent().getStringExtra("menuOption0"));
		}
		if(getIntent().getStringExtra("menuOption1") != null) {
			menuOptions.add(getIntent().getStringExtra("menuOption1"));
		}
		if(getIntent().getStringExtra("menuOption2") != null) {
			menuOptions.add(getIntent().getStringExtra("menuOption2"));
		}
	}
	
	@Override
	public void onMenuClosed(PopupMenu menu, boolean show) {
		// Flags are kept when the menu closes only to reopen another list.
		if(show == false) {
			clearMenuState();
		}
		if(configChanged) {
			// Shown once per close after a mount helper edited the config, then cleared.
			toaster.showToast("Config. param changed. Please restart app", false, Color.YELLOW, Color.BLACK);
			configChanged = false;
		}
	}
	
	public void saveStartupOption(int i) {
		// Nothing happens without the target file extra. Otherwise the chosen option text replaces
		// the file's whole content.
		String fName = getIntent().getStringExtra("startupOptionFilePath");
		if(fName == null) return;
		String text = menuOptions.get(i);
		BufferedWriter w = null;
		try {
			w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fName)));
			w.write( text );
			w.close();
			toaster.showToast("Please exit and restart the application", false, Color.YELLOW, Color.BLACK);
		} catch (IOException e1) {
			toaster.showMessage(e1.getMessage());
		} finally {
			try {
				if(w != null) w.close();
			} catch (IOException e) {}
		}
		
	}
	
	public void openEditConfig() {
		Log.d( Ldosbox.class.getName(), "editConfig" );
		Intent in = new Intent(this, lb.myapp.ldosbox.EditConfig.class);
		in.putExtra("viewType", "config");
		// EditConfig opens the active config in "config" view mode.
		in.putExtra("cfgFilePath", configPath);
		startActivity(in );
	}
	
	public void showConfigChooser() {
		// The chooser starts at the default config location and lists only ".conf" files;
		// ConfigPathListener handles the pick.
		FileChooser fc = new FileChooser(this, new File(defaultConfigPath));
		fc.setExtensions(new String[]{".conf"});
		fc.listener = new ConfigPathListener(this);
		fc.actionIcon = getApplicationContext().getDrawable(R.drawable.config_new);
		fc.fileIcon = getApplicationContext().getDrawable(R.drawable.document);
		fc.show();
	}
	
	/**
	 * A private internal file holding a single line: the chosen config path.
	 */
	private static final String CFG_FILE_NAME = "config.cfg";
	
	public String readConfigPath() {
		String res = null;
		// Shortcut and launched instances take the path from the intent first. Otherwise the first
		// line of the stored file is used, and a missing file, read error or empty line falls back
		// to the default path.
		if(isShortcut || isLaunched) {
			res = getIntent().getStringExtra("cfgFilePath");
			if(res != null)
				return res;
		}
		BufferedReader r = null;
		try {
			FileInputStream is = openFileInput(CFG_FILE_NAME);
			r = new BufferedReader( new InputStreamReader(is));
			res = r.readLine();
		}catch(IOException e) {} finally {
			if(r != null)
				try {
					r.close();
				} catch (IOException e) {} 
		}
		return res == null || res.length() == 0 ? defaultConfigPath : res;
	}
	
	public void openHelpConfig() {
		Log.d( Ldosbox.class.getName(), "helpConfig" );
		Intent in = new Intent(this, lb.myapp.ldosbox.EditConfig.class);
		in.putExtra("viewType", "help");
		// The help view reads a help file from internal storage whose name comes from a string
		// resource.
		in.putExtra("helpCfgFilePath", getFilesDir().getAbsolutePath() + "/" + getResources().getString(R.string.help_cfg_file_name));
		startActivity(in );
	}
	
	public void openTutorial() {
		URL url = null;
		try {
			url = new URL("https://www.dosbox.com/wiki/Basic_Setup_and_Installation_of_DosBox");
			// Shows the tutorial page inside a dialog; a malformed URL only produces a message.
			WebPageDialog wdg = new WebPageDialog(this, "Dosbox Tutorial", url);
			wdg.show();
		} catch (MalformedURLException e) {
			toaster.showMessage(e.getMessage());		
		}
	}
	
	/**
	 * Mount settings for one drive letter. unmountDrive resets every field except driveLetter and
	 * driveType.
	 */
	public static class DriveSlot {
		public String driveLetter;
		public DriveType driveType = DriveType.UNK;
		public String imagePath;
		/**
		 * Keys are the labels read by getGeometry.
		 */
		public Map<String, String> geometry = new HashMap<String, String>();
		public boolean useFat;
		public boolean mountAsDirectory;
		public boolean hasMultipleImages;
		public boolean isMounted;

		/**
		 * Joins the four values with commas in imgmount -size order: sector bytes, sectors per
		 * head, heads, cylinders, for example "512,63,16,142". The first missing entry throws with
		 * its name.
		 */
		public String getGeometry() throws Exception {
			String temp =  geometry.get("Sect. Byte Size");
			if(temp == null) throw new Exception("Geometry Error: Sector Byte Size");
			String res = temp;
			temp =  geometry.get("Sect. Per Head");
			if(temp == null) throw new Exception("Geometry Error: Sector Per Head");
			res += ","+temp;
			temp =  geometry.get("Heads");
			if(temp == null) throw new Exception("Geometry Error: Heads");
			res += ","+temp;
			temp =  geometry.get("Cylinders");
			if(temp == null) throw new Exception("Geometry Error: Cylinders");
			res += ","+temp;
			return res;
		}
		
		public enum DriveType { UNK, HD, FLOPPY, CDROM }
	}
	
	public void takeScreenshot() {
		SDLActivityExtItf.takeScreenshot();
	}
	
	public LinkedHashMap<String, String> readConfigSection(String section, String[] keys) {
		LinkedHashMap<String, String> map =  new LinkedHashMap<String, String>();
		ConfigFile cf = new SectionKeyReader(this, new File(configPath), "=", section, keys, map);
		try {
			// The reader fills map as it scans; any failure shows a message and returns null
			// instead of a partial map.
			cf.hasSpecialLines();
		} catch (Exception e) { 
			toaster.showMessage(e.getMessage());
			return null;
		}
		return map;
	}
	
	public void deleteConfigEntry(String key) {
		// Each config helper builds a fresh ConfigFile on the current configPath. Errors are shown
		// as messages and never rethrown.
		ConfigFile cf = new ConfigValueWriter(this, new File(configPath), "=");
		try {
			cf.removeKey(key);
		} catch (Exception e) { 
			toaster.showMessage(e.getMessage());
		}
	}
	
	public void setConfigValue(String key, String val) {
		ConfigFile cf = new ConfigValueWriter(this, new File(configPath), "=");
		try {
			cf.setValue(key,val);
		} catch (Exception e) { 
			toaster.showMessage(e.getMessage());
		}
	}
	
	public void writeConfigSection(String section, Map<String, String> values) {
		ConfigFile cf = new ConfigValueRewriter(this, new File(configPath), "=", section, values);
		try {
			cf.cleanUp();
		} catch (Exception e) { 
			toaster.showMessage(e.getMessage());
		}
	}
	
	public void mountDrive(String driveLetter, DriveSlot slot) {
		slot.driveLetter = driveLetter;
		// DriveMountEntry looks up this letter's mount in the config and fills the slot. If one
		// exists, the slot is marked mounted and keeps what the reader set.
		ConfigFile cf = new DriveMountEntry(this, new File(configPath), "=", driveLetter, slot);
		try {
			slot.isMounted = cf.hasSpecialLines();
			if(slot.isMounted) return; 
			DriveSlot.DriveType dt = null;
			// Otherwise only the drive type is set from the letter: C and D are hard disks, A is
			// the floppy, E is the CD. Any other letter is left unchanged.
			if(driveLetter.equals("C") || driveLetter.equals("D"))
				dt = DriveSlot.DriveType.HD;
			else if(driveLetter.equals("A"))
				dt = DriveSlot.DriveType.FLOPPY;
			else if(driveLetter.equals("E"))
				dt = DriveSlot.DriveType.CDROM;
			else
				return;
			slot.driveType = dt;
		}catch(Exception e) {
			toaster.showMessage(e.getMessage());
		}
	}
	
	public boolean readConfigInto(StringBuffer buf) {
		// Returns whether the config contains the lines BootCommandFilter looks for; errors show a
		// message and count as false.
		ConfigFile cf = new BootCommandFilter(this, new File(configPath), "=", buf);
		try {
			return cf.hasSpecialLines();
		}catch(Exception e) {
			toaster.showMessage(e.getMessage());
		}
		return false;
	}
	
	public void writeAutoexec(String imageEntry, boolean boot) {
		ConfigFile cf = new AutoexecWriter(this, new File(configPath), "=");
		try {
			// Boot lines are placed relative to an existing "boot" entry, with a fallback call
			// without one. Other lines try the anchors "@echo off", then "echo off", then the
			// "[autoexec]" header, stopping at the first putLine that returns true.
			if(boot) {
				if(!cf.putLine(imageEntry, "boot", true)) {
					cf.putLine(imageEntry, null, false);
				}
			} else {
				boolean res  = cf.putLine(imageEntry, "@echo off", false);
				if(res == false)
					if(!(res=cf.putLine(imageEntry, "echo off", false)))
						cf.putLine(imageEntry, "[autoexec]", false);
			}
		}catch(Exception e) {
			toaster.showMessage(e.getMessage());
		}
	}
	
	public void mountFloppy(DriveSlot slot, boolean append, boolean boot) {
		String s = null;
		String[] names = null;
		// Directory mounts use mount, and images use imgmount with every comma-separated path
		// quoted if needed: "a.img,b b.img" gives imgmount A a.img "b b.img" -t floppy. Commands
		// run live only when the config has no boot commands.
		if(slot.mountAsDirectory) {
			s = "mount "+slot.driveLetter+" "+quoteIfSpaced(slot.imagePath)+" -t floppy"; 
			if(!hasAutoexec) runMountCommand(s);
		}else {
			names =  slot.imagePath.split(",");
			for(String f : names) {
				f = quoteIfSpaced(f);
				s = s == null ? f : s + " " + f; 
			}
			s = "imgmount "+slot.driveLetter+" "+s +" -t floppy"; 
			if(!hasAutoexec) runImgmount(s);
		}

		// Appending writes the command to autoexec. With boot, the old boot entry is removed and
		// "boot -l A" added. The config is then flagged as changed.
		if(append) {
			writeAutoexec(s, false);
			if(boot) {
				deleteConfigEntry("boot");
				writeAutoexec("boot -l "+slot.driveLetter, true);
			}
			configChanged = true;
		}
		if(s != null) {
			slot.isMounted = true;
			// More than one image turns on the swap menu item.
			slot.hasMultipleImages = (names != null) && names.length > 1;
		}
	}
	
	public void mountCd(DriveSlot slot, boolean append) {
		String s = null;
		String[] names = null;
		// Same command building as mountFloppy with type cdrom, but there is no boot option.
		if(slot.mountAsDirectory) {
			s = "mount "+slot.driveLetter+" "+quoteIfSpaced(slot.imagePath)+" -t cdrom"; 
			if(!hasAutoexec) runMountCommand(s);
		}else {
			names =  slot.imagePath.split(",");
			for(String f : names) {
				f = quoteIfSpaced(f);
				s = s == null ? f : s + " " + f;
			}
			s = "imgmount "+slot.driveLetter+" "+s +" -t cdrom"; 
			if(!hasAutoexec) runImgmount(s);
		}
		if(append) {
			writeAutoexec(s, false);
			configChanged = true;
		}
		if(s != null) {
			slot.isMounted = true;
			slot.hasMultipleImages = (names != null) && names.length > 1;
		}
	}
	
	// strips the DOS directory and, in that case, the extension
	public String baseFileName(String s) {
		// Returns the name after the last backslash, without extension: "C:\GAMES\DOOM.EXE" gives
		// "DOOM". A string with no backslash, or ending in one, comes back unchanged.
		int q1 = s.lastIndexOf("\\");
		String image_name = s;
		if(q1 != -1 && (q1+1) != s.length()) {
			image_name = s.substring(q1+1);
			q1 = image_name.lastIndexOf(".");
			if(q1 != -1) image_name = image_name.substring(0, q1);
		}
		return image_name;
	}
	
	public boolean mountHardDisk(DriveSlot slot, boolean append, boolean boot) {
		String s = null;
		if(slot.mountAsDirectory) {
			s = "mount "+slot.driveLetter+" "+quoteIfSpaced(slot.imagePath); 
			if(!hasAutoexec) runMountCommand(s);
		}else {
			// Image mounts state the file system. Non-FAT images are addressed by number instead
			// of letter, 2 for C and 3 otherwise, so they can still be booted.
			String fat = (slot.useFat) ? "fat" : "none";
			String dl = slot.driveLetter;
			// images without a FAT file system are mounted by BIOS number
			if(!slot.useFat)
				dl = dl.equals("C") ? "2" : "3";
			try {
				// A -size option is added only when geometry values were entered; an incomplete
				// geometry aborts with false.
				String geom = slot.geometry.size() > 0 ? " -size "+slot.getGeometry() : "";
				s = "imgmount "+dl+" "+quoteIfSpaced(slot.imagePath) + " -t hdd -fs "+fat+geom;
			}catch(Exception e) {
				toaster.showError(e.getMessage());
				return false;
			}
			if(!hasAutoexec) runImgmount(s);
		}

		if(s != null) {
			// The mounted flag is set on hdCSlot or hdDSlot by letter. Without append it stops
			// there. For C, the mount line is followed by a "C:" switch, or a "boot -l C" that
			// replaces the old boot entry.
			if(slot.driveLetter.equals("C")) {
				hdCSlot.isMounted = true;
				if(!append)
					return true;
				writeAutoexec(s, false);
				if(!boot) {
					writeAutoexec(slot.driveLetter+":", true);
				}else {
					deleteConfigEntry("boot");
					writeAutoexec("boot -l "+slot.driveLetter, true);
				}
			}else {
				hdDSlot.isMounted = true;
				if(!append)
					return true;
				// D's mount line is written with the boot flag set, and booting from D also
				// replaces the boot entry.
				writeAutoexec(s, true);
				if(boot) {
					deleteConfigEntry("boot");
					writeAutoexec("boot -l "+slot.driveLetter, true);
				}
			}
			configChanged = true;
		}
		return true;
	}
	
	public String quoteIfSpaced(String s) {
		// Only spaces trigger quoting, for example my games becomes "my games".
		if(s.contains(" ")) s = "\"" + s +"\"";
		return s;
	}
	
	@Override
	public String getAppName() {
		// Shortcut and launched instances use the appName extra when present; otherwise the string
		// resource is used.
		String res = (isShortcut || isLaunched) ? getIntent().getStringExtra("appName") : null; 
		if(res == null)
			return getResources().getString(R.string.app_name);
		return res;
	}
	
	public String getWorkingDir() {
		// The order is: a saved "workingDir" setting, then the intent's workingDirPath, then
		// external files for the default config, else the config file's own directory.
		if(settings.properties == null) settings.loadSettings();
		String res = settings.properties.getProperty("workingDir");
		if(res != null)
			return res;
		res = getIntent().getStringExtra("workingDirPath");
		if(res != null)
			return res;
		if(defaultConfigPath.equals(configPath)) {
			res = getExternalFilesDir(null).getAbsolutePath();
		} else
			res = workDir;
		return res;
	}
	
	public void saveConfigPath(String path) {
		PrintWriter w = null;
		// Null or the default path deletes the stored file, so readConfigPath falls back to the
		// default. A write failure is ignored.
		if(path == null || path.equals(defaultConfigPath)) {
			deleteFile(CFG_FILE_NAME);
			return;
		}
		
		try {
			FileOutputStream os = openFileOutput(CFG_FILE_NAME, MODE_PRIVATE);
			w = new PrintWriter(os);
			w.write(path);
		} catch(FileNotFoundException fnf) {} finally {
			if(w != null)
				w.close();
		}
	}
	
	public void runMountCommand(String s) {
		// Strips the first "mount" and trims, so "mount -u C" passes "-u C" to the native call.
		s = s.replaceFirst("mount", "").trim();
		JavaInterfaceLdosbox.mount(s);
	}
	
	public void runImgmount(String s) {
		// Strips the first "imgmount", so the native call gets only drive, files and options.
		s = s.replaceFirst("imgmount", "").trim();
		JavaInterfaceLdosbox.imgmount(s);
	}
	
	// sends Ctrl+Alt+F10
	public void toggleVideoRecording() {
		SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_CTRL_LEFT);
		SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_ALT_LEFT);
		SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_F10);
		SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_F10);
		SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_ALT_LEFT);
		SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_CTRL_LEFT);
		isRecording = !isRecording;
	}
	
	@Override
	public boolean handleCommand(Message msg) {
		// arg1 selects the native event; for 103, obj holds the drive index.
		int type = msg.arg1;
		switch(type) {
		case 103: {
			int drive = ((Integer)msg.obj).intValue();
			// The drive index is added to 'A', so 2 reports drive C.
			char ldrive = (char) ('A' + drive);
			toaster.showToast("Drive "+ ldrive+ " mounted read only", false, Color.YELLOW, Color.BLACK);
			return true;
		}
		case 101:   
			keyboardRequested = true;
			// The PC keyboard is shown only in portrait when usable. Otherwise the system keyboard
			// is shown in portrait outside multi-window; in landscape nothing is shown.
			if(canUseKeyboard() && isPortrait()) {
				updateKeypadState();
			} else {
				if(isPortrait() && !isInMultiWindowOrPipMode()) {
					InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(getCurrentFocus(), 0);
				}
			}
			return true;
		case 9000:
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				updatePipAspectRatio();
			}
			return true;
		case 9001: {
			// A screenshot taken for Create Shortcut opens the dialog instead of being converted.
			if(screenshotPending) {
				screenshotPending = false;
				showShortcutDialog();
				return true;
			}
			// convert the saved screenshot to png
			String outname = SDLActivityExtItf.getLastScreenshot();
			File outfile = new File(outname);
			File folder = outfile.getParentFile();
			if(outfile.exists()) {
				String fname = outfile.getName();
				// The file extension is swapped for ".png", and the original is deleted only after
				// compression completed without an exception. For PNG the quality argument of 0 is
				// ignored. Decode or write errors leave the original in place, but the toast still
				// appears.
				int dotpos = fname.lastIndexOf('.');
				String ename = fname.substring(0, dotpos) + ".png";
				Bitmap b = BitmapFactory.decodeFile(outname);
				FileOutputStream fos = null;
				if(b != null) {
					try {
						File pngfile = new File(folder, ename);
						fos = new FileOutputStream(pngfile);
						b.compress(Bitmap.CompressFormat.PNG, 0, fos);
						outfile.delete();
					}catch(Exception e) {} finally {
						if(fos != null)
							try {
								fos.close();
							} catch (Exception e) {} 
					}
				}
			}
			toaster.showToast("Screenshot saved", false, -1, -1);
			return true;
		}
		default: return false;
		}
	}
	
	public void updateKeypadState() {
		// Lock states are read from the emulator before showing, so the keypad's indicators match.
		// Multi-window uses a delayed show.
		keypad.capsLock = JavaInterfaceLdosbox.getCapsLock();
		keypad.numLock = JavaInterfaceLdosbox.getNumLock();
		keypad.scrollLock = JavaInterfaceLdosbox.getScrollLock();
		if(isInMultiWindowOrPipMode() == false)
			keypad.show();
		else
			keypad.showDelayed();
	}
	
	public void unmountDrive(DriveSlot slot, boolean delete) {
		// Always unmounts live. With delete, the slot's mount lines are also removed from the
		// config and a restart is flagged. The slot's image data is cleared either way.
		runMountCommand("mount -u "+slot.driveLetter);
		if(delete) {
			ConfigFile cf = new MountCommandFilter(this, new File(configPath), "=", slot);
			try {
				cf.cleanUp();
			}catch(Exception e) {
				toaster.showMessage(e.getMessage());
			}
			configChanged = true;
		}
		slot.isMounted = false;
		slot.imagePath = null;
		slot.geometry.clear();
		slot.useFat = false;
		slot.mountAsDirectory = false;
		slot.hasMultipleImages = false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Input is refreshed after a configuration change only once the emulator has asked for a
		// keyboard.
		if(!keyboardRequested)
			return;
		refreshInputState();
	}
	
	@Override
	public void toggleSoftKeyboard() {
		// When the PC keyboard cannot be used, the system keyboard is toggled instead. Otherwise
		// the PC keyboard's visibility decides between hiding and showing it.
		if(canUseKeyboard() == false) {
			InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			return;
		}
		boolean showing = keypad.keyboardView.getVisibility() == View.VISIBLE;
		if(showing) {
			keypad.hide();
			keyboardShown = false;
		} else { 
			updateKeypadState();
			keyboardShown = true;
		}
	}
	
	public boolean canUseKeyboard() {
		if(isInMultiWindowOrPipMode()) {
			// In multi-window or PiP both flags must be on and the screen diagonal at least
			// smallScreenInches; full screen needs only useQwerty.
			return useQwerty && useQwertyWindow && getDiagonalInches() >= smallScreenInches;
		}
		return useQwerty;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Tracking the Back key enables onKeyLongPress. A long press then opens the menu through
		// onBackPressed, and a short press toggles the keyboard on key up.
		if(keyCode ==  KeyEvent.KEYCODE_BACK && fastKeyboardLand && (!isPortrait() || !canUseKeyboard())) {
			event.startTracking();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if(fastKeyboardLand && keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		} else
			return super.onKeyLongPress(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The key-up that ends a long press is swallowed, so the keyboard is not toggled after the
		// menu opens.
		if((event.getFlags() & KeyEvent.FLAG_CANCELED_LONG_PRESS) != 0) {
			return true;
		}else if(keyCode ==  KeyEvent.KEYCODE_BACK && fastKeyboardLand && (!isPortrait() || !canUseKeyboard())) {
			toggleSoftKeyboard();
			return true;
		}else
			return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any denied permission for request code 1 finishes the activity; otherwise startup
		// continues.
		if(requestCode == 1) {
			boolean allGranted = true;
			for(int gres : grantResults) {
				if(gres != PackageManager.PERMISSION_GRANTED) {
					allGranted = false;
					break;
				}
			}
			if(!allGranted) {
				finish();
				return;
			}
		}
		onCreateGoOn();
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.N)
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		// Multi-window mode drops full screen. Leaving both multi-window and PiP re-applies the
		// keyboard choice.
		SDLActivityExtItf.setMultiWindowMode(isInMultiWindowMode);
		setFullScreen(!isInMultiWindowMode);
		if(!isInMultiWindowOrPipMode())
			refreshInputState();
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.O)
	public void onPictureInPictureModeChanged(boolean isInPipMode, Configuration newConfig) {
		// Leaving PiP repaints the screen and re-applies the mouse pad state; entering PiP hides
		// the keypad.
		if(!isInPipMode) {
			repaintScreen();
			SDLActivityExtItf.setMousePadEnabled(mousePadEnabled);
		}
		checkAudioSilenced();
		if(isInPipMode)
			keypad.hide();
	}
	
	public final void refreshInputState() {
		// The keypad is hidden and relaid out for the new window, then shown again. A keypad that
		// was not open before appears only in portrait.
		keypad.hide();
		keypad.updateLayout();
		if(canUseKeyboard()) {
			if(!keyboardShown) {
				if(isPortrait())
					updateKeypadState();
			} else
				keypad.showDelayed();
		}
		else {
			if(isPortrait() && !isInMultiWindowOrPipMode()) {
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(getCurrentFocus(), 0);
			}
		}
	}

	@Override
	public String[] getLibraries() {
		// Native libraries are loaded in the order listed: the C++ runtime, SDL2, then the
		// emulator.
		return new String[] { "c++_shared","SDL2", "ldosbox" };
	}
	
	public void showGusDialog() {
		// Edits only these three keys of the [gus] section.
		LinkedHashMap<String, String> gusValues = readConfigSection("[gus]", new String[] {"gusbase", "gusirq", "gusdma"});
		GusDialog gdg =	new GusDialog(this, this, gusValues);
		gdg.showEntries(gusValues);
		gdg.setTitle("Gravis Ultrasound");
		gdg.setIcon(R.drawable.sound);
		gdg.show();
	}
	
	public void showSoundBlasterDialog() {
		LinkedHashMap<String, String> sblValues = readConfigSection("[sblaster]", new String[]{"sbtype","irq","dma","hdma","oplmode","oplemu"});
		// The dialog always starts with sbtype set to sb16, whatever the config holds.
		sblValues.put("sbtype", "sb16");
		SoundBlasterDialog sdg = new SoundBlasterDialog(this, this, sblValues);
		sdg.showEntries(sblValues);
		sdg.setTitle("Sound Blaster");
		sdg.setIcon(R.drawable.sound);
		sdg.show();
	}
	
	public void showDiskMenu() {
		clearMenuState();
		diskMenu = true;
		// Marks the current popup closed and dismisses it, with diskMenu set for the next open.
		menu.closed = true;
		menu.dialog.dismiss();
	}
	
	public void setMixerMaster(int val) {
		ConfigFile cf = new MixerMasterEntry(this, new File(configPath), "=", val);
		try {
			// If MixerMasterEntry's cleanUp returns false, a command is appended to autoexec; 80
			// gives "mixer master 80:80 /noshow".
			if(!cf.cleanUp())
				writeAutoexec("mixer master "+val+":"+val+" /noshow", false);
		}catch(Exception e) {
			toaster.showMessage(e.getMessage());
		}
	}
	
	@Override
	public void setCursorVisible(boolean visible) {
		cursorVisible = visible;
		// The pointer icon is refreshed only on Android N and later; the keypad's full layout
		// follows the cursor visibility.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			SDLActivity.mSurface.setPointerIcon(getSDLPointerIcon());
		}
		keypad.fullLayoutEnabled  = visible; 
	}
	
	public String getConfigValue(String key) {
		// Reads one key from the active config; any failure shows a message and returns an empty
		// string.
		ConfigFile mcfg = new ConfigValueReader(this, new File(configPath), "=");
		try {
			return mcfg.getValue(key);
		} catch (Exception e) { 
			toaster.showMessage(e.getMessage());
			return "";
		}
	}
	
	public String getAboutText() {
		String str = "Host CPU type: "+ValidityItf.getCurrentABI();
		String db = "";
		String dstr = ValidityItf.getD();
		// A beta expiry line is added when a validity date is set.
		if(dstr.length() > 0) {
			db = "\nBeta version expires on "+dstr;
		}
		return str + db + "\n\nThanks to:\nSDL (libsdl.org)\nDosBox (dosbox.com)\nFree icons authors (iconarchive.com)\n\nPorting by Alex T.";
	}
	
	public final void showShortcutDialog() {
		final ShortcutDialog dg =
				new ShortcutDialog(this, this, R.layout.dialog_shortcut,"Create Shortcut", new int[]{ 
						R.id.diagScButCreateSC,
						R.id.diagScSearch, R.id.diagScImageSearch,
						R.id.diagScCDSearch     	});
		
		// Native execution is paused before the dialog opens; ShortcutConfigHost handles the
		// confirmation.
		SDLActivity.nativePause(false);
		dg.setConfirmListener(new ShortcutConfigHost(this, dg));
	}
	
	public boolean createShortcut(String sourcePath, String destPath,
			String finalCmd, String shortcutName, 
			boolean copy, Bitmap icon  ) {
		// With copy, the active config is copied char by char to destPath; an existing destination
		// aborts with false.
		if(copy) {
			FileWriter w = null;
			FileReader r = null;
			try {
				File fout = new File(destPath);
				if(fout.exists()) {
					toaster.showMessage("File already exists!\nCopy Aborted");
					return false;
				}
				fout.createNewFile();
				r = new FileReader(configPath);
				w = new FileWriter(fout);
				char buffer[] = new char[1024];
				int readed;
				while((readed=r.read(buffer, 0, buffer.length)) != -1) {
					w.write(buffer, 0, readed);
				}
				w.close();
				r.close();
			} catch(IOException e) {
				toaster.showMessage(e.getMessage());
				return false;
			} finally {
				try {
					if(w != null) w.close();
					if(r != null) r.close();
				} catch(IOException e) {}
			}
		}
		
		(new Handler()).post(new ShortcutRunnable(this, sourcePath, destPath, shortcutName, finalCmd, icon));
		return true;
	}
	
	public static SDLActivity getSdlActivity() {
		return SDLActivity.mSingleton;
	}
	
	public static Ldosbox getInstance() {
		// The cast assumes the SDL singleton is this activity.
		return (Ldosbox) SDLActivity.mSingleton;
	}

	@Override
	public String[] getArguments() {
		String dosboxFilePath = null;
		List<String> arguments = null; 
		// Any file, shortcut, launch or boot-command start puts the native side into
		// command-execution mode.
		if(isOpenFile || isShortcut || isLaunched || hasAutoexec)
			JavaInterfaceLdosbox.setExecCmd(true);
		if(isOpenFile) {
			
			Uri u = getIntent().getData();
			// For content URIs, the path is looked up under external storage; if nothing is found,
			// an empty path is passed. Arguments are the file, -conf with the config, and -exit.
			if(u.getScheme().equals("content")) {
				dosboxFilePath = findFileOnSdcard(u.getPath());
				if(dosboxFilePath == null)
					dosboxFilePath = "";
			}else
				dosboxFilePath = getIntent().getData().getPath();
			arguments = new ArrayList<String>();
			arguments.add(dosboxFilePath);
			arguments.add("-conf");
			arguments.add(quoteIfSpaced(configPath)); 
			arguments.add("-exit");
		}else {
			String programPath = getIntent().getStringExtra("programPath"); 
			String cdImagePath = isShortcut ? getIntent().getStringExtra("cdromPath") : null;
			String executableName = null;
			String workdir = null;
			// split "X:\dir\prog.exe" into drive, directory and program
			if(programPath != null && programPath.length() > 0) {
				// Example: "D:\GAMES\DOOM\DOOM.EXE" gives drive "D:", workdir "GAMES\DOOM" and
				// executable "DOOM.EXE". A path without ":" is ignored, and one ending in "\"
				// yields no executable.
				int q1 = programPath.indexOf(":");
				if(q1 != -1) { 
					String drive = programPath.substring(0, q1+1);
					q1 = programPath.indexOf("\\");
					if(q1 != -1) {
						int q2 = programPath.lastIndexOf("\\");
						if(q2 > q1) {
							workdir = programPath.substring(q1+1, q2);
						}
						if(q2+1 != programPath.length())
							dosboxFilePath = programPath.substring(q2+1);
					}
					executableName = dosboxFilePath;
					dosboxFilePath = drive;
				}
			}
			arguments = new ArrayList<String>();
			arguments.add("-conf");
			arguments.add(quoteIfSpaced(configPath)); 
		
			// A shortcut's CD image replaces drive E: any existing E is unmounted quietly first.
			if(cdImagePath != null) {
				arguments.add("-c");
				arguments.add("imgmount -u E -q");
				arguments.add("-c");
				cdImagePath = quoteIfSpaced(cdImagePath);
				arguments.add("imgmount E "+cdImagePath+ " -t cdrom");
			}
			// Each -c argument is run as a command in order: switch drive, change directory, run
			// the program, then exit.
			if(dosboxFilePath != null) {
				arguments.add("-c");
				arguments.add(dosboxFilePath);
			}
			
			if(workdir != null) {
				arguments.add("-c");
				arguments.add("cd "+workdir);
			}
			
			if(executableName != null) {
				int q1 = executableName.lastIndexOf(".");
				if(q1 != -1) {
					String ext = executableName.substring(q1);
					// Batch files are prefixed with CALL, so control returns to the following
					// "exit" command.
					if(ext.equalsIgnoreCase(".bat"))
						executableName = "CALL "+executableName;
				}
				arguments.add("-c");
				arguments.add(executableName);
				arguments.add("-c");
				arguments.add("exit");
			}
		}
		return arguments.toArray(new String[]{});
	}
	
	// looks for the trailing part of a content path below the external storage root
	public String findFileOnSdcard(String content) {
		// Tries ever shorter tails of the content path under the external storage root and returns
		// the first existing file. For "/a/b/x.exe", root + "//a/b/x.exe" is tried first, then
		// root/a/b/x.exe, then root/b/x.exe, then root/x.exe. If none matches, it returns null.
		String[] path_entries = content.split("/");
		for(int idx=0;idx<path_entries.length;idx++) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			for(int idx2=idx;idx2<path_entries.length;idx2++) {
				path += "/"+path_entries[idx2];
			}
			try {
				File f = new File(path);
				if(f.exists() && f.isFile())
					return path;
			}catch(Exception e) {}			
		}
		return null;
	}
}
