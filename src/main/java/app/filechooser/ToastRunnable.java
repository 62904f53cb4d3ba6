/*
 * Shows a short toast with colors picked by mode: 1 gives black on yellow and 2 gives white on
 * red, and any value other than 0, 1 or 2 shows nothing.
 */
package app.filechooser;

import android.graphics.Color;

public class ToastRunnable implements Runnable {
    public final DialogHelper owner;
    public final int mode;
    public final String message;

    public ToastRunnable(DialogHelper owner, int mode, String msg)
    {
        this.owner = owner;
        this.mode = mode;
        this.message = msg;
    }

    public void run()
    {
        switch( mode )
        {
        case 0:
            // Color.WHITE equals -1, which showToast treats as keep default, so both colors stay
            // the system's.
            owner.showToast(message, false, Color.WHITE, Color.WHITE);
            break;
        case 1:
            owner.showToast(message, false, Color.YELLOW, Color.BLACK);
            break;
        case 2:
            owner.showToast(message, false, Color.RED, Color.WHITE);
            break;

        }
    }
}
