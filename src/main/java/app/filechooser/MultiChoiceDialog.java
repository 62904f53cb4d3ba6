/*
 * Abstract dialog builder that shows a Map<String, Boolean> as checkbox rows. buildChoices fixes
 * the row order in keys, which ChoiceChangeListener uses to map a row to its key; toggles land in
 * selected, which OK passes to onChoicesConfirmed.
 */
package app.filechooser;

import android.app.AlertDialog;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class MultiChoiceDialog extends AlertDialog.Builder {
    public Map<String, Boolean> selected = new HashMap<String, Boolean>();
    public CharSequence keys[];

    public MultiChoiceDialog(Context context) {
        super(context);
    }

    public AlertDialog.Builder buildChoices(Map<String, Boolean> entries) {
        keys = entries.keySet().toArray(new CharSequence[0]);
        boolean s[] = new boolean[entries.size()];

        int i = 0;
        for (CharSequence key : keys) {
            // Every value must be non-null; unboxing a null Boolean throws NullPointerException.
            s[i++] = entries.get(key);
        }

        setPositiveButton("OK", new ConfirmChoicesListener(this));

        return setMultiChoiceItems(
                keys,
                s,
                new ChoiceChangeListener(this));
    }


    public abstract void onChoiceChanged(String key, boolean isChecked);

    public abstract void onChoicesConfirmed(Map<String, Boolean> selected);
}
