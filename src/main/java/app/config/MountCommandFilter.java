package app.config;

import java.io.File;

import app.filechooser.ConfigFile;
import lb.myapp.ldosbox.Ldosbox;

// Matches config lines that mount, boot from or switch to the given drive (mount, imgmount, boot -l, "x:").
public class MountCommandFilter extends ConfigFile {
    public final Ldosbox.DriveSlot drive;

    public MountCommandFilter(Ldosbox ldosbox, File file, String separator, Ldosbox.DriveSlot drive) {
        super(file, separator);
        this.drive = drive;
    }

    @Override
    public boolean isSpecialLine(String line) {
        // Normalized the same way as the other filters, so the drive letter is compared in
        // lowercase.
        line = line.trim().replaceAll("(\\s+)", " ").toLowerCase();
        String driveNumber;
        if (this.drive.driveLetter.equals("C") || this.drive.driveLetter.equals("D")) {
            // numeric form accepted by imgmount: C is 2, D is 3
            driveNumber = "" + (this.drive.driveLetter.charAt(0) - 'A');
        } else {
            driveNumber = null;
        }
        // For drive C this matches lines such as "mount c ...", "imgmount c ...", "imgmount 2
        // ...", "c:" and "boot -l c".
        if (line.startsWith("mount " + this.drive.driveLetter.toLowerCase()) || line.startsWith("imgmount " + this.drive.driveLetter.toLowerCase()) || line.startsWith(this.drive.driveLetter.toLowerCase() + ":") || (driveNumber != null && line.startsWith("imgmount " + driveNumber)) || line.startsWith("boot -l " + this.drive.driveLetter.toLowerCase())) {
            return true;
        }
        return false;
    }

    // A matched line gets no replacement.
    @Override
    public String rewriteLine(String line) {
        return null;
    }
}
