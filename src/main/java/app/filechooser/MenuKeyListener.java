/*
 * Marks the menu cancelled on any back key event and returns false, so the dialog still handles
 * back and dismisses, letting MenuDismissListener report a cancel.
 */
package app.filechooser;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class MenuKeyListener implements DialogInterface.OnKeyListener {
    public final PopupMenu menu;

    public MenuKeyListener(PopupMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            menu.cancelled = true;
        }
        return false;
    }
}
