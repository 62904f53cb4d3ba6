/*
 * Runs on the UI thread for DialogHelper.showBlockingMessage and shows a modal alert titled with
 * the activity title. Touches outside cannot close it, and the back key goes to the activity
 * instead, so only Ok, through NotifyClickListener, wakes the thread waiting on lock.
 */
package app.filechooser;

import android.app.AlertDialog;

public class AlertRunnable implements Runnable {
    public final DialogHelper owner;
    public final String message;
    public final String lock;
    public final int iconRes;

    public AlertRunnable(DialogHelper owner, String message, String lock, int iconRes) {
        this.owner = owner;
        this.message = message;
        this.lock = lock;
        this.iconRes = iconRes;
    }

    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity)
                .setTitle(owner.activity.getTitle())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new NotifyClickListener(this));
        if(iconRes!=0) builder.setIcon(iconRes);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener(new BackKeyListener(this));
        alertDialog.show();
    }
}
