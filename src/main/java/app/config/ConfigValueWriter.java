/*
 * Thin ConfigFile subclass with no members of its own, so every value edit it makes comes from
 * ConfigFile working on the given file and separator.
 */
package app.config;

import java.io.File;

import app.filechooser.ConfigFile;
import lb.myapp.ldosbox.Ldosbox;

/**
 * Sets and removes config values. Only the file and separator reach ConfigFile; the Ldosbox
 * argument is ignored.
 */
public class ConfigValueWriter extends ConfigFile {
    public ConfigValueWriter(Ldosbox ldosbox, File configFile, String separator) {
        super(configFile, separator);
    }
}
