/*
 * Passes the raw item at the clicked index, not its display label, to the builder's onItemChosen,
 * then dismisses the dialog.
 */
package app.filechooser;

import android.content.DialogInterface;

public class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final SingleChoiceBuilder builder;

    public ChoiceClickListener(
            SingleChoiceBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(
            DialogInterface dialog,
            int which) {
        // The index comes from the list built from displayItems and is mapped back into items, so
        // both arrays must be the same length.
        builder.onItemChosen(builder.items[which].toString());
        dialog.dismiss();
    }
}
