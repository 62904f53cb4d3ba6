/*
 * Reports each checkbox toggle to onChoiceChanged, then records it in selected as a toggle: a
 * present key is removed and an absent one is added. Checking a and then unchecking it leaves a
 * out.
 */
package app.filechooser;

import android.content.DialogInterface;

public class ChoiceChangeListener implements DialogInterface.OnMultiChoiceClickListener {
    public final MultiChoiceDialog owner;

    public ChoiceChangeListener(MultiChoiceDialog owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        String key = owner.keys[which].toString();
        owner.onChoiceChanged(key, isChecked);
        if (owner.selected.remove(key) == null) {
            owner.selected.put(key, isChecked);
        }
    }
}
