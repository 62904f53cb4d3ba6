package app.filechooser;

import android.content.DialogInterface;
import android.widget.ImageButton;

import app.config.ActivityHolder;
import app.config.MainScreen;
import lb.myapp.ldosbox.R;

public class CdSearchCancelListener implements DialogInterface.OnCancelListener {

    public final FileChooser chooser;

    public CdSearchCancelListener(FileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The chooser's holder must be an ActivityHolder, or this cast throws.
        MainScreen activity = ((ActivityHolder) this.chooser.holder).screen.activity;
        // Cancelling clears the chosen CD drive and restores the search button icon before
        // closing.
        activity.cdDrive = null;
        ((ImageButton) activity.findViewById(R.id.diagScCDSearch)).setImageResource(R.drawable.cdrom);
        this.chooser.cdSearchDialog.dismiss();
    }
}
