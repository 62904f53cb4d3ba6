/*
 * Key/value list of the four hard-disk geometry fields, editing a copy of the drive's geometry;
 * each tapped entry opens a ValueDialog, and confirming replaces the slot's geometry with the
 * copy.
 */
package app.config;

import android.content.Context;

import app.filechooser.KeyValueDialog;

import java.util.LinkedHashMap;

import lb.myapp.ldosbox.R;

public class GeometryDialog extends KeyValueDialog {
    public final DriveActionListener owner;
    public final LinkedHashMap geometry;

    public GeometryDialog(DriveActionListener driveActionListener, Context context, LinkedHashMap geometry) {
        super(context);
        owner = driveActionListener;
        this.geometry = geometry;
    }

    @Override
    public void onEntryChanged(String key, String value) {
        show();
        ValueDialog valueDialog = new ValueDialog(this, owner.helper.ldosbox, value, key);
        // Entries accept unsigned whole numbers with no range limit.
        valueDialog.validateInput = true;
        valueDialog.useDecimal = false;
        valueDialog.signedNumber = false;
        valueDialog.rangeCheck = false;
        valueDialog.setTitle("Hard Disk Geometry");
        valueDialog.setMessage(key);
        valueDialog.setIcon(R.drawable.disk);
        valueDialog.show();
    }

    @Override
    public void onConfirm() {
        // Cleared first, so the slot holds exactly the edited copy's keys.
        owner.drive.geometry.clear();
        owner.drive.geometry.putAll(geometry);
    }
}
