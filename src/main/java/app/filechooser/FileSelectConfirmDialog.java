/*
 * Confirms the selection of a single file. A positive answer reports the file to the chooser's
 * listener; a negative answer or a cancel refreshes the list instead.
 */
package app.filechooser;

import android.content.Context;

import java.io.File;

public class FileSelectConfirmDialog extends FileChooser.ConfirmCallback {
    public final File file;
    public final FileItemClickListener owner;

    public FileSelectConfirmDialog(
            FileItemClickListener owner,
            Context context,
            File file) {
        // ConfirmCallback is an inner class of FileChooser, so the chooser is passed as its
        // enclosing instance through a qualified super call.
        owner.chooser.super(context);
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onConfirm(
            boolean positive) {
        if (positive) {
            this.owner.chooser.listener.onChosen(this.file);
        } else {
            // Refreshing on decline leaves the user in the file list to pick again.
            this.owner.chooser.refresh();
        }
    }

    @Override
    public void onCancel() {
        this.owner.chooser.refresh();
    }
}
