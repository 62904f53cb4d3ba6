/*
 * A Runnable that shows the given keyboard when it runs, as posted by PcKeyboard.showDelayed.
 */
package app.keyboard;

public class ShowKeyboardTask implements Runnable {
	public final PcKeyboard keyboard;
	
	public ShowKeyboardTask(PcKeyboard keyboard){
		this.keyboard=keyboard;
	}
	
    @Override
    public void run(){
    	keyboard.show();
    }
}
