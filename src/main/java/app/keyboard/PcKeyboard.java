/*
 * Drives an on-screen PC keyboard. It picks a layout XML for the screen, tracks Shift, Ctrl and
 * Alt on each side plus the three lock toggles, and turns presses into KeyEvents passed to the
 * host activity's dispatchKeyEvent. KeyListener calls pressKey on touch and releaseKey on lift,
 * and it switches modifierState and v1Layout. Every change to a modifier or lock flag is followed
 * by keyboardView.invalidate() so the view is redrawn. modifierState decides whether modifiers
 * latch and when they are released again.
 */
package app.keyboard;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;

import app.filechooser.MainScreenActivity;

import lb.myapp.ldosbox.R;
import lb.myapp.pckeyboard.PcKeyboardView;

public class PcKeyboard {
	/**
	 * NONE sends modifiers as ordinary keys. TRANS latches them until the next non-modifier key is
	 * released. PERM keeps them latched until the same modifier is pressed again, or until the
	 * mode moves on to NONE, which releases them all.
	 */
	public enum ModifierState { NONE,TRANS,PERM }
	public boolean fullLayoutEnabled=true;
	/**
	 * These latch flags are set only by pressKey while modifierState is not NONE, and they are
	 * cleared only by the matching release method.
	 */
	public boolean shiftLeft,shiftRight;
	public boolean ctrlLeft,ctrlRight;
	public boolean altLeft,altRight;
	/**
	 * Lock flags flip on every press of their key in any modifierState, and that press is still
	 * sent to the host.
	 */
	public boolean capsLock,numLock,scrollLock;
	public ModifierState modifierState;
	/**
	 * Selects the v1 or the v2 layout family in updateLayout; KeyListener's layout key flips it.
	 */
	public boolean v1Layout;
	public final MainScreenActivity host;
	/**
	 * Field initialisers run before the constructor body, so this listener already exists when the
	 * constructor registers it on the view.
	 */
	public KeyboardView.OnKeyboardActionListener keyActionListener=new KeyListener(this);
	public PcKeyboardView keyboardView;
	public Keyboard currentKeyboard;
	
	public PcKeyboard(MainScreenActivity host){
		this.host=host;

		// The host's layout must already hold a PcKeyboardView with id keyboardview; the view is
		// linked back to this object before any layout is loaded.
		keyboardView=(PcKeyboardView)host.findViewById(R.id.keyboardview);
		keyboardView.setPcKeyboard(this);
	    keyboardView.setOnKeyboardActionListener(keyActionListener);
	    keyboardView.setPreviewEnabled(false);
	    
	    // The defaults are set before updateLayout because it reads v1Layout; the keyboard starts
	    // in auto-release latching with the v1 family.
	    modifierState=ModifierState.TRANS;
	    v1Layout=true;
	    updateLayout();
	}
	
	/**
	 * The view is also disabled, and show re-enables it. A layout switch calls hide, updateLayout
	 * and show in that order.
	 */
	public void hide(){
		keyboardView.setVisibility(View.GONE);
		keyboardView.setEnabled(false);
	}
	
	/**
	 * A new Keyboard is built from the XML resource on each call and replaces currentKeyboard.
	 */
	public void setKeyboardLayout(int layoutId){
		currentKeyboard=new Keyboard(host,layoutId);
		keyboardView.setKeyboard(currentKeyboard);
	}
	
	/**
	 * Layout depends on v1/v2, orientation, screen diagonal and aspect (the _43 layouts for
	 * screens nearer 4:3); e.g. landscape v1 on a 10-inch 4:3 screen gets pc_keyboard_v1bs_43.
	 */
	public void updateLayout(){
		if(v1Layout){
			// Portrait v1 ignores the diagonal; only the aspect matters.
			if(host.isPortrait()){
				if(host.isStandardAspect())
					setKeyboardLayout(R.xml.pc_keyboard_v1_43);
				else
					setKeyboardLayout(R.xml.pc_keyboard_v1);
			}
			else{
				// Landscape v1 uses the bs layouts only above 9 inches; at 9.0 or less it falls
				// back to the plain v1 pair.
				if(host.getDiagonalInches()>9.0f){
					int layoutId=R.xml.pc_keyboard_v1bs;
					if(host.isStandardAspect())
						layoutId=R.xml.pc_keyboard_v1bs_43;
					
					setKeyboardLayout(layoutId);
				}
				else{
					if(host.isStandardAspect())
						setKeyboardLayout(R.xml.pc_keyboard_v1_43);
					else
						setKeyboardLayout(R.xml.pc_keyboard_v1);
				}
			}
		}
		else{
			if(host.isPortrait()){
				// Portrait v2 moves to the v2x layouts only above 6 inches, with aspect picking
				// the _43 variant. A 5.5-inch 4:3 portrait screen still gets pc_keyboard_v2,
				// because aspect is not checked there.
				if(host.getDiagonalInches()>6.0f){
					int layoutId=R.xml.pc_keyboard_v2x;
					if(host.isStandardAspect())
						layoutId=R.xml.pc_keyboard_v2x_43;
					
					setKeyboardLayout(layoutId);
				}
				else
					setKeyboardLayout(R.xml.pc_keyboard_v2);
			}
			else{
				// Landscape v2 follows the same 9-inch rule as landscape v1, but picks from the v2
				// layouts.
				if(host.getDiagonalInches()>9.0f){
					int layoutId=R.xml.pc_keyboard_v2bs;
					if(host.isStandardAspect())
						layoutId=R.xml.pc_keyboard_v2bs_43;
					
					setKeyboardLayout(layoutId);
				}
				else{
					if(host.isStandardAspect())
						setKeyboardLayout(R.xml.pc_keyboard_v2_43);
					else
						setKeyboardLayout(R.xml.pc_keyboard_v2);
				}
			}
		}

		// Whichever layout was set, the view is redrawn and told that its keyboard changed.
		keyboardView.invalidate();
		keyboardView.onKeyboardChanged();
	}
	
