package app.config;

import java.io.File;
import java.util.Arrays;

import app.filechooser.ConfigFile;
import lb.myapp.ldosbox.Ldosbox;

/**
 * Matches boot commands and, when given a buffer, records which drive each one boots.
 */
public class BootCommandFilter extends ConfigFile {

    public final StringBuffer bootLetters;        // boot drive letters are appended to this

    public BootCommandFilter(Ldosbox ldosbox, File configFile, String separator, StringBuffer out) {
        super(configFile, separator);
        bootLetters = out;
    }

    @Override
    public boolean isSpecialLine(String line) {
        line = line.trim().replaceAll("(\\s+)", " ").toLowerCase();
        boolean matches = line.startsWith("boot");
        if (!matches) return false;
        // Without a buffer the filter only matches and records nothing.
        if (bootLetters == null) return true;
        String[] parts = line.split(" ");
        // "-l <drive>" may stand before or after the image names
        int option = Arrays.asList(parts).indexOf("-l");
        if (option < 0 || option + 1 >= parts.length) {
            // no "-l <drive>" given: counts as A
            bootLetters.append("A");
        } else {
            bootLetters.append(parts[option + 1].toUpperCase());
        }
        // Each matching line appends, so two boot lines can leave e.g. "AC" in the buffer.
        return true;
    }
}
