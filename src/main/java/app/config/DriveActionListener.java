/*
 * Handles each button and check-box id of the mount-drive dialog for one drive slot. Toggle ids
 * keep the FAT, boot and geometry controls consistent with each other and the drive type; Execute
 * reads the widgets held in DriveDialogHelper, copies the settings into the slot, removes any
 * existing mount for the letter and mounts again; Geometry and Select Path open child dialogs that
 * report back through GeometryDialog and DrivePathCallback. Only an Execute that reaches a mount
 * or unmount returns true.
 */
package app.config;

import java.io.File;
import java.util.LinkedHashMap;

import app.filechooser.FileChooser;
import app.filechooser.ScreenDialog;

import lb.myapp.ldosbox.Ldosbox;
import lb.myapp.ldosbox.R;

public class DriveActionListener implements ScreenDialog.ItemCheckListener {

    public final DriveDialogHelper helper;
    public final Ldosbox.DriveSlot drive;

    public DriveActionListener(DriveDialogHelper helper, Ldosbox.DriveSlot driveSlot) {
        this.helper = helper;
        drive = driveSlot;
    }

    @Override
    public boolean onItemChecked(int id) {
        // Read once per click; it sets the chooser's directory mode and lets a directory HD mount
        // skip the FAT geometry check.
        boolean isdir = helper.pathGroup.getCheckedRadioButtonId() == R.id.diagDriveDir;
        switch (id) {
            // Boot and FAT exclude each other: ticking Boot clears and locks FAT, and unticking it
            // frees FAT again only for an HD drive.
            case R.id.diagDriveBoot:
                if (helper.bootCheck.isChecked()) {
                    helper.fatCheck.setChecked(false);
                    helper.fatCheck.setEnabled(false);
                } else if (drive.driveType == Ldosbox.DriveSlot.DriveType.HD) {
                    helper.fatCheck.setEnabled(true);
                }
                return false;
            // Clearing the path also forgets the entered geometry, so a later non-FAT or boot HD
            // image needs it again.
            case R.id.diagDriveClearPath:
                helper.pathField.setText("");
                drive.geometry.clear();
                return false;
            // Geometry, FAT and boot apply only to images, so directory mode resets and locks
            // them.
            case R.id.diagDriveDir:
                helper.pathField.setText("");
                drive.geometry.clear();
                helper.geometryButton.setEnabled(false);
                helper.fatCheck.setEnabled(false);
                helper.bootCheck.setChecked(false);
                helper.bootCheck.setEnabled(false);
                return false;
            case R.id.diagDriveExecute:
                // an empty path unmounts; otherwise the mount call depends on the drive type

                String path = helper.pathField.getText().toString();

                if (path.length() == 0 && drive.isMounted) {
                    helper.ldosbox.unmountDrive(drive, helper.setConfigCheck.isChecked());
                } else {
                    // oldMount carries only the drive letter, since drive gets the new settings
                    // before the old mount is removed.
                    Ldosbox.DriveSlot oldMount = new Ldosbox.DriveSlot();
                    oldMount.driveLetter = drive.driveLetter;
                    // Each type follows one order: copy the new settings into drive, unmount the
                    // old letter if mounted, then mount the updated slot.
                    switch (drive.driveType) {
                        case FLOPPY:
                            drive.imagePath = path;
                            drive.mountAsDirectory = isdir;
                            if (drive.isMounted) helper.ldosbox.unmountDrive(oldMount, helper.setConfigCheck.isChecked());
                            helper.ldosbox.mountFloppy(drive, helper.setConfigCheck.isChecked(), helper.bootCheck.isChecked());
                            break;
                        case HD:
                            // Both HD checks run before the slot is touched, so a refused mount
                            // leaves drive unchanged; e.g. an image with FAT unticked and no
                            // geometry stops here.
                            if (!isdir && !helper.fatCheck.isChecked() && drive.geometry.size() == 0) {
                                helper.ldosbox.getToaster().showMessage("Geometry must be specified if not FAT");
                                return false;
                            }
                            // A boot drive needs geometry whatever the FAT or directory setting.
                            if (helper.bootCheck.isChecked() && drive.geometry.size() == 0) {
                                helper.ldosbox.getToaster().showMessage("Geometry must be specified for a boot drive");
                                return false;
                            }
                            drive.imagePath = path;
                            drive.useFat = helper.fatCheck.isChecked();
                            drive.mountAsDirectory = isdir;
                            if (drive.isMounted) helper.ldosbox.unmountDrive(oldMount, helper.setConfigCheck.isChecked());
                            helper.ldosbox.mountHardDisk(drive, helper.setConfigCheck.isChecked(), helper.bootCheck.isChecked());
                            break;
                        case CDROM:
                            drive.imagePath = path;
                            drive.mountAsDirectory = isdir;
                            if (drive.isMounted) helper.ldosbox.unmountDrive(oldMount, helper.setConfigCheck.isChecked());
                            helper.ldosbox.mountCd(drive, helper.setConfigCheck.isChecked());
                            break;
                    }
                }
                // Reached after any unmount or mount, but not after a refused HD mount.
                helper.ldosbox.showDiskMenu();
                return true;
            // The same exclusion seen from FAT: ticking it clears and locks Boot, and unticking
            // frees Boot for every type but CDROM.
            case R.id.diagDriveFat:
                if (helper.fatCheck.isChecked()) {
                    helper.bootCheck.setChecked(false);
                    helper.bootCheck.setEnabled(false);
                } else if (drive.driveType != Ldosbox.DriveSlot.DriveType.CDROM) {
                    helper.bootCheck.setEnabled(true);
                }
                return false;
            case R.id.diagDriveGeometry:
                // The dialog edits a copy of the four geometry fields in this fixed order;
                // drive.geometry changes only when GeometryDialog confirms.
                LinkedHashMap editable = new LinkedHashMap();
                editable.put("Sect. Byte Size", drive.geometry.get("Sect. Byte Size"));
                editable.put("Sect. Per Head", drive.geometry.get("Sect. Per Head"));
                editable.put("Heads", drive.geometry.get("Heads"));
                editable.put("Cylinders", drive.geometry.get("Cylinders"));
                GeometryDialog g = new GeometryDialog(this, helper.ldosbox, editable);
                g.showEntries(editable);
                g.setTitle("Hard Disk Geometry");
                g.setIcon(R.drawable.disk);
                g.show();
                return false;
            case R.id.diagDriveImage:
                // Image mode clears the path; an HD gets boot, geometry and FAT enabled with FAT
                // ticked, other types get geometry disabled, and only a floppy also gets boot
                // enabled.
                helper.pathField.setText("");
                if (drive.driveType == Ldosbox.DriveSlot.DriveType.HD) {
                    helper.bootCheck.setEnabled(true);
                    helper.geometryButton.setEnabled(true);
                    helper.fatCheck.setEnabled(true);
                    helper.fatCheck.setChecked(true);
                } else {
                    helper.geometryButton.setEnabled(false);
                }
                if (drive.driveType == Ldosbox.DriveSlot.DriveType.FLOPPY) {
                    helper.bootCheck.setEnabled(true);
                }
                return false;
            case R.id.diagDriveSelectPath:
                String[] exts = null;
                // Any other type leaves exts null.
                switch (drive.driveType) {
                    case FLOPPY:
                        exts = new String[]{".ima", ".fd", ".img"};
                        break;
                    case HD:
                        exts = new String[]{".img", ".hd"};
                        break;
                    case CDROM:
                        exts = new String[]{".iso", ".cue"};
                        break;
                }
                // The chooser opens at helper.path, which DrivePathCallback sets to the last
                // chosen file; isdir is passed as replace, so a chosen directory overwrites the
                // path field.
                FileChooser chooser = new FileChooser(helper.ldosbox, new File(helper.path));
                chooser.setExtensions(exts);
                if (isdir) chooser.directoryMode = true;
                chooser.listener = new DrivePathCallback(this, isdir);
                chooser.fileIcon = helper.getDriveIcon(drive.driveType);
                chooser.titleIcon = helper.getDriveIcon(drive.driveType);
                chooser.show();
                return false;
            default:
                return false;
        }
    }
}
