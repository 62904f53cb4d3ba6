/*
 * Turns a tapped row index into its key through KeyValueDialog.keyAt, reads that key's value from
 * the map given at construction, and passes both to onEntryChanged.
 */
package app.filechooser;

import java.util.LinkedHashMap;

public class EntryClickListener implements android.content.DialogInterface.OnClickListener {
    public final KeyValueDialog owner;
    public final LinkedHashMap map;


    public EntryClickListener(KeyValueDialog owner, LinkedHashMap map)
    {
        this.owner = owner;
        this.map = map;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int item)
    {
        String key = KeyValueDialog.keyAt(owner, item).toString();
        String value = (String) map.get(key);
        owner.onEntryChanged(key, value);
    }
}
