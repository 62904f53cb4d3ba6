/*
 * Tests the popup menu: opening it with BACK or MENU, the submenu arrows on rows that lead to
 * further pages, BACK climbing one page per press until the menu closes, a tap outside closing it
 * from any depth, and the Quit confirmation. The menu is a dialog, so BACK is sent to the dialog
 * itself through menuBack, while arrowOf builds a row view from the dialog's adapter and asks
 * Robolectric which drawable resource fills its check-mark slot.
 */
package lb.myapp.ldosbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckedTextView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/** BACK as the open menu dialog receives it. */
	static void menuBack(AppRun run) {
		// Sent to the dialog, not the activity, because the open dialog receives the keys.
		run.menu().dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run.menu().dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppRun.idle();
	}

	/** The resource id of the drawable in a row's check-mark slot (the submenu arrow or none). */
	static int arrowOf(AppRun run, String title) {
		ListView list = run.menu().dialog.getListView();
		// Assumes run.items() lists titles in adapter order, so the index is also the row
		// position.
		int row = run.items().indexOf(title);
		CheckedTextView text = list.getAdapter().getView(row, null, list).findViewById(android.R.id.text1);
		// Robolectric's shadow records which resource the drawable came from, which lets the test
		// compare it with R.drawable.sdl_popup_submenu.
		return shadowOf(text.getCheckMarkDrawable()).getCreatedFromResId();
	}

	@Test
	public void backOrMenuOpensTheMenuPagesShowArrowsBackGoesUpAndOutsideTapCloses() {
		AppRun run = AppRun.launch();
		// The MENU key opens the same menu as BACK.
		run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		AppRun.idle();
		assertTrue(run.menu().shown && run.menu().dialog.isShowing());
		assertTrue(run.items().containsAll(java.util.Arrays.asList("Quit", "Run Options", "Settings", "Misc. Settings", "Keyboard")));
		assertEquals(R.drawable.sdl_popup_submenu, arrowOf(run, "Settings"));
		assertEquals(R.drawable.sdl_popup_submenu, arrowOf(run, "Misc. Settings"));
		// A leaf item such as Quit has no arrow.
		assertNotEquals(R.drawable.sdl_popup_submenu, arrowOf(run, "Quit"));
		menuBack(run);
		assertFalse(run.menu().shown);

		run.select("Settings", "Configuration");
		assertTrue(run.items().contains("Config. System"));
		// Each BACK climbs one page: Configuration to Settings, which lists Drives, then to the
		// root, which lists Quit, then closed.
		menuBack(run);
		assertTrue(run.items().contains("Drives"));
		menuBack(run);
		assertTrue(run.menu().shown && run.items().contains("Quit"));
		menuBack(run);
		assertFalse(run.menu().shown);

		run.select("Settings", "Options");
		assertTrue(run.items().contains("Fast Keyb. Open"));
		// ACTION_OUTSIDE at negative coordinates stands in for a tap outside the dialog; it closes
		// the whole menu even from a subpage.
		run.menu().dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
		AppRun.idle();
		assertFalse(run.menu().shown || run.menu().dialog.isShowing());
	}

	@Test
	public void quitAsksNoKeepsRunningYesExits() {
		AppRun run = AppRun.launch();
		run.select("Quit");
		AlertDialog quit = (AlertDialog) AppRun.lastDialog();
		assertEquals("Quit?", shadowOf(quit).getTitle());
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRun.idle();
		// No closes the question and keeps the activity running; only Yes finishes it.
		assertFalse(quit.isShowing() || run.activity.isFinishing());
		run.select("Quit");
		quit = (AlertDialog) AppRun.lastDialog();
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertTrue(run.activity.isFinishing());
	}
}
