/*
 * Builds the Ldosbox activity in Robolectric the way the launcher does, then acts on it as a user
 * would: key presses, menu row taps, and readouts of dialogs, toasts and the engine's command
 * line. Each launch first grants the listed permissions and empties the static SDLActivity
 * arguments, key events and commands. Without that reset, a previous run in the same JVM could
 * satisfy the wait that follows. The constructor idles the main looper until the engine has
 * arguments or the activity finishes, and every later action idles again so posted work has run
 * before the caller asserts.
 */
package lb.myapp.ldosbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.filechooser.PopupMenu;

/**
 * Starts Ldosbox as Android does and drives it as a user does: shared by the start and the tests.
 */
public final class AppRun {
	/**
	 * Granted to the application before the activity is built, so start-up finds them already
	 * held.
	 */
	public static final String[] PERMISSIONS = {
		"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
		"android.permission.VIBRATE", "android.permission.WAKE_LOCK",
		"android.permission.ACCESS_NETWORK_STATE", "android.permission.INTERNET",
		"com.android.launcher.permission.INSTALL_SHORTCUT" };

	/**
	 * Kept beside the activity so tests can drive lifecycle steps, such as configuration changes
	 * and user leaving, on the same instance.
	 */
	public final ActivityController<Ldosbox> controller;
	public final Ldosbox activity;

	private AppRun(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(PERMISSIONS);
		// The wait loop below uses arguments as its readiness signal, so it must be null before
		// the build.
		SDLActivity.arguments = null;
		SDLActivity.keyEvents.clear();
		SDLActivity.commands.clear();
		// setup() takes the activity through create, start and resume. setClass points the given
		// intent at Ldosbox, so callers may pass an intent with only action, category and extras.
		controller = Robolectric.buildActivity(Ldosbox.class, intent.setClass(app, Ldosbox.class)).setup();
		activity = controller.get();
		// the first-run install runs on its own thread and goes on through the main looper
		for (int i = 0; i < 500 && SDLActivity.arguments == null && !activity.isFinishing(); i++) {
			idle();
			// The real sleep gives the install thread wall-clock time, since idling the looper
			// only advances the simulated clock.
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		// One more idle runs whatever the last round posted.
		idle();
	}

	public static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	public static AppRun launch() {
		return new AppRun(launcherIntent());
	}

	public static AppRun launch(Intent intent) {
		return new AppRun(intent);
	}

	/**
	 * Advances the paused main looper by 300 ms of simulated time and runs every task due in that
	 * window, including delayed ones.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** BACK, as a user presses it on the screen. */
	public AppRun back() {
		return press(KeyEvent.KEYCODE_BACK);
	}

	/**
	 * Sends a down and then an up through the activity's own dispatch, then idles so any menu or
	 * dialog the key opens is showing before it returns this for chaining.
	 */
	public AppRun press(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
		return this;
	}

	public PopupMenu menu() {
		return activity.menu;
	}

	/** The titles the open menu page shows. */
	public List<String> items() {
		List<String> titles = new ArrayList<String>();
		for (PopupMenu.MenuItemImpl item : menu().items)
			titles.add(String.valueOf(item.getTitle()));
		return titles;
	}

	/** Taps the row of the open menu page with this title. */
	public AppRun tap(String title) {
		// A title missing from the page gives -1, and a hidden menu is rejected as well; the
		// failure message lists the titles present.
		int row = items().indexOf(title);
		if (row < 0 || !menu().shown)
			throw new AssertionError("no menu row " + title + " in " + items());
		ListView list = menu().dialog.getListView();
		// The row view is built fresh from the adapter, and row serves as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		idle();
		return this;
	}

	/** Opens the menu and taps through the titles, page by page. */
	public AppRun select(String... titles) {
		// MENU is pressed only while the menu is hidden. A call made while a page is open
		// therefore taps on from that page instead of starting at the top.
		if (!menu().shown)
			press(KeyEvent.KEYCODE_MENU);
		for (String title : titles)
			tap(title);
		return this;
	}

	public static Dialog lastDialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** What the screen shows: dialog titles and messages, toasts, the engine's command line. */
	public static List<String> screen() {
		List<String> lines = new ArrayList<String>();
		// Progress dialogs give only their title. Alert dialogs give title and message, with an
		// empty message when they have no message view. Other dialog types are left out.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof android.app.ProgressDialog)
				lines.add("progress: " + shadowOf(d).getTitle());
			else if (d instanceof AlertDialog) {
				TextView message = d.findViewById(android.R.id.message);
				lines.add("dialog: " + shadowOf((AlertDialog) d).getTitle() + " | " + (message == null ? "" : message.getText()));
			}
		}
		// Lists every toast shown in the application during the test, not only the latest.
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			lines.add("toast: " + ((TextView) t.getView()).getText());
		// The arguments are joined with single spaces; "not started" is shown while they are null.
		lines.add("engine: " + (SDLActivity.arguments == null ? "not started" : String.join(" ", SDLActivity.arguments)));
		return lines;
	}
}
