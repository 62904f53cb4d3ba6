/*
 * Builds a standard single-choice dialog from a list of raw items with optional display labels.
 * The item equal to the given selection is preselected. A click passes the raw item, as a string,
 * to the subclass's onItemChosen through ChoiceClickListener.
 */
package app.filechooser;

import android.app.AlertDialog;
import android.content.Context;

public abstract class SingleChoiceBuilder extends AlertDialog.Builder {

    public CharSequence[] items;
    public CharSequence[] displayItems;

    public SingleChoiceBuilder(Context context) {
        super(context);
    }

    public AlertDialog.Builder setSingleChoice(CharSequence[] items,CharSequence selected) {
        return setSingleChoice(items,null,selected);
    }

    public AlertDialog.Builder setSingleChoice(
            CharSequence[] items,
            CharSequence[] displayItems,
            CharSequence selected) {
        this.items = items;
        // With no labels given the raw items are shown as they are.
        this.displayItems = displayItems==null?items:displayItems;

        int selectedIndex = -1;

        // A null selection or one not in items leaves selectedIndex at -1, so nothing is checked.
        // With items {"a", "b"} and "b" the index is 1.
        for (int i = 0; selected!=null && i < items.length; i++) {
            if (items[i].equals(selected)) {
                selectedIndex = i;
                break;
            }
        }

        // The labels are what the list shows, but the listener maps the clicked index back into
        // items.
        return this.setSingleChoiceItems(this.displayItems,selectedIndex,new ChoiceClickListener(this));
    }

    public abstract void onItemChosen(String item);
}
