/*
 * Creates a new file or directory from the name the user typed. With an extension list, a name
 * whose last extension is not in the list gets the first listed extension. An existing name opens
 * a replace confirmation; otherwise the file or directory is created and reported. An IOException
 * is shown as a toast.
 */
package app.filechooser;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class NewFileCreator extends FileChooser.NameCallback {
    public final NewFileClickListener owner;

    public NewFileCreator(
            NewFileClickListener owner,
            Context context,
            String title) {
        owner.chooser.super(context, title);
        this.owner = owner;
    }

    @Override
    public void onNameEntered(
            String result) {
        try {
            // A null or empty name does nothing and the prompt simply closes.
            if (result != null && result.length() != 0) {
                if (this.owner.chooser.extensions != null) {
                    int idx;
                    String extension = null;
                    // Takes the text from the last dot on. For "disk.img" that is ".img"; a name
                    // without a dot gives null.
                    String lastExt = result.lastIndexOf('.') != -1 ? result.substring(result.lastIndexOf('.')) : null;
                    if (lastExt != null) {
                        for (String ex : this.owner.chooser.extensions) {
                            if (ex.equals(lastExt)) {
                                extension = lastExt;
                                break;
                            }
                        }
                    }
                    // The last extension is matched exactly, case included. With extensions
                    // {".iso", ".cue"}, "game.tar" becomes "game.iso" and "game" becomes
                    // "game.iso".
                    if (extension == null) {
                        extension = this.owner.chooser.extensions[0];
                        idx = result.lastIndexOf('.');
                        if (lastExt != null) {
                            result = result.substring(0, idx);
                        }
                        result += extension;
                    }
                }
                File newFile = new File(this.owner.chooser.currentDir, result);
                if (newFile.exists()) {
                    // An existing name is not created again; ReplaceConfirmDialog decides whether
                    // it is reported as the choice.
                    new ReplaceConfirmDialog(this, this.owner.chooser.context, newFile).show();
                } else {
                    // The listener is called only once the file or directory was created. A
                    // failure is shown instead.
                    boolean created;
                    if (this.owner.chooser.directoryMode) {
                        created = newFile.mkdir();
                    } else {
                        created = newFile.createNewFile();
                    }
                    if (!created) throw new IOException("Cannot create " + newFile);
                    this.owner.chooser.listener.onChosen(newFile);
                }
            }
        } catch (IOException exi) {
            Toast.makeText(this.owner.chooser.context, exi.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
