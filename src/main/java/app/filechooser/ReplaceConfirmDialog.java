/*
 * Asks whether an existing file picked as a new name should be used. A positive answer reports
 * that file unchanged; a negative answer or a cancel refreshes the chooser.
 */
package app.filechooser;

import android.content.Context;

import java.io.File;

public class ReplaceConfirmDialog extends FileChooser.ConfirmCallback {
    public final File file;
    public final NewFileCreator owner;

    public ReplaceConfirmDialog(
        NewFileCreator owner,
        Context context,
        File file) {
        // The chooser is reached through the NewFileCreator and its click listener and passed as
        // the enclosing instance of the inner ConfirmCallback class.
        owner.owner.chooser.super(context);
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onConfirm(
        boolean positive) {
        if (positive) {
            // The file already exists and is not recreated; it is only handed to the listener.
            this.owner.owner.chooser.listener.onChosen(this.file);
        } else {
            this.owner.owner.chooser.refresh();
        }
    }

    @Override
    public void onCancel() {
        this.owner.owner.chooser.refresh();
    }
}
