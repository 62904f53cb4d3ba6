/*
 * Overrides ConfigFile's isSpecialLine so that recognising a mount line for the chosen drive also
 * parses it into the DriveSlot. The parse tokenises the line, honouring quotes, and sorts the
 * tokens into option values and paths. From these it works out the drive type, the joined path,
 * the mount mode, the FAT flag and any geometry. Lines for other drives return false and leave the
 * slot untouched.
 */
package app.filechooser.config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.filechooser.ConfigFile;
import lb.myapp.ldosbox.Ldosbox;

/**
 * Finds the autoexec line mounting the given drive ("mount x dir [-t type]" or
 * "imgmount x|2|3 images -t type [-fs fat|none] [-size a,b,c,d]") and fills the slot from it.
 */
public class DriveMountEntry extends ConfigFile {
    public final String driveLetter;
    public final Ldosbox.DriveSlot slot;

    public DriveMountEntry(Ldosbox ldosbox, File configFile, String separator, String driveLetter, Ldosbox.DriveSlot slot) {
        super(configFile, separator);
        this.driveLetter = driveLetter;
        this.slot = slot;
    }

    @Override
    public boolean isSpecialLine(String line) {
        // Matched in lowercase, but paths are taken from the original case.
        line = line.trim().replaceAll("(\\s+)", " ");
        String lower = line.toLowerCase();
        String letter = driveLetter.toLowerCase();
        // images without FAT are mounted by BIOS number: C is 2, D is 3
        String number = null;
        // 'C' - 'A' is 2 and 'D' - 'A' is 3. Other letters match by letter only.
        if (driveLetter.equals("C") || driveLetter.equals("D")) number = "" + (driveLetter.charAt(0) - 'A');
        boolean dir;
        if (lower.startsWith("mount " + letter + " ")) {
            dir = true;
        } else if (lower.startsWith("imgmount " + letter + " ") || (number != null && lower.startsWith("imgmount " + number + " "))) {
            dir = false;
        } else {
            return false;
        }

        // Arguments after the drive; quoted names are kept whole and unquoted.
        String args = line.substring(line.indexOf(' ', line.indexOf(' ') + 1) + 1);
        List<String> tokens = new ArrayList<String>();
        String cur = "";
        boolean quoted = false;
        for (int i = 0; i < args.length(); i++) {
            char c = args.charAt(i);
            if (c == '"') {
                // Quotes toggle the state and are dropped, so "C:\my disk.img" becomes one token
                // without quotes.
                quoted = !quoted;
            } else if (c == ' ' && !quoted) {
                if (cur.length() > 0) tokens.add(cur);
                cur = "";
            } else {
                cur += c;
            }
        }
        if (cur.length() > 0) tokens.add(cur);

        List<String> paths = new ArrayList<String>();
        String type = null;
        String fs = null;
        String size = null;
        for (int i = 0; i < tokens.size(); i++) {
            String t = tokens.get(i).toLowerCase();
            String next = i + 1 < tokens.size() ? tokens.get(i + 1) : null;
            // Options are matched case-insensitively. An option with no value sets null and still
            // skips past the end.
            if (t.equals("-t")) {
                type = next == null ? null : next.toLowerCase();
                i++;
            } else if (t.equals("-fs")) {
                fs = next == null ? null : next.toLowerCase();
                i++;
            } else if (t.equals("-size")) {
                size = next;
                i++;
            } else {
                // Tokens other than options and their values count as paths, with their original
                // case.
                paths.add(tokens.get(i));
            }
        }

        if ("floppy".equals(type)) {
            slot.driveType = Ldosbox.DriveSlot.DriveType.FLOPPY;
        } else if ("cdrom".equals(type) || "iso".equals(type)) {
            slot.driveType = Ldosbox.DriveSlot.DriveType.CDROM;
        } else if ("hdd".equals(type)) {
            slot.driveType = Ldosbox.DriveSlot.DriveType.HD;
        } else if (driveLetter.equals("A")) {
            slot.driveType = Ldosbox.DriveSlot.DriveType.FLOPPY;
        } else if (driveLetter.equals("E")) {
            slot.driveType = Ldosbox.DriveSlot.DriveType.CDROM;
        } else {
            slot.driveType = Ldosbox.DriveSlot.DriveType.HD;
        }

        // A directory or hard disk image is one path (unquoted spaces belong to it); floppy and
        // CD images form the comma list the drive dialog shows.
        String sep = (dir || slot.driveType == Ldosbox.DriveSlot.DriveType.HD) ? " " : ",";
        String path = null;
        for (String p : paths) {
            // For example, "imgmount a one.img two.img -t floppy" gives "one.img,two.img". A hard
            // disk line like "imgmount 2 "C:\my disk.img" -t hdd" gives "C:\my disk.img".
            path = path == null ? p : path + sep + p;
        }
        slot.imagePath = path;
        slot.mountAsDirectory = dir;
        // True only for floppy or CD images listing two or more files.
        slot.hasMultipleImages = !dir && sep.equals(",") && paths.size() > 1;
        // imgmount defaults to FAT when -fs is not given
        slot.useFat = !dir && !"none".equals(fs);
        if (size != null) {
            String[] g = size.split(",");
            // Only a full four-part list such as "512,63,16,142" fills the geometry. Any other
            // size leaves the old entries as they were.
            if (g.length == 4) {
                slot.geometry.put("Sect. Byte Size", g[0]);
                slot.geometry.put("Sect. Per Head", g[1]);
                slot.geometry.put("Heads", g[2]);
                slot.geometry.put("Cylinders", g[3]);
            }
        }
        return true;
    }
}
