/*
 * On dismiss, marks the menu unshown, requests a rebuild if dismissable, and tells onMenuClosed
 * whether it was cancelled or closed. If pending or closed is set, it clears pending and, when
 * cancelled or closed, re-shows the menu through postShow.
 */
package app.filechooser;

import android.content.DialogInterface;

public class MenuDismissListener implements DialogInterface.OnDismissListener {
    public final PopupMenu menu;

    public MenuDismissListener(PopupMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (menu.dismissable) {
            menu.needsRebuild = true;
        }
        menu.shown = false;
        menu.callback.onMenuClosed(menu, menu.cancelled || menu.closed);
        if (menu.pending || menu.closed) {
            menu.pending = false;
            if (menu.cancelled || menu.closed) {
                PopupMenu.postShow(menu);
            }
        }
    }
}
