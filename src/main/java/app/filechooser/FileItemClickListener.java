/*
 * Reacts to a tap on a file-list entry. A directory becomes the chooser's new directory and the
 * list is refreshed. A file is either reported at once or first passed through a confirmation
 * dialog, depending on confirmSelection.
 */
package app.filechooser;

import android.content.DialogInterface;

import java.io.File;

public class FileItemClickListener implements DialogInterface.OnClickListener {
    public final FileChooser chooser;

    public FileItemClickListener(FileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(
            DialogInterface dialog,
            int which) {
        // The entry name is resolved through the chooser's getFile, so which is an index into
        // chooser.entries.
        File file = this.chooser.getFile(this.chooser.entries[which].name);
        if (file.isDirectory()) {
            // The directory must be set before refresh so that the list is rebuilt from the new
            // location.
            this.chooser.setDirectory(file);
            this.chooser.refresh();
        } else if (this.chooser.confirmSelection) {
            new FileSelectConfirmDialog(this, this.chooser.context, file).show();
        } else {
            this.chooser.listener.onChosen(file);
        }
    }
}
