/*
 * Slider dialog whose chosen integer is stored as the decimal string memsize config value and
 * flags the configuration as changed; min, max and start value go to RangeSliderDialog.
 */
package app.config;

import android.content.Context;

import app.filechooser.RangeSliderDialog;

import lb.myapp.ldosbox.Ldosbox;

public class MemorySizeSlider extends RangeSliderDialog {
    public final Ldosbox ldosbox;

    public MemorySizeSlider(Ldosbox ldosbox, Context context, int min, int max, int value) {
        super(context, min, max, value);
        this.ldosbox = ldosbox;
    }

    @Override
    public void onValueChanged(int i) {
        ldosbox.setConfigValue("memsize", "" + i);
        ldosbox.configChanged = true;
    }
}
