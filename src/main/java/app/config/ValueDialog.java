/*
 * Text input for one geometry field: an accepted string goes back to the owning GeometryDialog
 * through updateEntry under this field's key.
 */
package app.config;

import android.content.Context;

import app.filechooser.TextInputBuilder;

public class ValueDialog extends TextInputBuilder {
    public final GeometryDialog owner;
    public final String key;

    public ValueDialog(GeometryDialog geometryDialog, Context context, String value, String key) {
        super(context, value);
        owner = geometryDialog;
        this.key = key;
    }

    @Override
    public void onInputAccepted(String str) {
        owner.updateEntry(key, str);
    }
}
