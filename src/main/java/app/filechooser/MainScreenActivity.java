/*
 * Runs an SDL-based app screen: it loads user options from a PropertyStore in onCreate, pushes
 * them to the native side through SDLActivityExtItf in onCreateGoOn, and keeps the fields, the
 * native state and the stored settings in step whenever a menu entry changes one of them. A single
 * PopupMenu is rebuilt on each opening by buildMenu; which level appears (root, options, screen,
 * fitting) is chosen by the three show/pending flags that onMenuItemSelected sets and onMenuClosed
 * clears. Window events (picture-in-picture, multi-window, focus, configuration) update the
 * measured screen size, full-screen flags and native modes. The nested InputSurface turns key,
 * touch and captured-pointer events into SDL native calls, with an optional auto key-release mode.
 */
package app.filechooser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PictureInPictureParams;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Rational;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import lb.myapp.JavaInterface;
import lb.myapp.SDLActivityExtItf;
import lb.myapp.ldosbox.R;

import org.libsdl.app.SDLActivity;
import org.libsdl.app.SDLControllerManager;
import org.libsdl.app.SDLGenericMotionListener_API12;
import org.libsdl.app.SDLInputConnection;
import org.libsdl.app.SDLSurface;

public class MainScreenActivity extends SDLActivity implements PopupMenu.MenuCallback
{
	// ids of the menu items this activity adds
	protected static final int MENU_KEYBOARD = 999900;
	protected static final int MENU_QUIT = 999901;
	protected static final int MENU_FIT_ORIGINAL = 999902;
	protected static final int MENU_FIT_FULL = 999903;
	protected static final int MENU_FIT_SHRINK = 999904;
	protected static final int MENU_SCREEN_OPTIONS = 999905;
	protected static final int MENU_FIT_SMART = 999906;
	protected static final int MENU_MISC_SETTINGS = 999907;
	protected static final int MENU_KEEP_SCREEN_ON = 999908;
	protected static final int MENU_RUN_IN_BACKGROUND = 999909;
	protected static final int MENU_ROTATION = 999910;
	protected static final int MENU_FITTING = 999911;
	protected static final int MENU_AUTO_KEY_RELEASE = 999912;
	protected static final int MENU_MOUSE_PAD = 999913;
	protected static final int MENU_OVERLAY_ALPHA = 999914;
	protected static final int MENU_KEY_PAD = 999916;
	protected static final int MENU_CLICK_ON_SCREEN = 999917;
	protected static final int MENU_ZOOM_IN = 999918;
	protected static final int MENU_ZOOM_OUT = 999919;
	protected static final int MENU_ZOOM_OFF = 999920;
	protected static final int MENU_ZOOM_QUALITY = 999921;
	protected static final int MENU_PAD_BACK_COLOR = 999922;
	protected static final int MENU_DETECT_PAUSE = 999923;
	protected static final int MENU_PIP = 999924;

	/**
	 * tabletInches is compared with logicalDiagonal in onCreateGoOn to tell the native mouse pad
	 * whether the screen counts as a tablet.
	 */
	public static float smallScreenInches=5, tabletInches=7;
	
	public DialogHelper toaster;
    public PopupMenu menu;
	/**
	 * Set at the end of onCreateGoOn; a second call to onCreateGoOn returns at once.
	 */
	public boolean startupDone;
	/**
	 * While null, the root menu has a Quit entry.
	 */
	public String customQuitText;
	
	/**
	 * Loaded lazily: each read below first checks properties for null and calls loadSettings if
	 * needed.
	 */
	public PropertyStore settings;
	public String settingsFile;
	public String settingsName;

	public int logicalWidth;
	public int logicalHeight;
	public int physicalWidth;
	public int physicalHeight;
	public float logicalDiagonal;
	public float physicalDiagonal;
	
	/**
	 * Values follow the fitting menu: 0 Original, 1 Shrink Only, 2 Full Screen, 3 Smart (the
	 * default).
	 */
	public int fittingType=3;
	/**
	 * Null means no zoom was saved or it was reset; both factors are set back to null when the
	 * fitting type or the pads change.
	 */
	public Float zoomFactorV;
	public Float zoomFactorH;
	public int zoomQuality=0;
	public boolean rotationEnabled=true;
	/**
	 * Read right after super.onCreate; applyOrientationLock returns to it on unlock and does
	 * nothing when it is a fixed portrait or landscape.
	 */
	public int originalOrientation;
	public boolean keepScreenOn=false;
	public boolean mousePadEnabled=false;
	public boolean keyPadEnabled=false;
	public boolean clickOnScreenEnabled=false;
	public int alphaDisplay=0;
	public boolean mousePadBackColor=true;
	public boolean runInBackground=false; // only for supported devices
	public boolean detectPause=false;
	public boolean cursorVisible=true;
	public boolean pipEnabled=true;

    /**
     * Together these three flags pick the menu level built next: showScreenMenu is tested first,
     * then pendingScreenMenu, then showOptionsMenu, and with none set the root menu is built.
     */
    public boolean pendingScreenMenu = false;
    public boolean showScreenMenu= false;
    public boolean showOptionsMenu = false;
	public boolean autoKeyRepeat=false;
	/**
	 * Non-null only while auto key release is on; setAutoKeyRepeat creates or drops it.
	 */
	public Handler keyRepeatHandler;
	/**
	 * The key held down in auto-release mode, or -1 when none is held.
	 */
	public int lastKeyCode=-1;	
	
	/**
	 * Casts the SDL singleton, so it holds only when the running SDL activity is this class or a
	 * subclass of it.
	 */
	public static MainScreenActivity getInstance ()
	{
		return (MainScreenActivity)mSingleton;
	}
	
	/**
	 * Also resets menu.pending, so the menu is treated as not awaiting a reopen.
	 */
	public void clearMenuState ()
	{
        pendingScreenMenu = false;
        showScreenMenu= false;
        showOptionsMenu = false;
        menu.pending=false;
	}

	public void showCpuInfo ()
	{
		toaster.showToast(Build.CPU_ABI + " Target CPU", false, -1, -1);
	}
	
	@Override
	public boolean onMenuOpened (PopupMenu menu)
	{
		menu.singleChoice = false;
        buildMenu (menu);

		return true;
	}
		
