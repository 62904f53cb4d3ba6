/*
 * Handles row taps in a StyledChoiceBuilder list. Taps on disabled items are ignored and leave the
 * dialog open. Any other tap records the item as the selection, reports it and closes the dialog.
 */
package app.filechooser;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

public class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
    public final StyledChoiceBuilder builder;
    public final AlertDialog dialog;

    public ChoiceItemClickListener(StyledChoiceBuilder builder, AlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent,
            View view,
            int pos,
            long id) {
        CharSequence item = builder.items[pos];

        Boolean check = this.builder.enabledItems.get(item);

        // Only an explicit false in enabledItems blocks the tap; null counts as enabled.
        if (check!=null && !check) return;

        // Storing the selection first means ChoiceAdapter checks this item if the list is drawn
        // again.
        this.builder.selected = item;
        this.builder.onItemChosen(item.toString());
        this.dialog.dismiss();
    }
}
