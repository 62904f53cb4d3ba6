/*
 * ConfigFile subclass that recognises any "mixer master" line and replaces it with one carrying
 * the stored volume for both channels.
 */
package app.filechooser.config;

import java.io.File;

import app.filechooser.ConfigFile;
import lb.myapp.ldosbox.Ldosbox;

/**
 * Rewrites the autoexec "mixer master" line to the given volume.
 */
public class MixerMasterEntry extends ConfigFile {
    public final int value;

    public MixerMasterEntry(Ldosbox ldosbox, File configFile, String separator, int value) {
        super(configFile, separator);
        this.value = value;
    }

    @Override
    public boolean isSpecialLine(String line) {
        // Matching is done on a normalised copy, so "  MIXER   Master 80:80" matches too.
        line = line.trim().replaceAll("(\\s+)", " ").toLowerCase();
        return line.startsWith("mixer master");
    }

    // Same form as the line Ldosbox adds when the config has none.
    @Override
    public String rewriteLine(String line) {
        // The old line is ignored entirely. A value of 70 gives "mixer master 70:70 /noshow".
        return "mixer master " + value + ":" + value + " /noshow";
    }
}
