/*
 * Finishes the helper's activity when clicked; showFatalError uses it so that its Ok button ends
 * the activity.
 */
package app.filechooser;

import android.content.DialogInterface;

public class FinishClickListener implements DialogInterface.OnClickListener {
    public final DialogHelper owner;

    public FinishClickListener(DialogHelper owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        owner.activity.finish();
    }

}
