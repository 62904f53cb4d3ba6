/*
 * Text prompt whose accepted input goes straight into the config as the "cycles" value. The
 * emulator is then flagged as changed.
 */
package app.config;

import app.filechooser.TextInputBuilder;

import lb.myapp.ldosbox.Ldosbox;

/**
 * Number prompt for a custom cycles value, written to the config like the listed choices.
 */
public class CustomCyclesDialog extends TextInputBuilder {
    public final CpuCyclesListener parent;
    public final Ldosbox ldosbox;

    public CustomCyclesDialog(CpuCyclesListener parent, Ldosbox ldosbox, String value) {
        super(ldosbox, value);
        this.parent = parent;
        this.ldosbox = ldosbox;
        // numeric keyboard
        validateInput = true;
    }

    @Override
    public void onInputAccepted(String input) {
        // The text is stored as typed, with no range check here. The change flag is what marks the
        // config as edited.
        ldosbox.setConfigValue("cycles", input);
        ldosbox.configChanged = true;
    }
}
