/*
 * Keyboard view that mirrors PcKeyboard's modifier and lock flags onto the matching keys' on
 * state. updateKeyStates copies the flags and reports whether anything changed. onDraw runs it
 * before every draw, and onKeyboardChanged runs it after a layout switch, so the lit keys follow
 * PcKeyboard without it pushing state here. Until setPcKeyboard is called, no key is touched.
 */
package lb.myapp.pckeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.KeyEvent;

import app.keyboard.PcKeyboard;

/**
 * KeyboardView that lights the Shift, Ctrl, Alt and lock keys from the PcKeyboard's state.
 */
public class PcKeyboardView extends KeyboardView {
	private PcKeyboard pcKeyboard;

	public PcKeyboardView(Context context, AttributeSet attrs){
		super(context,attrs);
	}

	public void setPcKeyboard(PcKeyboard pcKeyboard){
		this.pcKeyboard=pcKeyboard;
	}

	/**
	 * Called after a new layout is set, so its keys start with the current state.
	 */
	public void onKeyboardChanged(){
		updateKeyStates();
		invalidateAllKeys();
	}

	@Override
	public void onDraw(Canvas canvas){
		// PcKeyboard only calls invalidate(), which does not redraw the key buffer, so redraw
		// all keys when a key's state changed.
		if(updateKeyStates())
			invalidateAllKeys();
		super.onDraw(canvas);
	}

	/**
	 * Sets each modifier and lock key's on state; returns whether any key changed.
	 */
	private boolean updateKeyStates(){
		Keyboard keyboard=getKeyboard();
		// Without a PcKeyboard or a layout there is nothing to mirror, so the result is
		// "unchanged".
		if(pcKeyboard==null || keyboard==null)
			return false;

		boolean changed=false;
		for(Keyboard.Key key:keyboard.getKeys()){
			boolean on;
			// Only a key's first code is checked. Keys with other codes keep their on state
			// through the continue below.
			switch(key.codes[0]){
			case KeyEvent.KEYCODE_SHIFT_LEFT: on=pcKeyboard.shiftLeft; break;
			case KeyEvent.KEYCODE_SHIFT_RIGHT: on=pcKeyboard.shiftRight; break;
			case KeyEvent.KEYCODE_CTRL_LEFT: on=pcKeyboard.ctrlLeft; break;
			case KeyEvent.KEYCODE_CTRL_RIGHT: on=pcKeyboard.ctrlRight; break;
			case KeyEvent.KEYCODE_ALT_LEFT: on=pcKeyboard.altLeft; break;
			case KeyEvent.KEYCODE_ALT_RIGHT: on=pcKeyboard.altRight; break;
			case KeyEvent.KEYCODE_CAPS_LOCK: on=pcKeyboard.capsLock; break;
			case KeyEvent.KEYCODE_NUM_LOCK: on=pcKeyboard.numLock; break;
			case KeyEvent.KEYCODE_SCROLL_LOCK: on=pcKeyboard.scrollLock; break;
			default: continue;
			}
			// Only real changes count, so a draw after Caps Lock turns on lights the key once, and
			// later draws skip the full redraw.
			if(key.on!=on){
				key.on=on;
				changed=true;
			}
		}
		return changed;
	}
}
