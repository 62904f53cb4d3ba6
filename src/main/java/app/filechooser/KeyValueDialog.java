/*
 * Abstract builder that lists a LinkedHashMap as key = value rows; row taps reach onEntryChanged
 * and Ok reaches onConfirm. show records the created dialog so that updateEntry can dismiss it,
 * change the map and show a rebuilt dialog.
 */
package app.filechooser;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class KeyValueDialog extends AlertDialog.Builder {
    public static CharSequence keyAt(KeyValueDialog owner, int i)
    {
        CharSequence s[];

        // Rebuilt on each call; insertion order makes index i the i-th row from showEntries.
        s = owner.entries.keySet().toArray(new CharSequence[0]);

        return s[i];
    }

    public LinkedHashMap<String, String> entries;
    public AlertDialog dialog;

    public KeyValueDialog(Context context)
    {
        super(context);
    }


    public AlertDialog.Builder showEntries(LinkedHashMap<String, String> entries)
    {
        this.entries = entries;

        List<String> items = new ArrayList<String>();

        for (CharSequence key : entries.keySet())
        {
            String value = entries.get(key);
            // A null value shows nothing after the equals sign.
            if( value == null ) value = "";

            items.add(key + " = " + value);
        }

        setPositiveButton("Ok", new ConfirmClickListener(this));

        return setItems(
                items.toArray(new CharSequence[0]),
                new EntryClickListener(this, entries)
        );
    }

    public void updateEntry(String key, String value)
    {
        dialog.dismiss();
        // Needs a prior show(). A null key shows the same rows again, and a null value removes the
        // key's row.
        if( key != null )
        {
            if( value != null )
            {
                // An existing key keeps its position; a new key becomes the last row.
                entries.put(key, value);
                showEntries(entries);
            } else {
                entries.remove(key);
                showEntries(entries);
            }
        }
        show();
    }


    @Override
    public AlertDialog show()
    {
        return dialog = super.show();
    }


    public abstract void onEntryChanged(String key, String value);
    public abstract void onConfirm();
}
