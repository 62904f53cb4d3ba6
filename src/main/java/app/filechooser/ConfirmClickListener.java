/*
 * Calls the owning KeyValueDialog's onConfirm when its Ok button is pressed; AlertDialog's own
 * button handling then closes the dialog.
 */
package app.filechooser;

import android.content.DialogInterface;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final KeyValueDialog owner;

    public ConfirmClickListener( KeyValueDialog owner )
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int item)
    {
        owner.onConfirm();
    }
}
