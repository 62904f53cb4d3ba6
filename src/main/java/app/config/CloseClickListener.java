/*
 * Dialog click listener that calls finish on the held EditConfig for any button index it receives.
 */
package app.config;

import android.content.DialogInterface;

import lb.myapp.ldosbox.EditConfig;

public class CloseClickListener implements DialogInterface.OnClickListener {

    public final EditConfig config;

    public CloseClickListener(EditConfig editConfig) {
        config = editConfig;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        config.finish();
    }
}
