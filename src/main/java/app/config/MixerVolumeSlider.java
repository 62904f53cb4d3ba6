/*
 * Slider for master mixer volume: each new value goes to JavaInterfaceLdosbox at once and to
 * ldosbox.setMixerMaster, without touching the configChanged flag.
 */
package app.config;

import android.content.Context;

import app.filechooser.RangeSliderDialog;

import lb.myapp.ldosbox.JavaInterfaceLdosbox;
import lb.myapp.ldosbox.Ldosbox;

public class MixerVolumeSlider extends RangeSliderDialog {
    public final Ldosbox ldosbox;

    public MixerVolumeSlider(Ldosbox ldosbox, Context context, int min, int max, int value) {
        super(context, min, max, value);
        this.ldosbox = ldosbox;
    }

    @Override
    public void onValueChanged(int i) {
        JavaInterfaceLdosbox.setMixerMasterVol(i);
        ldosbox.setMixerMaster(i);
    }
}
