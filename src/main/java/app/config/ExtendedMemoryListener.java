/*
 * Applies the XMS, EMS and UMB boxes of a multi-choice dialog to the xms, ems and umb config
 * values once the choices are confirmed.
 */
package app.config;

import android.content.Context;

import app.filechooser.MultiChoiceDialog;

import java.util.Iterator;
import java.util.Map;

import lb.myapp.ldosbox.Ldosbox;

public class ExtendedMemoryListener extends MultiChoiceDialog {

    public final Ldosbox ldosbox;

    public ExtendedMemoryListener(Ldosbox ldosbox, Context context) {
        super(context);
        this.ldosbox = ldosbox;
    }

    @Override
    public void onChoiceChanged(String str, boolean b) {
    }

    @Override
    public void onChoicesConfirmed(Map<String, Boolean> map) {
        // An empty result writes nothing and leaves configChanged untouched.
        if (map.size() == 0) {
            return;
        }
        Iterator<String> mapIterator = map.keySet().iterator();
        while (mapIterator.hasNext()) {
            String next = mapIterator.next();
            // Other keys are ignored; each value is written as true or false, and a null Boolean
            // here would throw NullPointerException.
            if (next.equals("XMS")) {
                ldosbox.setConfigValue("xms", map.get(next).equals(true) ? "true" : "false");
            } else if (next.equals("EMS")) {
                ldosbox.setConfigValue("ems", map.get(next).equals(true) ? "true" : "false");
            } else if (next.equals("UMB")) {
                ldosbox.setConfigValue("umb", map.get(next).equals(true) ? "true" : "false");
            }
        }
        ldosbox.configChanged = true;
    }
}
