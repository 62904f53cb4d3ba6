package app.filechooser;

import android.content.DialogInterface;

public class HiddenToggleListener implements DialogInterface.OnClickListener {
    public final FileChooser chooser;

    public HiddenToggleListener(FileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(
            DialogInterface dialog,
            int which) {
       // Toggles directoryMode, switching the listing between directories only and files.
       chooser.directoryMode =chooser.directoryMode ^true;

        // Setting the same directory again reloads its listing before the refresh.
        this.chooser.setDirectory(this.chooser.currentDir);

        this.chooser.refresh();
    }
}