	public void pressKey(int keyCode){
		// Unless meta keys act as normal keys, a modifier is latched on the first press
		// and pressing a latched modifier again releases both sides
		if(modifierState!=ModifierState.NONE){
			boolean handled=false;
		    
		    // Each side is checked on its own. With shiftLeft latched, pressing right Shift
		    // latches shiftRight and sends its down event. Pressing left Shift again releases both
		    // sides instead.
		    if(keyCode==KeyEvent.KEYCODE_SHIFT_LEFT){
		    	if(shiftLeft){
		    		releaseShiftKeys();
		    		handled=true;
		    	}
		    	else{
		    		shiftLeft=true;
		    		keyboardView.invalidate();
		    	}
		    }
		    
			if(keyCode==KeyEvent.KEYCODE_SHIFT_RIGHT){
				if(shiftRight){
		    		releaseShiftKeys();
		    		handled=true;
				}
				else{
		    		shiftRight=true;
		    		keyboardView.invalidate();
				}
			}
			// A release ends the press here, so a second tap sends no ACTION_DOWN; a first tap
			// falls through and goes out as a key down.
			if(handled) return;
			
		    if(keyCode==KeyEvent.KEYCODE_CTRL_LEFT){
		    	if(ctrlLeft){
		    		releaseCtrlKeys();
		    		handled=true;
		    	}
		    	else{
		    		ctrlLeft=true;
		    		keyboardView.invalidate();
		    	}
		    }
		    
			if(keyCode==KeyEvent.KEYCODE_CTRL_RIGHT){
				if(ctrlRight){
		    		releaseCtrlKeys();
		    		handled=true;
				}
				else{
		    		ctrlRight=true;
		    		keyboardView.invalidate();
				}
			}
			if(handled) return;
			
		    if(keyCode==KeyEvent.KEYCODE_ALT_LEFT){
		    	if(altLeft){
		    		releaseAltKeys();
		    		handled=true;
		    	}
		    	else{
		    		altLeft=true;
		    		keyboardView.invalidate();
		    	}
		    }
		    
			if(keyCode==KeyEvent.KEYCODE_ALT_RIGHT){
				if(altRight){
		    		releaseAltKeys();
		    		handled=true;
				}
				else{
		    		altRight=true;
		    		keyboardView.invalidate();
				}
			}
			if(handled) return;
		}
		
		// Lock toggles apply in every modifierState, and the key is still forwarded below.
		if(keyCode==KeyEvent.KEYCODE_CAPS_LOCK){
			capsLock=!capsLock;
			keyboardView.invalidate();
		}
		if(keyCode==KeyEvent.KEYCODE_NUM_LOCK){
			numLock=!numLock;
			keyboardView.invalidate();
		}
		if(keyCode==KeyEvent.KEYCODE_SCROLL_LOCK){
			scrollLock=!scrollLock;
			keyboardView.invalidate();
		}
		
		// Send the key press to the host activity
		long eventTime=System.currentTimeMillis();
		// Repeat count, meta state, device id and scan code are all 0. Modifiers therefore reach
		// the host only as their own down and up events, never as meta bits on other keys.
		KeyEvent event=new KeyEvent(eventTime,eventTime,KeyEvent.ACTION_DOWN,keyCode,0,0,0,0,KeyEvent.FLAG_SOFT_KEYBOARD|KeyEvent.FLAG_KEEP_TOUCH_MODE,InputDevice.SOURCE_KEYBOARD);     
		host.dispatchKeyEvent(event);
	}
	
