/*
 * Decides which entries the chooser lists. Unreadable entries are always hidden. In directory mode
 * only directories pass. With a name filter, directories and that exact name pass. Otherwise
 * directories pass, along with files whose lower-cased name ends with a listed extension, or every
 * file when no list is set.
 */
package app.filechooser;

import java.io.File;
import java.io.FilenameFilter;

public class VisibleFileFilter implements FilenameFilter {
    public final FileChooser chooser;

    public VisibleFileFilter(FileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public boolean accept(
            File dir,
            String filename) {
        File sel = new File(dir, filename);

        // Unreadable entries are hidden whatever the mode.
        if (!sel.canRead()) return false;

        // The modes are checked in order, so directoryMode wins over a name filter and the name
        // filter wins over extensions.
        if (this.chooser.directoryMode) {
            return sel.isDirectory();
        } else if (this.chooser.nameFilter != null) {
            return sel.isDirectory() || filename.equals(this.chooser.nameFilter);
        } else {
            // Without an extension list every readable file is accepted
            boolean endsWith = this.chooser.extensions == null;

            if (this.chooser.extensions != null) {
                for (String ext : this.chooser.extensions) {
                    // The name is lower-cased before matching, so "GAME.ISO" matches ".iso", but
                    // an upper-case extension in the list never matches.
                    endsWith = filename.toLowerCase().endsWith(ext);

                    if (endsWith) break;
                }
            }

            return endsWith || sel.isDirectory();
        }
    }
}