	/**
	 * Each level clears the flags and then sets the one naming the level to show after it, marking
	 * the menu pending; for example, picking "Screen Fitting" sets pendingScreenMenu, which builds
	 * the fitting list, and that build sets showScreenMenu so the next build shows the screen
	 * level again.
	 */
	public void buildMenu (PopupMenu menu)
	{
        PopupMenu.MenuItemImpl m;
        // Screen level: its build leaves showOptionsMenu set, so the next build, unless the state
        // is cleared first, goes back to the options level.
        if (showScreenMenu)
        {
            clearMenuState ();
            showOptionsMenu =true;

            menu.pending=true;
            m = menu.add (0, MENU_FITTING, 0, "Screen Fitting");
            m.submenu = true;
            // The fitting entry's icon shows the current fitting type; any other value leaves it
            // without an icon.
            switch (fittingType)
            {
            case 0:
                m.setIcon(R.drawable.sdl_screen_orig);
                break;
            case 1:
                m.setIcon(R.drawable.sdl_screen_shrink);
                break;
            case 2:
                m.setIcon(R.drawable.sdl_screen_full);
                break;
            case 3:
                m.setIcon (R.drawable.sdl_screen_smart);
                break;
            }
            if (supportsZoomQuality ())
            {
                m = menu.add (0, MENU_ZOOM_QUALITY, 0, "Quality Zoom");
                m.setIcon(R.drawable.sdl_zoom_quality);
                m.checkable = true;
                m.checked = (zoomQuality == 1);
            }
            if (hasMousePad () && mousePadEnabled)
            {
                menu.add (0, MENU_OVERLAY_ALPHA, 0, "Controls Overlay").setIcon(R.drawable.sdl_alpha);
                m = menu.add (0, MENU_PAD_BACK_COLOR, 0, "Keys Background");
                m.setIcon(R.drawable.sdl_keypad);
                m.checkable = true;
                m.checked = mousePadBackColor;
            }
            // With the Original fitting the zoom entries are left off.
            if (fittingType == 0)
                return;
            menu.add (0, MENU_ZOOM_IN, 0, "Zoom In").setIcon(R.drawable.sdl_zoomin);
            menu.add (0, MENU_ZOOM_OUT, 0, "Zoom Out").setIcon(R.drawable.sdl_zoomout);
            menu.add (0, MENU_ZOOM_OFF, 0, "Zoom Off").setIcon(R.drawable.sdl_zoomoff);
            return;
        }
        // Fitting level: a single-choice list whose checked item matches fittingType.
        if (pendingScreenMenu)
        {
            clearMenuState ();
            showScreenMenu= true;

            menu.pending=true;
            menu.singleChoice = true;
            m = menu.add (0, MENU_FIT_SMART, 0, "Smart");
            m.checkable = true;
            m.checked = (fittingType == 3);
            m.setIcon (R.drawable.sdl_screen_smart);
            m = menu.add (0, MENU_FIT_SHRINK, 0, "Shrink Only");
            m.checkable = true;
            m.checked = (fittingType == 1);
            m.setIcon(R.drawable.sdl_screen_shrink);
            m = menu.add (0, MENU_FIT_FULL, 0, "Full Screen");
            m.checkable = true;
            m.checked = (fittingType == 2);
            m.setIcon(R.drawable.sdl_screen_full);
            m = menu.add (0, MENU_FIT_ORIGINAL, 0, "Original");
            m.checkable = true;
            m.checked = (fittingType == 0);
            m.setIcon(R.drawable.sdl_screen_orig);
            return;
        }
        // Options level, reached from "Misc. Settings" on the root menu.
        if (showOptionsMenu)
        {
            clearMenuState ();

            menu.pending=true;
            m = menu.add (0, MENU_SCREEN_OPTIONS, 0, "Screen Options");
            m.setIcon(R.drawable.sdl_screen);
            m.submenu = true;
            if (isRunInBackgroundSupported())
            {
                m = menu.add (0, MENU_RUN_IN_BACKGROUND, 0, "Run In Background");
                m.checkable = true;
                m.checked = runInBackground;
                m.textColor = Color.RED;
                m.setIcon(R.drawable.sdl_run_background);
            }
            m = menu.add (0, MENU_KEEP_SCREEN_ON, 0, "Keep Screen On");
            m.checkable = true;
            m.checked = keepScreenOn;
            m.setIcon(R.drawable.sdl_lighton);
            m = menu.add (0, MENU_ROTATION, 0, "Screen Rotation");
            m.checkable = true;
            m.checked = rotationEnabled;
            m.setIcon(R.drawable.sdl_rotate);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                m = menu.add (0, MENU_PIP, 0, "Picture-in-picture");
                m.checkable = true;
                m.checked = pipEnabled;
                m.setIcon(R.drawable.sdl_pip);
            }
            if (supportsAutoKeyUp ())
            {
                m = menu.add (0, MENU_AUTO_KEY_RELEASE, 0, "Keys Auto-Up");
                m.checkable = true;
                m.checked = isAutoKeyRepeat ();
                m.setIcon(R.drawable.sdl_keyrepeat);
            }
            if (hasMousePad() && supportsMouse())
            {
                m = menu.add (0, MENU_MOUSE_PAD, 0, "Mouse Pad");
                m.checkable = true;
                m.checked = mousePadEnabled;
                m.setIcon(R.drawable.sdl_mousepad);
                if (mousePadEnabled)
                {
                    m = menu.add (0, MENU_CLICK_ON_SCREEN, 0, "Tap On Screen");
                    m.checkable = true;
                    m.checked = clickOnScreenEnabled;
                    m.setIcon(R.drawable.sdl_tap);
                }
            }
            if (hasMousePad() && hasKeyPad() && mousePadEnabled)
            {
                m = menu.add (0, MENU_KEY_PAD, 0, "Key Pad");
                m.checkable = true;
                m.checked = keyPadEnabled;
                m.setIcon(R.drawable.sdl_keypad);
            }
            m = menu.add (0, MENU_DETECT_PAUSE, 0, "Detect Pause");
            m.checkable = true;
            m.checked = detectPause;
            m.setIcon(R.drawable.sdl_pause);
            // Detect Pause is greyed out because turning runInBackground on forces detectPause to
            // false, both in onCreate and in the menu handler.
            if (runInBackground) // protect pause
                m.enabled = false;
            return;
        }
		
		// Root level, built when no level flag is set.
		if (customQuitText == null)
			menu.add (0, MENU_QUIT, 0, "Quit").setIcon(R.drawable.sdl_quit);
		addExtraMenuItems (menu);

		if (supportsMiscSettings())
		{
			m = menu.add (0, MENU_MISC_SETTINGS, 0, "Misc. Settings");
			m.setIcon(R.drawable.sdl_settings);
			m.textStyle |= Typeface.ITALIC;
            m.submenu = true;
		}

