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

// Holds the mount-drive dialog's shared references and field handles, and sets up the dialog. Forwards clicks to DriveActionListener.
public class DriveDialogHelper {
    public Ldosbox ldosbox;

    public ScreenDialog dialog;
    public RadioGroup pathGroup;
    public EditText pathField;
    public CheckBox fatCheck;
    public CheckBox bootCheck;
    public CheckBox setConfigCheck;
    public Button geometryButton;
    public String path;
    public boolean bootDrive;

    public DriveDialogHelper(Activity activity, String driveName, Ldosbox.DriveSlot drive) {
        // The activity must be the Ldosbox instance, or this cast fails.
        this.ldosbox = (Ldosbox) activity;
        // File browsing starts at workDir for shortcuts, otherwise at the current working
        // directory.
        this.path = this.ldosbox.isShortcut ? this.ldosbox.workDir : this.ldosbox.getWorkingDir();
        // These are the control ids DriveActionListener switches on.
        int[] buttonIds = {R.id.diagDriveExecute, R.id.diagDriveSelectPath, R.id.diagDrivePathType, R.id.diagDriveFat, R.id.diagDriveBoot, R.id.diagDriveDir, R.id.diagDriveImage, R.id.diagDriveClearPath, R.id.diagDriveGeometry};
        Drawable d = getDriveIcon(drive.driveType);
        boolean isBootDrive = false;
        // set when this drive is the one the config boots from
        if (drive.driveType != Ldosbox.DriveSlot.DriveType.CDROM) {
            StringBuffer bootLetters = new StringBuffer();
            this.ldosbox.readConfigInto(bootLetters);
            // True only when the letters read are exactly this drive's letter, e.g. "C".
            isBootDrive = drive.driveLetter.equals(bootLetters.toString());
        }
        this.bootDrive = isBootDrive;
        this.dialog = new DriveDialog(this, activity, R.layout.drive, driveName, d, buttonIds, drive);
        this.dialog.showWithListener(new DriveActionListener(this, drive));
    }

    /**
     * Any type other than HD, FLOPPY or CDROM gets no icon.
     */
    public Drawable getDriveIcon(Ldosbox.DriveSlot.DriveType type) {
        switch (type) {
            case HD:
                return this.ldosbox.getDrawable(R.drawable.disk);
            case FLOPPY:
                return this.ldosbox.getDrawable(R.drawable.floppy);
            case CDROM:
                return this.ldosbox.getDrawable(R.drawable.cdrom);
            default:
                return null;
        }
    }
}
