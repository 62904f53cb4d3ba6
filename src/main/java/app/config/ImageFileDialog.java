package app.config;

import java.io.File;

import app.filechooser.ConfigFile;
import lb.myapp.ldosbox.Ldosbox;

/**
 * Only the file and filter token reach ConfigFile; the Ldosbox argument is ignored.
 */
public class ImageFileDialog extends ConfigFile {
    public ImageFileDialog(Ldosbox ldosbox, File configFile, String filterToken) {
        super(configFile, filterToken);
    }
}