	/**
	 * The up event goes out first, then TRANS drops any latched modifiers. For example, tapping
	 * Shift then A sends Shift down, A down, A up, Shift up.
	 */
	public void releaseKey(int keyCode){
		long eventTime=System.currentTimeMillis();
		KeyEvent event=new KeyEvent(eventTime,eventTime,KeyEvent.ACTION_UP,keyCode,0,0,0,0,KeyEvent.FLAG_SOFT_KEYBOARD|KeyEvent.FLAG_KEEP_TOUCH_MODE,InputDevice.SOURCE_KEYBOARD);     
		host.dispatchKeyEvent(event);
		
		if(modifierState==ModifierState.TRANS){
			releaseShiftKeys();
			releaseCtrlKeys();
			releaseAltKeys();
		}
	}
	
	/**
	 * Only sides that are currently latched get an up event, so with nothing latched no event is
	 * sent; both sides share one timestamp.
	 */
	public void releaseShiftKeys(){
		long eventTime=System.currentTimeMillis();
		if(shiftLeft){
			shiftLeft=false;
			KeyEvent event=new KeyEvent(eventTime,eventTime,KeyEvent.ACTION_UP,KeyEvent.KEYCODE_SHIFT_LEFT,0,0,0,0,KeyEvent.FLAG_SOFT_KEYBOARD|KeyEvent.FLAG_KEEP_TOUCH_MODE,InputDevice.SOURCE_KEYBOARD);     
			host.dispatchKeyEvent(event);
			keyboardView.invalidate();
		}
		if(shiftRight){
			shiftRight=false;
			KeyEvent event=new KeyEvent(eventTime,eventTime,KeyEvent.ACTION_UP,KeyEvent.KEYCODE_SHIFT_RIGHT,0,0,0,0,KeyEvent.FLAG_SOFT_KEYBOARD|KeyEvent.FLAG_KEEP_TOUCH_MODE,InputDevice.SOURCE_KEYBOARD);     
			host.dispatchKeyEvent(event);
			keyboardView.invalidate();
		}
	}
	
	/**
	 * Works the same way as releaseShiftKeys, for the two Ctrl keys.
	 */
	public void releaseCtrlKeys(){
		long eventTime=System.currentTimeMillis();
		if(ctrlLeft){
			ctrlLeft=false;
			KeyEvent event=new KeyEvent(eventTime,eventTime,KeyEvent.ACTION_UP,KeyEvent.KEYCODE_CTRL_LEFT,0,0,0,0,KeyEvent.FLAG_SOFT_KEYBOARD|KeyEvent.FLAG_KEEP_TOUCH_MODE,InputDevice.SOURCE_KEYBOARD);     
			host.dispatchKeyEvent(event);
			keyboardView.invalidate();
		}
		if(ctrlRight){
			ctrlRight=false;
			KeyEvent event=new KeyEvent(eventTime,eventTime,KeyEvent.ACTION_UP,KeyEvent.KEYCODE_CTRL_RIGHT,0,0,0,0,KeyEvent.FLAG_SOFT_KEYBOARD|KeyEvent.FLAG_KEEP_TOUCH_MODE,InputDevice.SOURCE_KEYBOARD);     
			host.dispatchKeyEvent(event);
			keyboardView.invalidate();
		}
	}
	
	/**
	 * Works the same way as releaseShiftKeys, for the two Alt keys.
	 */
	public void releaseAltKeys(){
		long eventTime=System.currentTimeMillis();
		if(altLeft){
			altLeft=false;
			KeyEvent event=new KeyEvent(eventTime,eventTime,KeyEvent.ACTION_UP,KeyEvent.KEYCODE_ALT_LEFT,0,0,0,0,KeyEvent.FLAG_SOFT_KEYBOARD|KeyEvent.FLAG_KEEP_TOUCH_MODE,InputDevice.SOURCE_KEYBOARD);     
			host.dispatchKeyEvent(event);
			keyboardView.invalidate();
		}
		if(altRight){
			altRight=false;
			KeyEvent event=new KeyEvent(eventTime,eventTime,KeyEvent.ACTION_UP,KeyEvent.KEYCODE_ALT_RIGHT,0,0,0,0,KeyEvent.FLAG_SOFT_KEYBOARD|KeyEvent.FLAG_KEEP_TOUCH_MODE,InputDevice.SOURCE_KEYBOARD);     
			host.dispatchKeyEvent(event);
			keyboardView.invalidate();
		}
	}
	
	/**
	 * Makes the view visible, requests a fresh layout pass and re-enables the input that hide
	 * turned off.
	 */
	public void show(){
    	keyboardView.setVisibility(View.VISIBLE);
    	keyboardView.forceLayout();
    	keyboardView.setEnabled(true);
	}
	
	public void showDelayed(){
    	// new Handler() binds to the calling thread's Looper, so this must be called on a thread
    	// that has one, such as the UI thread. show then runs 100 ms later.
    	new Handler().postDelayed(new ShowKeyboardTask(this),100L);
	}
}
