/*
 * Ok button listener that does nothing; AlertDialog closes the dialog itself after the click.
 */
package app.filechooser;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {

    public NoOpClickListener(DialogHelper owner) {
    }

    public void onClick(DialogInterface dialog, int whichButton) {
    }

}
