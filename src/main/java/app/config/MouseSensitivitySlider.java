/*
 * Slider for mouse sensitivity: each value is applied through JavaInterfaceLdosbox at once and
 * stored as the sensitivity config value, but configChanged is not set.
 */
package app.config;

import android.content.Context;

import app.filechooser.RangeSliderDialog;

import lb.myapp.ldosbox.JavaInterfaceLdosbox;
import lb.myapp.ldosbox.Ldosbox;

public class MouseSensitivitySlider extends RangeSliderDialog {
    public final Ldosbox ldosbox;

    public MouseSensitivitySlider(Ldosbox ldosbox, Context context, int min, int max, int value) {
        super(context, min, max, value);
        this.ldosbox = ldosbox;
    }

    @Override
    public void onValueChanged(int i) {
        JavaInterfaceLdosbox.setMouseSensitivity(i);
        ldosbox.setConfigValue("sensitivity", "" + i);
    }
}
