/*
 * Opens a name prompt titled with the chooser's default file name when the new-file button is
 * clicked.
 */
package app.filechooser;

import android.content.DialogInterface;

public class NewFileClickListener implements DialogInterface.OnClickListener {
    public final FileChooser chooser;

    public NewFileClickListener(FileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(
            DialogInterface dialog,
            int which) {
        new NewFileCreator(this, this.chooser.context, this.chooser.defaultFileName).show();
    }
}
