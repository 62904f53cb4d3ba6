/*
 * Click listener that hands its EditConfig to the static EditConfig.save on any click.
 */
package app.config;

import android.view.View;

import lb.myapp.ldosbox.EditConfig;

public class SaveClickListener implements View.OnClickListener {

    public final EditConfig config;

    public SaveClickListener(EditConfig editConfig) {
        config = editConfig;
    }

    @Override
    public void onClick(View view) {
        EditConfig.save(config);
    }
}
