/*
 * Shows the text input dialog again after a dismiss that InputOkListener marked as failed
 * validation. The flag is cleared first, so the dialog reopens only once per failure.
 */
package app.filechooser;

import android.content.DialogInterface;

public class InputDismissListener implements DialogInterface.OnDismissListener {
    public final TextInputBuilder builder;

    public InputDismissListener(TextInputBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The OK click runs before the dialog closes itself, so the flag set on a validation error
        // is already true when the dismiss arrives here.
        if (this.builder.dismissed) {
            this.builder.dismissed = false;
            this.builder.dialog.show();
        }
    }
}
