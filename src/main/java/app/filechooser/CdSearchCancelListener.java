/*
 * Handles the cancel of the CD image chooser. It reaches the shortcut dialog through the chooser's
 * holder and host, clears its CD image and resets the search button icon to the CD drawable.
 */
package app.filechooser;

import android.content.DialogInterface;
import android.widget.ImageButton;

import app.config.ShortcutDialog;
import lb.myapp.ldosbox.R;

public class CdSearchCancelListener implements DialogInterface.OnCancelListener {

    public final FileChooser chooser;

    public CdSearchCancelListener(FileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ShortcutDialog shortcutDialog = this.chooser.holder.host.dialog;
        // Cancelling clears the chosen CD image and restores the search button icon before
        // closing.
        shortcutDialog.cdImage = null;
        ((ImageButton) shortcutDialog.findViewById(R.id.diagScCDSearch)).setImageResource(R.drawable.cdrom);
        // The chooser's own dialog is dismissed explicitly, after the shortcut dialog has been
        // reset.
        this.chooser.dialog.dismiss();
    }
}
