package app.filechooser;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;

public class StorageRootListener implements DialogInterface.OnClickListener {
    public final FileChooser chooser;

    public StorageRootListener(FileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(
            DialogInterface dialog,
            int which) {
        // Cycles through the roots by rootNames.length, so rootDirs must be at least that long.
        // With 3 roots, index 2 wraps to 0.
        this.chooser.rootIndex = (this.chooser.rootIndex + 1) % this.chooser.rootNames.length;
        File newDir = this.chooser.rootDirs[this.chooser.rootIndex];
        // A null root falls back to external storage.
        if (newDir == null) {
            newDir = Environment.getExternalStorageDirectory();
        }

        this.chooser.setDirectory(newDir);

        this.chooser.refresh();
    }
}
