/*
 * Dismisses the dialog whose button was clicked, such as the Close button of WebPageDialog.
 */
package app.filechooser;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(WebPageDialog owner)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
