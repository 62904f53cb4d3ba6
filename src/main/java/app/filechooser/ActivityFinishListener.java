/*
 * Closes the given activity when the dialog button it is attached to is clicked; the button index
 * is ignored.
 */
package app.filechooser;

import android.app.Activity;
import android.content.DialogInterface;

public final class ActivityFinishListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public ActivityFinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
