/*
 * Reports the chooser's current directory as the chosen result when the button is clicked.
 */
package app.filechooser;

import android.content.DialogInterface;

public class DefaultPathListener implements DialogInterface.OnClickListener {
    public final FileChooser chooser;

    public DefaultPathListener(FileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(
            DialogInterface dialog,
            int which) {
        this.chooser.listener.onChosen(this.chooser.currentDir);
    }
}