        // The keyboard icon shows a variant when auto key-up is supported and active.
        if (supportsKeyboard())
            menu.add (0, MENU_KEYBOARD, 0, "Keyboard").setIcon(supportsAutoKeyUp()&&autoKeyRepeat?R.drawable.sdl_keyboardtweak:R.drawable.sdl_keyboard);
	}
	
	public void addExtraMenuItems (PopupMenu menu)
	{
	}
	
	@Override
	public void createLayout ()
	{
	    setContentView (R.layout.main);
	
	    mLayout = (ViewGroup)findViewById (R.id.sdlview);
	    mLayout.addView (mSurface);
	}
	
	public void setCursorVisible (boolean vis)
	{
		cursorVisible = vis;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			mSurface.setPointerIcon(getSDLPointerIcon());
	}

	/**
	 * Orientation is removed by swapping so width is the larger side, then the ratio is tested for
	 * being nearer 4:3 than 16:9. Example: 1080x1920 becomes 1920/1080 = 1.778, which is 0.444
	 * from 4:3 and 0 from 16:9, so false; 768x1024 gives 1.333, so true.
	 */
	public boolean isStandardAspect (boolean physical)
    {   
		float aspectRatio;
		int ph, pw;
		if (physical)
		{
			pw = physicalWidth;
			ph = physicalHeight;
			if (pw <= ph)
			{	// portrait
				int t = ph; ph = pw; pw = t;
			}
		}
		else
		{
			pw = logicalWidth;
			ph = logicalHeight;
			if (pw <= ph)
			{	// portrait
				int t = ph; ph = pw; pw = t;
			}
		}
		aspectRatio = (float) pw / ph;	// landscape mode
		// A ratio exactly midway between the two targets returns false.
		return ( Math.abs(aspectRatio - 4.0 / 3.0) < Math.abs(aspectRatio - 16.0 / 9.0) );
    }

	public boolean isStandardAspect ()
	{
		return isStandardAspect (false);
	}
	
	public boolean isPortrait ()
	{
		return (logicalWidth < logicalHeight);
	}

	public boolean isRunInBackgroundSupported ()
	{
		return false;
	}

	public float getDiagonalInches (boolean physical)
    {
		if (physical)
			return physicalDiagonal;
		else
			return logicalDiagonal;
    }

	public float getDiagonalInches ()
    {
		return getDiagonalInches(false);
    }
	
	/**
	 * Scales by densityDpi over the 160 dpi baseline and truncates; for example 360 dp at 480 dpi
	 * gives 360 * 3 = 1080 px.
	 */
	public static int dpToPx (int dp)
	{
		return (int)((float)dp*((float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
	}
	
	public void refreshScreenSize ()
	{
		updateScreenSize (false);
	}
	
	/**
	 * Physical size uses the system display pixels; logical size uses the current configuration's
	 * dp width and height, so it follows the window, for example in multi-window mode.
	 */
	public void updateScreenSize (boolean physical)
	{
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		if (physical) 
		{
			physicalWidth = dm.widthPixels;
			physicalHeight = dm.heightPixels;
			// Diagonal in inches from pixels over dpi per axis: 1080 px at 400 dpi is 2.7 in, 1920
			// px is 4.8 in, and sqrt(2.7² + 4.8²) is about 5.51 in.
			double x = physicalWidth / dm.xdpi;
			x = Math.pow(x,2);
			double y = physicalHeight / dm.ydpi;
			y = Math.pow(y,2);
			physicalDiagonal = (float) Math.sqrt(x+y);
		}
		else
		{
			logicalWidth = dpToPx(getResources().getConfiguration().screenWidthDp);
			logicalHeight = dpToPx(getResources().getConfiguration().screenHeightDp);
			double x = logicalWidth / dm.xdpi;
			x = Math.pow(x,2);
			double y = logicalHeight / dm.ydpi;
			y = Math.pow(y,2);
			logicalDiagonal = (float) Math.sqrt(x+y);
		}
	}

	@Override
	public boolean handleCommand (Message message)
	{		
	    // arg1 selects the command; 9000 refreshes the picture-in-picture aspect ratio and 9001
	    // converts the last screenshot; anything else returns false for other handlers.
	    switch (message.arg1)
	    {
		  case 9000:
			  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					updatePipAspectRatio ();
			  return true;
		
		  case 9001:
		      String lastScreenshot = SDLActivityExtItf.getLastScreenshot();
		      File sf = new File (lastScreenshot);
		      File sfDir = sf.getParentFile ();
		      if (sf.exists ())
		      {
		        // re-save the screenshot as PNG next to the original
		        String sfpng = sf.getName ();
		        // Keeps the base name and swaps the extension, so shot.bmp becomes shot.png in the
		        // same folder.
		        sfpng = sfpng.substring (0, sfpng.lastIndexOf('.'))+".png";
		        Bitmap bm = BitmapFactory.decodeFile (lastScreenshot);
		        if (bm != null)
		        {
		          FileOutputStream out = null;
		          try {
		             out = new FileOutputStream (new File (sfDir, sfpng));
		             // PNG is lossless, so the quality argument has no effect. The original file
		             // is deleted only when the PNG was written.
		             if (bm.compress (Bitmap.CompressFormat.PNG, 0, out))
		                 sf.delete ();
		          } 
		          catch (Exception e) {} 
		          finally {	           
		             try {
		                  if (out != null) 
		                      out.close ();
		              } catch (Exception e) {}
		           }
		        }
		      }
	      // Both the exists check and the decode check can skip the conversion; the toast is still
	      // shown.
	      toaster.showToast ("Screenshot saved", false, -1, -1);
	      return true;
	
	    }
		return false;
	}
	
	public boolean isCustomKeyboardAllowed ()
	{
		return false;
	}

	public boolean shouldResetSettings ()
	{
		return false;
	}
	
	public final String getDefaultSettingsName () 
	{
		return "settings.dat";
	}
	
	public String getSettingsName () 
	{
		return "settings.dat";
	}

	public String getLoadingMessage ()
	{
		return "Initial Settings...Please wait";
	}

	/**
	 * Removes the store's own file plus every settings_*.dat in the app's files directory.
	 */
	public void clearSettingsFiles ()
	{
		settings.deleteFile ();
		for (File f: getFilesDir ().listFiles ())
		{
			String name = f.getName ();
			if (name.startsWith ("settings_") && name.endsWith (".dat"))
				f.delete ();
		}
	}
	
	public void toggleSoftKeyboard ()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService (Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput (InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * The keyboard is hidden using the SDL view's window token before the activity finishes.
	 */
	public void hideKeyboardAndFinish ()
	{
		View view = findViewById (R.id.sdlview);
		InputMethodManager imm = (InputMethodManager)getSystemService (Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow (view.getWindowToken (), 0);
		finish ();
	}

	@Override
	public void onCreate (Bundle savedInstanceState) 
	{
		// The toaster and settings store are created before super.onCreate so they exist when the
		// SDL base class starts.
		toaster = new DialogHelper (this);

		settingsFile = "settings.dat";
		settingsName = getSettingsName ();
		settings = new PropertyStore (this, settingsName, settingsFile);
		
		// A reset deletes the files before any property is read, so every option below keeps its
		// field default.
		if (shouldResetSettings ())
			clearSettingsFiles ();
		
		super.onCreate (savedInstanceState);
		SDLActivityExtItf.setApiLevel (Build.VERSION.SDK_INT);
		// Read after super.onCreate so it reflects the orientation requested at that point.
		originalOrientation = getRequestedOrientation ();

		String val;
		if (supportsZoomQuality ())
		{
			// Zoom quality is read only when supported; otherwise zoomQuality stays 0.
			if (settings.properties == null)
				settings.loadSettings ();
			val = settings.properties.getProperty ("zoomQuality");
			if (val!=null)
				zoomQuality = Integer.parseInt (val);
		}
		if (settings.properties == null)
			settings.loadSettings ();
		val = settings.properties.getProperty ("fittingType");
		if (val!=null)
			fittingType = Integer.parseInt (val);
		if (settings.properties == null)
			settings.loadSettings ();
		val = settings.properties.getProperty ("mousePadEnabled");
		if (val!=null)
			mousePadEnabled = Boolean.parseBoolean (val);

		if (settings.properties == null)
			settings.loadSettings ();
		val = settings.properties.getProperty ("keyPadEnabled");
		if (val!=null)
			keyPadEnabled = Boolean.parseBoolean (val);
		
		if (settings.properties == null)
			settings.loadSettings ();
		val = settings.properties.getProperty ("zoomFactorV");
		if (val!=null)
			zoomFactorV = Float.parseFloat (val);

		if (settings.properties == null)
			settings.loadSettings ();
		val = settings.properties.getProperty ("zoomFactorH");
		if (val!=null)
			zoomFactorH = Float.parseFloat (val);
		
		if (settings.properties == null)
			settings.loadSettings ();
		val = settings.properties.getProperty ("alphaDisplay");
		if (val!=null)
			alphaDisplay = Integer.parseInt (val);
		
		if (settings.properties == null)
			settings.loadSettings ();
		val = settings.properties.getProperty ("mousePadBackColor");
		if (val!=null)
			mousePadBackColor = Boolean.parseBoolean (val);

		if (settings.properties == null)
			settings.loadSettings ();
		val = settings.properties.getProperty ("clickOnScreenEnabled");
		if (val!=null)
			clickOnScreenEnabled = Boolean.parseBoolean (val);

		if (settings.properties == null)
			settings.loadSettings ();
		val = settings.properties.getProperty ("screenOnEnabled");
		if (val!=null)
			keepScreenOn = Boolean.parseBoolean (val);
		
		if (settings.properties == null)
			settings.loadSettings ();
		val = settings.properties.getProperty ("rotationEnabled");
		if (val!=null)
			rotationEnabled = Boolean.parseBoolean (val);
		
		if (settings.properties == null)
			settings.loadSettings ();
		val = settings.properties.getProperty ("detectPause");
		if (val!=null)
			detectPause = Boolean.parseBoolean (val);

		if (isRunInBackgroundSupported ())
		{
			if (settings.properties == null)
				settings.loadSettings ();
			val = settings.properties.getProperty ("runInBackground");
			if (val!=null)
				runInBackground = Boolean.parseBoolean (val);
			// Running in the background and pause detection exclude each other; the background
			// option wins.
			if (runInBackground)
				detectPause = false;
		}
		
		if (settings.properties == null)
			settings.loadSettings ();
		val = settings.properties.getProperty ("pipEnabled");
		if (val!=null)
			pipEnabled = Boolean.parseBoolean (val);
		
		// With initial setup, the orientation is locked and an InstallThread runs with a progress
		// dialog; otherwise startup continues at once in onCreateGoOn.
		if (needsInitialSetup ())
		{
			applyOrientationLock (true);
			Handler hand = new Handler ();
			ProgressDialog progress = ProgressDialog.show (this, getTitle (), getLoadingMessage ());
			new InstallThread (this, hand, progress).start ();
		}
		else
			onCreateGoOn ();	
	}
	
	@Override
	public void onCreateGoOn () 
	{		
		// Guards against running the startup twice.
		if (startupDone) 
			return;

		// Storage and pictures paths are passed only when the custom keyboard is allowed; the
		// internal files path is always passed.
		if (isCustomKeyboardAllowed ())
		{
			JavaInterface.setStoragePath (Environment.getExternalStorageDirectory ().getAbsolutePath ());
			JavaInterface.setStoragePathPictures (Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_PICTURES).getAbsolutePath ());			
			JavaInterface.setFilesPathSD (getExternalFilesDir (null).getAbsolutePath ());
		}	
		JavaInterface.setFilesPath (getFilesDir ().getAbsolutePath ());

		// Both sizes are measured before the mouse pad is configured, since its tablet flag uses
		// logicalDiagonal.
		updateScreenSize (true);
		updateScreenSize (false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			SDLActivityExtItf.setMultiWindowMode (isInMultiWindowMode ());
		if (hasMousePad())
			SDLActivityExtItf.setMousePadPlugged (supportsMouse (), getPadMouseMode (), logicalDiagonal >= tabletInches);		

		SDLActivityExtItf.setZoomQuality (zoomQuality);
		SDLActivityExtItf.setScreenFitting (fittingType);
		// A factor that was not saved is sent as 0 while the other keeps its value.
		if (zoomFactorV != null || zoomFactorH != null)
		{
			float fH = 0f;
			if (zoomFactorH != null)
				fH = zoomFactorH.floatValue ();
			float fV = 0f;
			if (zoomFactorV != null)
				fV = zoomFactorV.floatValue ();
			SDLActivityExtItf.setZoomFactor (fH, fV);
		}
		if (hasMousePad())
		{
			SDLActivityExtItf.setMousePadEnabled (mousePadEnabled);
			SDLActivityExtItf.setMousePadKeyPadEnabled (keyPadEnabled);
			SDLActivityExtItf.setMousePadClickOnScreenEnabled (clickOnScreenEnabled);
			SDLActivityExtItf.setAlphaDisplay (alphaDisplay);
			SDLActivityExtItf.setMousePadUseBackgroundColor (mousePadBackColor);
		}
		if (keepScreenOn) 
			getWindow ().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A saved rotation lock is applied before the SDL startup continues.
		if (!rotationEnabled)
			applyOrientationLock (true);

		// Native options above are set before super.onCreateGoOn so the SDL side starts with them.
		super.onCreateGoOn ();
		
		// The hint is shown on the first three startups: stored counts 0, 1 and 2 show it and
		// store 1, 2 and 3; from 3 on it is skipped.
		int backButtonMessageCount = 0;
		if (settings.properties == null)
			settings.loadSettings ();
		String val = settings.properties.getProperty("backButtonMessageCount");
		if (val!=null)
			backButtonMessageCount = Integer.parseInt (val);
		if (backButtonMessageCount<3) 
		{
            settings.setSetting("backButtonMessageCount", ""+(backButtonMessageCount+1));
            if (ViewConfiguration.get(this).hasPermanentMenuKey())
            	toaster.showToast("You can also use BACK button for application menu", true, Color.BLUE, -1);
            else
            	toaster.showToast("Use BACK button for application menu", true, Color.BLUE, -1);
		}
	    // The public Pictures folder is created if missing and passed with the app name as the
	    // screenshot location.
	    File sf = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_PICTURES);
	    sf.mkdirs ();
		SDLActivityExtItf.setScreenshotPath (sf.getAbsolutePath (), getAppName ());
		
		// The popup menu exists only from here on, so menu callers rely on startup having
		// finished.
		menu = new PopupMenu (this);
		startupDone = true;
	}

	@TargetApi(26)
	@Override
	public void onPictureInPictureModeChanged (boolean isInPictureInPictureMode, Configuration newConfig)
	{
		// On leaving picture-in-picture the screen is repainted and the mouse pad restored to its
		// saved state, as onUserLeaveHint switched it off before entering.
		if (!isInPictureInPictureMode)
		{
			repaintScreen ();
			SDLActivityExtItf.setMousePadEnabled (mousePadEnabled);
		}
		checkAudioSilenced ();
	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig)
	{
		super.onConfigurationChanged (newConfig);
		refreshScreenSize ();
	}
	
	@TargetApi(26)
	public void onPipPrepare ()
	{
		
	}

	@TargetApi(26)
	public void updatePipAspectRatio ()
	{
		// Only in picture-in-picture; the ratio comes from the SDL screen size.
		if (isInPictureInPictureMode ())
		{
			int w = SDLActivityExtItf.getSdlScreenW (true);
			int h = SDLActivityExtItf.getSdlScreenH (true);
			setPictureInPictureParams (new PictureInPictureParams.Builder ().setAspectRatio (new Rational (w, h)).build ());
		}
	}

	@TargetApi(26)
	public void repaintScreen ()
	{
		SDLActivityExtItf.repaintScreen ();
	}
	
	public int getPadMouseMode ()
	{
		// Mode 3 when a mouse is supported, else 0.
		return (supportsMouse()?3:0);
	}
		
	@Override
	public boolean onMenuItemSelected (PopupMenu menu, PopupMenu.MenuItemImpl item)
	{
		switch (item.itemId)
		{
		case MENU_QUIT:
			menu.dismissable=false;
			new AlertDialog.Builder (this).setTitle ("Quit?").setIcon (R.drawable.sdl_quit).setPositiveButton ("Yes", new QuitClickListener (this)).setNegativeButton ("No", new KeepRunningListener (this)).show ();
			return true;
		
		// Every fitting choice clears the screen, applies the type natively, stores it and drops
		// the saved zoom factors, so a new fitting starts unzoomed.
		case MENU_FIT_ORIGINAL:
			fittingType = 0;
			SDLActivityExtItf.clearScreen ();
			SDLActivityExtItf.setScreenFitting (fittingType);
			toaster.showToast ("Original Size", false, -1, -1);
			settings.setSetting ("fittingType", Integer.toString (fittingType));
			zoomFactorV = zoomFactorH = null;
			settings.setSetting ("zoomFactorV", null);
			settings.setSetting ("zoomFactorH", null);
			return true;
		case MENU_FIT_FULL:
			fittingType = 2;
			SDLActivityExtItf.clearScreen ();
			SDLActivityExtItf.setScreenFitting (fittingType);
			toaster.showToast ("Full Screen", false, -1, -1);
			settings.setSetting ("fittingType", Integer.toString (fittingType));
			zoomFactorV = zoomFactorH = null;
			settings.setSetting ("zoomFactorV", null);
			settings.setSetting ("zoomFactorH", null);
			return true;
		case MENU_FIT_SHRINK:
			fittingType = 1;
			SDLActivityExtItf.clearScreen ();
			SDLActivityExtItf.setScreenFitting (fittingType);
			toaster.showToast ("Shrink Only", false, -1, -1);
			settings.setSetting ("fittingType", Integer.toString (fittingType));
			zoomFactorV = zoomFactorH = null;
			settings.setSetting ("zoomFactorV", null);
			settings.setSetting ("zoomFactorH", null);
			return true;
		case MENU_SCREEN_OPTIONS:
			// Submenu entries only set the flag for the next level and mark the menu pending so it
			// is rebuilt.
			clearMenuState ();
			showScreenMenu= true;
			menu.pending=true;
			return true;
		case MENU_FIT_SMART:
			fittingType = 3;
			SDLActivityExtItf.clearScreen ();
			SDLActivityExtItf.setScreenFitting (fittingType);
			toaster.showToast ("Smart Zoom", false, -1, -1);
			settings.setSetting ("fittingType", Integer.toString (fittingType));
			zoomFactorV = zoomFactorH = null;
			settings.setSetting ("zoomFactorV", null);
			settings.setSetting ("zoomFactorH", null);
			return true;
		case MENU_MISC_SETTINGS:
			clearMenuState ();
        	showOptionsMenu = true;
			menu.pending=true;
			return true;
		case MENU_KEEP_SCREEN_ON:
			// Checkable entries read item.checked, the state already toggled by the menu, and
			// apply it directly.
			keepScreenOn =  item.checked;
			if (keepScreenOn)
	            getWindow ().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			else
	            getWindow ().clearFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			settings.setSetting ("screenOnEnabled", Boolean.toString (keepScreenOn));
			return false;
		case MENU_RUN_IN_BACKGROUND:
			// Turning background running on also stores detectPause as false; the options level is
			// reopened so the greyed Detect Pause entry shows.
			runInBackground = item.checked;
			settings.setSetting ("runInBackground", Boolean.toString (runInBackground));
			if (runInBackground)
			{
				detectPause = false;
				settings.setSetting ("detectPause", Boolean.toString (detectPause));		
			}
        	showOptionsMenu = true;
			menu.pending=true;
			return true;
		case MENU_ROTATION:
			rotationEnabled = item.checked;
			applyOrientationLock (!rotationEnabled);
			settings.setSetting ("rotationEnabled", Boolean.toString (rotationEnabled));
			return false;
		case MENU_FITTING:
    		clearMenuState ();
			pendingScreenMenu = true;
			menu.pending=true;
			return true;
		case MENU_AUTO_KEY_RELEASE:
			// Toggles from the current field rather than item.checked; the toast appears only when
			// turning it on.
			boolean ar = !isAutoKeyRepeat();
			if (ar)
				toaster.showToast ("Auto send key release delayed", false, -1, -1);
		    setAutoKeyRepeat (ar);
			return false;

		case MENU_MOUSE_PAD:
			mousePadEnabled = item.checked;
			SDLActivityExtItf.setMousePadEnabled (mousePadEnabled);
			toaster.showToast ("Mouse Pad "+(mousePadEnabled?"enabled":"disabled"), false, -1, -1);
			settings.setSetting ("mousePadEnabled", Boolean.toString (mousePadEnabled));
        	showOptionsMenu = true;
            // A mouse pad change resets the zoom to 0,0 natively and drops the saved factors.
            SDLActivityExtItf.setZoomFactor (0, 0);
            zoomFactorV = zoomFactorH = null;
            settings.setSetting ("zoomFactorV", null);
            settings.setSetting ("zoomFactorH", null);			
			menu.pending=true;
			// onMousePadChanged is a hook that does nothing here.
			onMousePadChanged (mousePadEnabled);
			return true;
		case MENU_OVERLAY_ALPHA:
    		// The alpha is mapped to a step from 0 to 8 in units of 32; 255 is first raised to 256
    		// so it gives step 8, while 128 gives step 4.
    		int alpha = alphaDisplay;
    		if (alpha >= 255)
    			alpha = 256;
    		AlertDialog.Builder builder = new AlphaSliderDialog (this, this, 0, 8, alpha/(256/8));
    		builder.setTitle ("Controls Overlay");
    		builder.setMessage ("Alpha level");
    		builder.setIcon (R.drawable.sdl_alpha);
    		builder.show ();		
			return false;

		case MENU_KEY_PAD:
			keyPadEnabled =  item.checked;
			SDLActivityExtItf.setMousePadKeyPadEnabled (keyPadEnabled);
			toaster.showToast ("Key Pad "+(keyPadEnabled?"enabled":"disabled"), false, -1, -1);
			settings.setSetting ("keyPadEnabled", Boolean.toString (keyPadEnabled));
            SDLActivityExtItf.setZoomFactor (0, 0);
            zoomFactorV = zoomFactorH = null;
            settings.setSetting ("zoomFactorV", null);
            settings.setSetting ("zoomFactorH", null);
			return false;
		case MENU_CLICK_ON_SCREEN:
			clickOnScreenEnabled =  item.checked;
			SDLActivityExtItf.setMousePadClickOnScreenEnabled (clickOnScreenEnabled);
			settings.setSetting ("clickOnScreenEnabled", Boolean.toString (clickOnScreenEnabled));
			return false;

		case MENU_ZOOM_IN:
    		SDLActivityExtItf.clearScreen ();
			SDLActivityExtItf.setScreenFitZoomIn ();
			// The native side computes the new zoom; its factors are read back and stored.
			zoomFactorV = new Float (SDLActivityExtItf.getZoomFactorV ());
			zoomFactorH = new Float (SDLActivityExtItf.getZoomFactorH ());
			settings.setSetting ("zoomFactorV", Float.toString (zoomFactorV));
			settings.setSetting ("zoomFactorH", Float.toString (zoomFactorH));
			return false;

		case MENU_ZOOM_OUT:
    		SDLActivityExtItf.clearScreen ();
			SDLActivityExtItf.setScreenFitZoomOut ();
			zoomFactorV = new Float (SDLActivityExtItf.getZoomFactorV ());
			zoomFactorH = new Float (SDLActivityExtItf.getZoomFactorH ());
			settings.setSetting ("zoomFactorV", Float.toString (zoomFactorV));
			settings.setSetting ("zoomFactorH", Float.toString (zoomFactorH));
			return false;

		case MENU_ZOOM_OFF:
    		SDLActivityExtItf.clearScreen ();
			SDLActivityExtItf.setScreenFitZoomOff ();
			zoomFactorV = zoomFactorH = null;
			settings.setSetting ("zoomFactorV", null);
			settings.setSetting ("zoomFactorH", null);
			return false;

		case MENU_ZOOM_QUALITY:
			// The checked state is stored as 1 or 0.
			zoomQuality =  item.checked?1:0;
			SDLActivityExtItf.setZoomQuality (zoomQuality);
			settings.setSetting ("zoomQuality", Integer.toString (zoomQuality));
			return false;
			
		case MENU_PAD_BACK_COLOR:
			mousePadBackColor = item.checked;
			SDLActivityExtItf.setMousePadUseBackgroundColor (mousePadBackColor);
			settings.setSetting ("mousePadBackColor", Boolean.toString (mousePadBackColor));		
			return false;
			
		case MENU_DETECT_PAUSE:
			detectPause = item.checked;
			settings.setSetting ("detectPause", Boolean.toString (detectPause));		
			return false;
			
		case MENU_PIP:
			pipEnabled = item.checked;
			// Only the disabled state is stored as a string; enabled passes null, and onCreate
			// keeps the default true when the property is absent.
			settings.setSetting ("pipEnabled", pipEnabled?null:Boolean.toString (pipEnabled));		
			return false;
			
		case MENU_KEYBOARD:
			// The menu is marked not dismissable for the keyboard and quit entries.
			menu.dismissable=false;
			toggleSoftKeyboard ();
			return true;
		}
		return true;
	}

	@Override
	public void onMenuClosed (PopupMenu menu, boolean pending)
	{
		// A close that is not waiting for a reopen returns the menu to its root level.
		if (!pending)
			clearMenuState ();
	}
	
	@Override
	public Activity getActivity ()
	{
		return this;
	}

	public DialogHelper getToaster ()
	{
		return toaster;
	}

	@Override
	public SDLSurface createSurface ()
	{
		// The SDL surface is replaced by InputSurface, which handles keys, touch and pointer
		// capture here.
		return new InputSurface (getApplication ());
	}

	@Override
	public boolean dispatchKeyEvent (KeyEvent event)
	{
		int keyCode = event.getKeyCode ();
		// BACK from a captured mouse is swallowed
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (event.getSource () & InputDevice.SOURCE_MOUSE_RELATIVE) != 0 && keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.dispatchKeyEvent (event);
	}

	@Override
	public PointerIcon getSDLPointerIcon ()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			if (!cursorVisible)
			{
				// The hidden cursor is a single transparent pixel with its hotspot at 0,0. Below
				// API 24, null is returned.
				Bitmap bitmap = Bitmap.createBitmap (1, 1, Bitmap.Config.ARGB_8888);
				new Canvas (bitmap).drawColor (Color.TRANSPARENT);
				return PointerIcon.create (bitmap, 0f, 0f);
			}
			return PointerIcon.getSystemIcon (this, PointerIcon.TYPE_ARROW);
		}
		return null;
	}

	public String getAppName ()
	{
		return getResources ().getString (R.string.app_name);
	}

	public void setFullScreen (boolean fullScreen)
	{
		if (fullScreen)
			getWindow ().addFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow ().clearFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Layout is requested so the view picks up the changed full-screen flag.
		findViewById (android.R.id.content).requestLayout ();
	}

	@Override
	public void openOptionsMenu ()
	{
		menu.show ();
	}

	// BACK button opens the application menu
	@Override
	public void onBackPressed ()
	{
		menu.show ();
	}

	@Override
	public boolean onCreateOptionsMenu (Menu xmenu) 
	{
		menu.show ();
	    // Returning false keeps the system options menu from showing; the popup menu is shown
	    // instead.
	    return false;
	}

	@TargetApi(24)
	@Override
	public void onMultiWindowModeChanged (boolean isInMultiWindowMode)
	{
		SDLActivityExtItf.setMultiWindowMode (isInMultiWindowMode);
		// Full screen is dropped while in multi-window and restored on leaving it.
		setFullScreen (!isInMultiWindowMode);
	}

	@Override
	public void onUserLeaveHint ()
	{
		// Picture-in-picture is entered on leaving only when enabled and not already active.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && pipEnabled && !isInPictureInPictureMode ())
		{
			int w = SDLActivityExtItf.getSdlScreenW (true);
			int h = SDLActivityExtItf.getSdlScreenH (true);
			// Entered only when neither dimension is -1; the mouse pad is switched off first and
			// onPipPrepare runs before the mode switch.
			if (w != -1 && h != -1)
			{
				SDLActivityExtItf.setMousePadEnabled (false);
				onPipPrepare ();
				enterPictureInPictureMode (new PictureInPictureParams.Builder ().setAspectRatio (new Rational (w, h)).build ());
			}
		}
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		// Below API 26 the activity is never treated as in picture-in-picture.
		boolean inPip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? isInPictureInPictureMode () : false;
		// Focus changes reach SDL only from API 24; gaining focus always passes, losing it passes
		// only in multi-window with detectPause on and outside picture-in-picture. Example: losing
		// focus in a split screen with detectPause off is not forwarded.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (hasFocus || isInMultiWindowMode () && detectPause && !inPip))
			super.onWindowFocusChanged (hasFocus);
	}

	@Override
	public void setOrientationBis (int w, int h, boolean resizable, String hint)
	{
	}

	public boolean isInMultiWindowOrPipMode ()
	{
		// Below API 24 neither mode exists, so false.
		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= Build.VERSION_CODES.O)
			return isInMultiWindowMode () || isInPictureInPictureMode ();
		if (sdk >= Build.VERSION_CODES.N)
			return isInMultiWindowMode ();
		return false;
	}

	public boolean isAutoKeyRepeat ()
	{
		return autoKeyRepeat;
	}
	
	public boolean hasMousePad ()
	{
		return false;
	}
	public boolean hasKeyPad ()
	{
		return false;
	}
	
	public boolean supportsAutoKeyUp ()
	{
		return false;
	}
	
	public boolean supportsKeyboard ()
	{
		return true;
	}
	
	public boolean supportsMiscSettings ()
	{
		return true;
	}
	
	public boolean supportsZoomQuality ()
	{
		return true;
	}
	
	public boolean supportsMouse ()
	{
		return true;
	}

	@Override
	public boolean isRunInBackground ()
	{
		return runInBackground;
	}	
	
	public boolean needsInitialSetup ()
	{
		return false;
	}
	
	public void applyOrientationLock (boolean locked)
	{
		// A fixed manifest orientation is left unchanged in both directions.
		if (originalOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || originalOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			return;
		if (locked)
		{
	        Configuration config = getResources ().getConfiguration ();
	        // Locking pins the orientation the screen has now; an undefined orientation sets
	        // nothing.
	        switch (config.orientation)
			{
			  case Configuration.ORIENTATION_PORTRAIT:
				  setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				  break;
			  case Configuration.ORIENTATION_LANDSCAPE:
				  setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				  break;
			}
		}
		else
			setRequestedOrientation (originalOrientation);
	}

	public void onPrepareExit () throws Exception
	{
	}
	
	public void onMousePadChanged (boolean enabled)
	{
	}
	
	public void quitNative ()
	{
		handleNativeExit ();
	}

	/**
	 * The handler is created on the calling thread and used by onKey to post delayed key releases.
	 */
	public void setAutoKeyRepeat (boolean autoKeyRepeat)
	{
		this.autoKeyRepeat = autoKeyRepeat;
		if (autoKeyRepeat)
			keyRepeatHandler = new Handler ();
		else
			keyRepeatHandler = null;
	}
	
	protected class InputSurface extends SDLSurface
	{
		/**
		 * Gives the surface direct access to the enclosing activity.
		 */
		public final MainScreenActivity outer = MainScreenActivity.this;

		public InputSurface (Context context)
		{
			super (context);
		}

		@Override
		public void releaseMouseCapture ()
		{
			setMouseMode (1, false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				releasePointerCapture ();
		}

		@Override
		public void requestMouseCapture ()
		{
			// The pointer icon is set before capture so a hidden cursor takes effect.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				setPointerIcon (SDLActivity.mSingleton.getSDLPointerIcon ());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				requestPointerCapture ();
		}
		
		/**
		 * To process key events such as the "back" key.
		 */
		@Override
		public boolean onKey (View v, int keyCode, KeyEvent event)
		{
			// Looked up now for the ESC check below; it can be null.
			InputDevice device = InputDevice.getDevice(event.getDeviceId());

			boolean is_mouse = (event.getSource() & InputDevice.SOURCE_MOUSE) != 0;
			// A mouse BACK key becomes a secondary button press or release with no position.
			if (is_mouse && keyCode == KeyEvent.KEYCODE_BACK) {
				onNativeMouse(event.getAction() == KeyEvent.ACTION_DOWN ? MotionEvent.BUTTON_SECONDARY : 0,
					event.getAction(), -1.0f, -1.0f, isRelativeMouse());
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_MENU)
			{
		    	// The MENU key is consumed on both down and up.
		    	if (event.getAction() == KeyEvent.ACTION_UP)	// menu appears on key release
		    		menu.show ();
				return true;
			}

			// Volume keys are left to the system.
			if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || 
				event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
				return false;

			// Keyboard events and events with no source are handled here.
			if ((event.getSource() & InputDevice.SOURCE_KEYBOARD) != 0 || event.getSource() == 0)
			{
			  // BACK is sent as ESC when the device has an ESC key, otherwise left to the system
			  if (device != null && device.hasKeys(KeyEvent.KEYCODE_ESCAPE)[0]) {
				if (keyCode == KeyEvent.KEYCODE_BACK)
					keyCode = KeyEvent.KEYCODE_ESCAPE;
			  }
			  else if (keyCode == KeyEvent.KEYCODE_BACK)
				return false;

			  // In auto-release mode each press releases the held key. Example: A down presses A,
			  // holds it and posts a release 250 ms later; B down then releases A, presses B and
			  // holds it; B down again releases B and clears the hold.
			  if (autoKeyRepeat)
			  {
			    	if (event.getAction() == KeyEvent.ACTION_DOWN) 
			    	{ 
			    		// Pressing the held key again only releases it, with no new press.
			    		if (lastKeyCode != -1)
			    		{
			    			onNativeKeyUp (lastKeyCode);
			    			if (keyCode != lastKeyCode)
			    				onNativeKeyDown (keyCode);
			    		}
			    		else
			    			onNativeKeyDown (keyCode);
		    			
			    		// A new key is held with a KeyUpRunnable posted after 250 ms; a repeat of
			    		// the held key clears lastKeyCode.
			    		if (keyCode != lastKeyCode)
			    		{
			    			lastKeyCode = keyCode;
		    				keyRepeatHandler.postDelayed (new KeyUpRunnable (this), 250);
			    		}
			    		else
			    			lastKeyCode = -1;
			    		// Key-up events are consumed in this mode and not sent to SDL.
			    		return true;
			    	} 
			    	else if (event.getAction() == KeyEvent.ACTION_UP)
			    	{
			    		if (!autoKeyRepeat)
			    			onNativeKeyUp (keyCode);
			    		return true;
			    	}
			  }
			  else
			  {
			    	if (event.getAction() == KeyEvent.ACTION_DOWN) 
			    	{ 
			    		onNativeKeyDown (keyCode);
			    		return true;
			    	} 
			    	else if (event.getAction() == KeyEvent.ACTION_UP)
			    	{
			    		onNativeKeyUp (keyCode);
			    		return true;
			    	}
			  }
			}

			// Game controller keys go to the SDL controller manager; a result of 0 consumes the
			// event.
			if (SDLControllerManager.isDeviceSDLJoystick(event.getDeviceId())) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (SDLControllerManager.onNativePadDown(event.getDeviceId(), keyCode) == 0) {
						return true;
					}
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					if (SDLControllerManager.onNativePadUp(event.getDeviceId(), keyCode) == 0) {
						return true;
					}
				}
			}

			/* keycode mapping */
			if ((event.getSource() & InputDevice.SOURCE_KEYBOARD) != 0) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Text input events commit their character before the key press is sent.
					if (SDLActivity.isTextInputEvent(event)) {
						SDLInputConnection.nativeCommitText(String.valueOf((char) event.getUnicodeChar()), 1);
					}
					onNativeKeyDown(keyCode);
					return true;
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					onNativeKeyUp(keyCode);
					return true;
				}
			}
			if ((event.getSource() & InputDevice.SOURCE_MOUSE) != 0) {
				// mouse BACK/FORWARD key events are consumed without being forwarded
				if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_FORWARD)) {
					switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:
					case KeyEvent.ACTION_UP:
						return true;
					}
				}
			}

			// Event was not managed
			return false;
		}

		@TargetApi(24)
		@Override
	    public PointerIcon onResolvePointerIcon (MotionEvent event, int pointerIndex)
	    {
	      return SDLActivity.mSingleton.getSDLPointerIcon();
	    }
	    
		@Override
		public boolean onTouch (View v, MotionEvent event)
		{
      // From API 26 each touch requests pointer capture on the surface.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        requestPointerCapture ();
			int touchDevId = event.getDeviceId();
			final int pointerCount = event.getPointerCount();
			// touchId, pointerId, action, x, y, pressure
			int action = event.getActionMasked();
			int pointerFingerId;
			int pointerIndex;
			float x,y,p;

			// Mouse events are sent as mouse input only when SDL keeps mouse and touch apart.
			if( (event.getSource() == InputDevice.SOURCE_MOUSE || event.getSource() == (InputDevice.SOURCE_MOUSE | InputDevice.SOURCE_TOUCHSCREEN)) && SDLActivity.mSeparateMouseAndTouch ) 
			{
				int mouseButton = 1;
				try 
				{
					// The button state is read by reflection; if that fails, button 1 is sent.
					Method method = event.getClass().getMethod("getButtonState");
					mouseButton = (Integer) method.invoke(event); 	// update with the true button state 
				} 
				catch (Exception ignored) {}
				SDLGenericMotionListener_API12 motionListener = SDLActivity.getMotionListener();
				SDLActivity.onNativeMouse(mouseButton, action, motionListener.getEventX(event), motionListener.getEventY (event), motionListener.inRelativeMode ());
			} 
			else 
			{
				switch(action) 
				{
				case MotionEvent.ACTION_MOVE:
					for (int i = 0; i < pointerCount; i++) 
					{
						pointerFingerId = event.getPointerId(i);
						// Positions are normalised by the surface size, so x 540 on a 1080 px wide
						// surface gives 0.5.
						x = event.getX(i) / mWidth;
						y = event.getY(i) / mHeight;
						p = event.getPressure(i);
						if (p > 1.0f) 
							p = 1.0f;	// may be > 1 on uncalibrated screen
						SDLActivity.onNativeTouch(touchDevId, pointerFingerId, action, x, y, p);
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					// cancel is sent as an UP for every pointer
					for (int i = 0; i < pointerCount; i++) 
					{
						pointerFingerId = event.getPointerId(i);
						x = event.getX(i) / mWidth;
						y = event.getY(i) / mHeight;
						p = event.getPressure(i);
						if (p > 1.0f) 
							p = 1.0f;	// may be > 1 on uncalibrated screen
						SDLActivity.onNativeTouch(touchDevId, pointerFingerId, MotionEvent.ACTION_UP, x, y, p);
					}
					break;
					
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_UP:
					// Non primary pointer up/down
					if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_DOWN)
						pointerIndex = event.getActionIndex();
					else
						pointerIndex = 0;
					pointerFingerId = event.getPointerId(pointerIndex);
					x = event.getX(pointerIndex) / mWidth;
					y = event.getY(pointerIndex) / mHeight;
					p = event.getPressure(pointerIndex);
					if (p > 1.0f) 
						p = 1.0f;	// may be > 1 on uncalibrated screen
					SDLActivity.onNativeTouch(touchDevId, pointerFingerId, action, x, y, p);
					break;
	
				default:
					break;
				}
			}

			// Every touch event is consumed, including actions not listed above.
			return true;
		}

		@TargetApi(26)
		@Override
		public boolean onCapturedPointerEvent (MotionEvent event)
		{
			int buttonState = event.getButtonState ();
			// BACK button is reported as the secondary button
			if ((buttonState & MotionEvent.BUTTON_BACK) != 0)
				buttonState = buttonState & ~MotionEvent.BUTTON_BACK | MotionEvent.BUTTON_SECONDARY;
			// Captured events are always sent as relative mouse input, with the back bit remapped,
			// so back plus primary arrives as primary plus secondary.
			SDLActivity.onNativeMouse (buttonState, event.getActionMasked (), event.getX (), event.getY (), true);
			return true;
		}
	}
}
