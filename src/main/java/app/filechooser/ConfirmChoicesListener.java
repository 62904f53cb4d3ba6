/*
 * On OK, hands selected, which holds only keys toggled an odd number of times, to
 * onChoicesConfirmed and then dismisses the dialog.
 */
package app.filechooser;

import android.content.DialogInterface;

public class ConfirmChoicesListener implements DialogInterface.OnClickListener {
    public final MultiChoiceDialog owner;

    public ConfirmChoicesListener(MultiChoiceDialog owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        owner.onChoicesConfirmed(owner.selected);
        dialog.dismiss();
    }
}
