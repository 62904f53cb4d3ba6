package app.config;

import java.io.File;

import app.filechooser.ConfigFile;
import lb.myapp.ldosbox.Ldosbox;

/**
 * Only the file and mount path reach ConfigFile; the Ldosbox argument is ignored.
 */
public class HardDiskDialog extends ConfigFile {
    public HardDiskDialog(Ldosbox ldosbox, File configFile, String mountPath) {
        super(configFile, mountPath);
    }
}
