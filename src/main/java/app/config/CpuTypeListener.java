/*
 * Stores the item picked in a single-choice list as the "cputype" config value and sets the
 * activity's configChanged flag.
 */
package app.config;

import android.content.Context;

import app.filechooser.SingleChoiceBuilder;

import lb.myapp.ldosbox.Ldosbox;

public class CpuTypeListener extends SingleChoiceBuilder {
    public final Ldosbox ldosbox;

    public CpuTypeListener(Ldosbox ldosbox, Context context) {
        super(context);
        this.ldosbox = ldosbox;
    }

    @Override
    public void onItemChosen(String str) {
        ldosbox.setConfigValue("cputype", str);
        ldosbox.configChanged = true;
    }
}
