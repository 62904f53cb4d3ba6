/*
 * Wakes the thread waiting in showBlockingMessage; notify needs the lock's monitor to be held,
 * hence the synchronized block.
 */
package app.filechooser;

import android.content.DialogInterface;

public class NotifyClickListener implements DialogInterface.OnClickListener {
    public final AlertRunnable owner;

    public NotifyClickListener(AlertRunnable owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        synchronized (owner.lock) {
            owner.lock.notify();
        }
    }
}
