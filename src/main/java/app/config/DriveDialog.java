/*
 * Mount-drive dialog for one drive slot: once shown, it stores its widgets in the shared
 * DriveDialogHelper and sets their starting state from the slot, the helper's boot flag and the
 * app's autoexec flag. DriveActionListener later reads and changes those same widgets through the
 * helper.
 */
package app.config;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.filechooser.ScreenDialog;

import lb.myapp.ldosbox.Ldosbox;
import lb.myapp.ldosbox.R;

public class DriveDialog extends ScreenDialog {
    public final DriveDialogHelper helper;
    public final Ldosbox.DriveSlot drive;

    public DriveDialog(DriveDialogHelper helper, Activity activity, int layoutId, String title, Drawable icon, int[] ids, Ldosbox.DriveSlot drive) {
        super(activity, layoutId, title, icon, ids);
        this.helper = helper;
        this.drive = drive;
    }

    @Override
    public void initContent() {
        // The helper's widget fields stay null until this runs, yet DriveActionListener and
        // DrivePathCallback use them.
        helper.pathGroup = (RadioGroup) findViewById(R.id.diagDrivePathType);
        helper.pathField = (EditText) findViewById(R.id.diagDrivePaths);
        helper.fatCheck = (CheckBox) findViewById(R.id.diagDriveFat);
        helper.bootCheck = (CheckBox) findViewById(R.id.diagDriveBoot);
        helper.setConfigCheck = (CheckBox) findViewById(R.id.diagDriveSetConfig);
        helper.geometryButton = (Button) findViewById(R.id.diagDriveGeometry);
        if (drive.imagePath != null) {
            helper.pathField.setText(drive.imagePath);
        }
        // A directory mount disables FAT, boot and geometry, which apply only to images.
        if (drive.mountAsDirectory) {
            helper.pathGroup.check(R.id.diagDriveDir);
            helper.fatCheck.setEnabled(false);
            helper.bootCheck.setEnabled(false);
            helper.geometryButton.setEnabled(false);
        } else {
            helper.pathGroup.check(R.id.diagDriveImage);
            // Boot and FAT exclude each other, so a boot drive starts with Boot ticked and FAT
            // locked; otherwise FAT mirrors the slot's useFat.
            if (helper.bootDrive) {
                helper.bootCheck.setChecked(true);
                helper.fatCheck.setEnabled(false);
            } else {
                helper.fatCheck.setChecked(drive.useFat);
            }
            if (drive.driveType == Ldosbox.DriveSlot.DriveType.HD) {
                helper.geometryButton.setEnabled(true);
            } else {
                helper.geometryButton.setEnabled(false);
            }
        }
        // These type checks run after the branches above and override them: a CD-ROM never offers
        // boot or FAT, a floppy never offers FAT.
        if (drive.driveType == Ldosbox.DriveSlot.DriveType.CDROM) {
            helper.bootCheck.setEnabled(false);
            helper.fatCheck.setEnabled(false);
        }
        if (drive.driveType == Ldosbox.DriveSlot.DriveType.FLOPPY) {
            helper.fatCheck.setEnabled(false);
        }
        // With autoexec present the save-to-config box is forced on and locked.
        if (helper.ldosbox.hasAutoexec) {
            helper.setConfigCheck.setChecked(true);
            helper.setConfigCheck.setEnabled(false);
        }
    }
}
