/*
 * Button listener on the chooser's "Folders" button. It switches the chooser into directory mode,
 * lists the current directory again and shows the dialog again.
 */
package app.filechooser;

import android.content.DialogInterface;

public class DirectoryModeListener implements DialogInterface.OnClickListener {
    public final FileChooser chooser;

    public DirectoryModeListener(FileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(
            DialogInterface dialog,
            int which) {
       // Toggles directoryMode, switching the listing between directories only and files.
       chooser.directoryMode = !chooser.directoryMode;

        // Setting the same directory again reloads its listing before the refresh.
        this.chooser.setDirectory(this.chooser.currentDir);

        // After the toggle, refresh() offers "Select" with DefaultPathListener in place of
        // "Folders". From then on this listener is no longer attached.
        this.chooser.refresh();
    }
}
