/*
 * Stores the item picked in a single-choice list as the "core" config value and sets the
 * activity's configChanged flag.
 */
package app.config;

import android.content.Context;

import app.filechooser.SingleChoiceBuilder;

import lb.myapp.ldosbox.Ldosbox;

public class CoreListener extends SingleChoiceBuilder {
    public final Ldosbox ldosbox;

    public CoreListener(Ldosbox ldosbox, Context context) {
        super(context);
        this.ldosbox = ldosbox;
    }

    @Override
    public void onItemChosen(String str) {
        ldosbox.setConfigValue("core", str);
        ldosbox.configChanged = true;
    }
}
