/*
 * Thin ConfigFile subclass with no members of its own, so how values are read comes entirely from
 * ConfigFile on the given file and separator.
 */
package app.filechooser.config;

import java.io.File;

import app.filechooser.ConfigFile;
import lb.myapp.ldosbox.Ldosbox;

/**
 * Reads config values. Only the file and separator reach ConfigFile; the Ldosbox argument is
 * ignored.
 */
public class ConfigValueReader extends ConfigFile {
    public ConfigValueReader(Ldosbox ldosbox, File configFile, String separator) {
        super(configFile, separator);
    }
}
