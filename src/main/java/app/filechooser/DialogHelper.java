/*
 * Shows alert dialogs and toasts for one activity and keeps the latest instance in a static field.
 * showError, showMessage, showFatalError and showToast build their UI on the calling thread.
 * postToast and showBlockingMessage may be called from other threads and post ToastRunnable or
 * AlertRunnable to the main looper.
 */
package app.filechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

public final class DialogHelper {
    /**
     * Each constructor call overwrites it with the newest helper.
     */
    public static DialogHelper instance;

    public Activity activity;

    public Drawable infoIcon;

    public Drawable alertIcon;

    public Drawable errorIcon;


    public DialogHelper(Activity activity)
    {
        instance = this;
        this.activity = activity;
        infoIcon = activity.getApplicationContext().getDrawable(android.R.drawable.ic_dialog_info);
        alertIcon = activity.getApplicationContext().getDrawable(android.R.drawable.ic_dialog_alert);
        errorIcon = activity.getApplicationContext().getDrawable(android.R.drawable.ic_dialog_alert);
    }

    public void showError(String message) {
        new AlertDialog.Builder(activity)
                      .setTitle("ERROR")
                      .setIcon(alertIcon)
                      .setMessage(message)
                      .show();
    }

    public void showMessage(String message) {
        new AlertDialog.Builder(activity)
                      .setTitle("MESSAGE")
                      .setIcon(infoIcon)
                      .setMessage(message)
                      .setPositiveButton("Ok", new NoOpClickListener(this))
                      .show();
    }

    /**
     * Not cancellable, so only Ok, which finishes the activity, closes it.
     */
    public void showFatalError(String message) {
        new AlertDialog.Builder(activity)
                      .setTitle("FATAL ERROR")
                      .setIcon(errorIcon)
                      .setMessage(message)
                      .setCancelable(false)
                      .setPositiveButton("Ok", new FinishClickListener(this))
                      .show();
    }

    // "background" and "text" are ARGB colors; -1 keeps the system default.
    public void showToast(String message, boolean longDuration, int background, int text) {
        Toast toast = Toast.makeText(activity, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Color.WHITE is -1 as an int, so opaque white cannot be requested and keeps the default.
        if (background != -1)
            toast.getView().setBackgroundColor(background);
        if (text != -1) {
            TextView messageTextView = (TextView) (toast.getView().findViewById(android.R.id.message));
            messageTextView.setTextColor(text);
        }
        toast.show();
    }

    public void postToast( String msg, int level )
    {
        // Only levels 0, 1 and 2 show a toast.
        new Handler(activity.getMainLooper()).post(new ToastRunnable(this, level, msg));
    }


    // Shows the message on the UI thread and blocks until it is confirmed.
    public void showBlockingMessage( String message, int icon )
    {
        Handler uiHandler = new Handler(activity.getMainLooper());
        String lock = new String(); // Needs a lock object visible from 2 context (this and Runnable)

        // Posting while holding lock means Ok cannot notify before wait() releases the monitor, so
        // the wake-up is not missed.
        synchronized (lock)
        {
            uiHandler.post(new AlertRunnable(this, message, lock, icon));

            try {
                // Must run off the UI thread: the dialog is shown there, so waiting on it there
                // blocks it forever. An interrupt also ends the wait.
                lock.wait();
            } catch (InterruptedException e) {
            }
        }
    }
}
