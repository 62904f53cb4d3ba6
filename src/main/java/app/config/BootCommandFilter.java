package app.config;

import java.io.File;

import app.filechooser.ConfigFile;
import lb.myapp.ldosbox.Ldosbox;

/**
 * Matches boot commands and, when given a buffer, records which drive each one boots.
 */
public class BootCommandFilter extends ConfigFile {

    public final StringBuffer bootLetters;        // boot drive letters are appended to this

    public BootCommandFilter(Ldosbox ldosbox, File configFile, String filterKey, StringBuffer out) {
        super(configFile, filterKey);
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
        if (parts.length < 3) {
            // no "-l <drive>" given: counts as A
            bootLetters.append("A");
        } else if (parts[1].equals("-l")) {
            bootLetters.append(parts[2].toUpperCase());
        }
        // Each matching line appends, so two boot lines can leave e.g. "AC" in the buffer.
        return true;
    }
}
