/*
 * Single-choice list for CPU cycles: a preset label is translated through valueMap into the cycles
 * config value, while "Custom Value" opens a text dialog seeded with the current value.
 */
package app.config;

import android.app.AlertDialog;
import android.content.Context;

import app.filechooser.SingleChoiceBuilder;

import java.util.Map;

import lb.myapp.ldosbox.Ldosbox;
import lb.myapp.ldosbox.R;

public class CpuCyclesListener extends SingleChoiceBuilder {
    public final Ldosbox ldosbox;
    public final String value;
    public final Map valueMap;

    public CpuCyclesListener(Ldosbox ldosbox, Context context, String cycles, Map map) {
        super(context);
        this.ldosbox = ldosbox;
        value = cycles;
        valueMap = map;
    }

    @Override
    public void onItemChosen(String str) {
        // This path returns without writing any value or setting configChanged.
        if (str.equals("Custom Value")) {
            AlertDialog.Builder builder = new CustomCyclesDialog(this, Ldosbox.getInstance(), value);
            builder.setTitle(ldosbox.appTitle + " - CPU Cycles");
            builder.setMessage("CPU cycles");
            builder.setIcon(R.drawable.cycles);
            builder.show();
            return;
        }
        // A label absent from valueMap writes null.
        ldosbox.setConfigValue("cycles", (String) valueMap.get(str));
        ldosbox.configChanged = true;
    }
}
