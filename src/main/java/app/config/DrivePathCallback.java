/*
 * Receives the file or directory picked in the drive dialog's chooser and writes it into the path
 * field, relative to the work directory.
 */
package app.config;

import java.io.File;

import app.filechooser.FileChooser;

import lb.myapp.ldosbox.Ldosbox;

public class DrivePathCallback implements FileChooser.FileListener {
    public final DriveActionListener dialog;
    public final boolean replace;

    public DrivePathCallback(DriveActionListener driveActionListener, boolean replace) {
        dialog = driveActionListener;
        this.replace = replace;
    }

    @Override
    public void onChosen(File file) {
        dialog.helper.path = file.getAbsolutePath();
        String filePath = dialog.helper.path.replace(dialog.helper.ldosbox.workDir + "/", "");
        // Directory picks, an empty field and HD drives replace the text; otherwise images are
        // appended comma-separated, e.g. a.img then a.img,b.img.
        if (replace || dialog.helper.pathField.getText().toString().length() == 0 || dialog.drive.driveType == Ldosbox.DriveSlot.DriveType.HD) {
            dialog.helper.pathField.setText(filePath);
        } else {
            dialog.helper.pathField.append("," + filePath);
        }
    }
}
