package app.filechooser;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back key on the blocking alert goes to the activity and is consumed. The alert stays open and
 * the waiting thread stays blocked.
 */
public class BackKeyListener implements DialogInterface.OnKeyListener {
    public final AlertRunnable owner;

    public BackKeyListener( AlertRunnable owner )
    {
        this.owner = owner;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK )
        {
            // The listener sees both the press and the release; one back press is passed on.
            if( event.getAction() == KeyEvent.ACTION_UP )
                owner.owner.activity.onBackPressed();
            return true;
        }
        return false;
    }
}
