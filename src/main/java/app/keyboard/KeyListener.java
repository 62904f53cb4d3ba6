package app.keyboard;

import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;
import android.widget.Toast;

import app.keyboard.PcKeyboard.ModifierState;

/**
 * Turns soft keyboard press and release callbacks into PC key events; onKey, onText and swipes are
 * unused.
 */
public class KeyListener implements KeyboardView.OnKeyboardActionListener {
	public final PcKeyboard keyboard;
	
    public KeyListener(PcKeyboard keyboard){
    	this.keyboard=keyboard;
    }

    @Override 
    public void onKey(int primaryCode, int[] keyCodes) {
    	// Ignore
    }
    
    /**
     * Both special keys act only on release, so their press is swallowed here.
     */
    @Override 
    public void onPress(int primaryCode){
    	// Layout switch key
    	if(primaryCode==555001)
    		return;
    	
    	// Meta mode key
    	if(primaryCode==555002)
    		return;

    	keyboard.pressKey(primaryCode);
    }
    
    @Override 
    public void onRelease(int primaryCode){    	
    	// Layout switch key
    	if(primaryCode==555001){
    		// Hidden and shown again around the layout change so the view is laid out afresh.
    		keyboard.v1Layout=!keyboard.v1Layout;

    		keyboard.hide();
    		keyboard.updateLayout();
    		keyboard.show();
    		
    		return;
    	}
    	
    	// Meta mode key cycles NONE -> TRANS -> PERM -> NONE
    	if(primaryCode==555002){
    		switch(keyboard.modifierState){
    		case TRANS:
    			keyboard.modifierState=ModifierState.PERM;
    			Toast.makeText(keyboard.host,"Meta keys NO auto release",Toast.LENGTH_SHORT).show();
    			break;
    		case PERM:
    			keyboard.modifierState=ModifierState.NONE;
    			Toast.makeText(keyboard.host,"Meta keys as normal keys",Toast.LENGTH_SHORT).show();
    			// Leaving latch mode sends releases for any modifier still held so none stays
    			// stuck down.
    			keyboard.releaseShiftKeys();
    			keyboard.releaseCtrlKeys();
    			keyboard.releaseAltKeys();
    			break;
    		case NONE:
    			keyboard.modifierState=ModifierState.TRANS;
    			Toast.makeText(keyboard.host,"Meta keys auto release",Toast.LENGTH_SHORT).show();
    		    break;
    		}
    		return;
    	}
    	
    	// While latching is on, the release of the left/right Shift, Ctrl and Alt keys is held
    	// back, so the modifier stays down until pressKey or releaseKey lets it go.
    	switch(primaryCode){
    	case KeyEvent.KEYCODE_SHIFT_LEFT:
    	case KeyEvent.KEYCODE_SHIFT_RIGHT:
    	case KeyEvent.KEYCODE_CTRL_LEFT:
    	case KeyEvent.KEYCODE_CTRL_RIGHT:
    	case KeyEvent.KEYCODE_ALT_LEFT:
    	case KeyEvent.KEYCODE_ALT_RIGHT:
    		if(keyboard.modifierState!=ModifierState.NONE)
    			return;
    			
    		break;
    	}
    	
    	keyboard.releaseKey(primaryCode);
    }
    
    @Override 
    public void onText(CharSequence text){
    	// Ignore
    }
    
    @Override 
    public void swipeRight() {
    	// Ignore
    }
    
    @Override 
    public void swipeLeft() {
    	// Ignore
    }
    
    @Override 
    public void swipeDown() {
    	// Ignore
    }
    
    @Override 
    public void swipeUp(){
    	// Ignore
    }
}
