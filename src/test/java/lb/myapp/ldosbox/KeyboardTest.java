/*
 * Robolectric tests of the on-screen PC keyboard. Each test launches the app through AppRun, opens
 * the keyboard from the menu, simulates touches at key centres, and reads back what the engine
 * received from the static SDLActivity.keyEvents list. keys() drains that shared list, so a test
 * calls it once before touching keys to throw away events left from startup. The tests also cover
 * the cycle of meta-key latch modes, swapping layouts, and how the keyboard options choose between
 * the PC keyboard and the system soft keyboard when BACK is pressed.
 */
package lb.myapp.ldosbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.keyboard.PcKeyboard;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
	/** Touches the key with this code on the PC keyboard: down, then up. */
	static void touch(PcKeyboard kb, int code) {
		// Scans only the layout now shown and matches on a key's first code, so a code that exists
		// only in the other layout is not found.
		for (Keyboard.Key k : kb.currentKeyboard.getKeys())
			if (k.codes[0] == code) {
				long t = SystemClock.uptimeMillis();
				// Aims at the key's centre so the touch lands inside that key's bounds; a key at
				// x=10 with width 40 is hit at x=30.
				float x = k.x + k.width / 2f, y = k.y + k.height / 2f;
				// The down and up share one down time and are 50 ms apart, which the view reads as
				// a single short tap.
				kb.keyboardView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				kb.keyboardView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
				return;
			}
		// Reached only when the current layout has no such key, so a test aimed at the wrong
		// layout fails here instead of passing silently.
		throw new AssertionError("no key " + code);
	}

	/** The key events the engine got since the last call, as "+code" (down) and "-code" (up). */
	static List<String> keys() {
		List<String> out = new ArrayList<String>();
		// A first element of 0 is read as a down; any other value is read as an up.
		for (int[] e : SDLActivity.keyEvents)
			out.add((e[0] == 0 ? "+" : "-") + e[1]);
		// Clearing makes each call return only the events since the previous call; the list is
		// static, so it also holds events from earlier launches in the same run.
		SDLActivity.keyEvents.clear();
		return out;
	}

	/**
	 * Looks only at the current layout, which is how the layout test tells which layout is active.
	 */
	static boolean has(PcKeyboard kb, int code) {
		for (Keyboard.Key k : kb.currentKeyboard.getKeys())
			if (k.codes[0] == code)
				return true;
		return false;
	}

	@Test
	public void keyboardItemTogglesThePcKeyboardWhoseKeysReachTheEngine() {
		AppRun run = AppRun.launch();
		PcKeyboard kb = run.activity.keypad;
		// The keyboard is hidden at start and only the Keyboard menu item shows it.
		assertEquals(View.GONE, kb.keyboardView.getVisibility());
		run.select("Keyboard");
		assertEquals(View.VISIBLE, kb.keyboardView.getVisibility());
		// Drops events queued during launch so the next check sees only the tap.
		keys();
		touch(kb, 45); // Q
		assertEquals(List.of("+45", "-45"), keys());
		run.select("Keyboard");
		assertEquals(View.GONE, kb.keyboardView.getVisibility());
	}

	@Test
	public void metaKeyCyclesLatchModesAndLayoutKeySwapsLayouts() {
		AppRun run = AppRun.launch();
		PcKeyboard kb = run.activity.keypad;
		run.select("Keyboard");
		keys();
		// auto release: Shift stays down until the next key is up
		touch(kb, 59);
		touch(kb, 45);
		// Shift's down comes before Q's and its up after Q's up, so the engine sees a shifted Q
		// from two separate taps.
		assertEquals(List.of("+59", "+45", "-45", "-59"), keys());
		// no auto release: Shift stays down past the next key, until pressed again
		touch(kb, 555002);
		assertEquals("Meta keys NO auto release", AppRun.lastToast());
		touch(kb, 59);
		touch(kb, 45);
		touch(kb, 59);
		assertEquals(List.of("+59", "+45", "-45", "-59"), keys());
		// leaving it releases what is latched; then meta keys are normal keys
		touch(kb, 113);
		touch(kb, 555002);
		assertEquals("Meta keys as normal keys", AppRun.lastToast());
		touch(kb, 59);
		assertEquals(List.of("+113", "-113", "+59", "-59"), keys());
		touch(kb, 555002);
		assertEquals("Meta keys auto release", AppRun.lastToast());
		// A third press returns to auto release, so the modes form a cycle of three, and TRANS is
		// the state it ends in.
		assertEquals(PcKeyboard.ModifierState.TRANS, kb.modifierState);

		assertTrue(has(kb, 45));
		touch(kb, 555001);
		assertFalse(has(kb, 45));
		assertTrue(has(kb, 131)); // F1
		assertEquals(View.VISIBLE, kb.keyboardView.getVisibility());
		touch(kb, 555001);
		assertTrue(has(kb, 45));
		// Empty because neither the mode key nor the layout key sends anything to the engine.
		assertTrue(keys().isEmpty());
	}

	@Test
	public void keyboardOptionsAreKeptAndPcKeyboardOffUsesTheSystemKeyboard() {
		AppRun run = AppRun.launch();
		run.select("Settings", "Options");
		// The Options page lists exactly these three items, in this order.
		assertEquals(List.of("PC Keyboard", "Fast Keyb. Open", "Full Keypad"), run.items());
		// on, off, on by default: each flipped
		assertTrue(JavaInterfaceLdosbox.defaultKeypad);
		run.tap("PC Keyboard").tap("Fast Keyb. Open").tap("Full Keypad");
		assertEquals("Long Press Back for Menu", AppRun.lastToast());
		assertFalse(JavaInterfaceLdosbox.defaultKeypad);

		// Set back to true before relaunch; reading false afterwards shows the value comes from
		// saved options, not from the static.
		JavaInterfaceLdosbox.defaultKeypad = true;
		run = AppRun.launch();
		assertFalse(JavaInterfaceLdosbox.defaultKeypad);
		run.select("Settings", "Options");
		for (app.filechooser.PopupMenu.MenuItemImpl item : run.menu().items)
			assertEquals(item.getTitle().toString(), item.getTitle().equals("Fast Keyb. Open"), item.checked);
		run.menu().dialog.cancel(); // a tap outside
		AppRun.idle();
		InputMethodManager imm = run.activity.getSystemService(InputMethodManager.class);
		// The starting soft-input state is recorded because the checks below compare against it
		// instead of assuming hidden.
		boolean soft = shadowOf(imm).isSoftInputVisible();
		// Fast Keyb. Open: BACK opens the (system) keyboard, a long BACK the menu
		run.back();
		assertFalse(run.menu().shown);
		assertTrue(soft != shadowOf(imm).isSoftInputVisible());
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		run.activity.dispatchKeyEvent(down);
		// A repeat with FLAG_LONG_PRESS 600 ms after the down stands in for a held BACK.
		run.activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, down.getEventTime() + 600, 1, KeyEvent.FLAG_LONG_PRESS));
		run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppRun.idle();
		assertTrue(run.menu().shown);
		assertTrue(soft != shadowOf(imm).isSoftInputVisible());
		// With PC Keyboard off, the Keyboard item hides the PC keyboard view and returns the
		// system keyboard to its starting state.
		run.tap("Keyboard");
		assertEquals(View.GONE, run.activity.keypad.keyboardView.getVisibility());
		assertTrue(soft == shadowOf(imm).isSoftInputVisible());
	}
}
