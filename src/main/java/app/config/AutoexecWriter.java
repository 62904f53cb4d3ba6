/*
 * Thin ConfigFile subclass with no members of its own, so every way it edits the autoexec comes
 * from ConfigFile working on the given file and separator.
 */
package app.config;

import java.io.File;

import app.filechooser.ConfigFile;
import lb.myapp.ldosbox.Ldosbox;

/**
 * Puts lines into the config's autoexec. Only the file and separator reach ConfigFile; the
 * Ldosbox argument is ignored.
 */
public class AutoexecWriter extends ConfigFile {
    public AutoexecWriter(Ldosbox ldosbox, File configFile, String separator) {
        super(configFile, separator);
    }
}
