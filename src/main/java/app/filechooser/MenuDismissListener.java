package app.filechooser;

import android.content.DialogInterface;

/**
 * Resets menu state when the dialog goes away and may reopen the menu.
 */
public class MenuDismissListener implements DialogInterface.OnDismissListener {
    public final PopupMenu menu;

    public MenuDismissListener(PopupMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (PopupMenu.isDismissable(menu)) {
            // A dismissable menu rebuilds its items and dialog on the next show.
            menu.needsRebuild = true;
        }
        PopupMenu.setShown(menu, false);
        // The callback is told the dismissal was a cancel when it came from back, a consumed
        // selection, or close.
        PopupMenu.getCallback(menu).onMenuClosed(menu, PopupMenu.isCancelled(menu) || PopupMenu.isClosed(menu));
        if (PopupMenu.isPending(menu) || PopupMenu.isClosed(menu)) {
            PopupMenu.setPending(menu, false);
            if (PopupMenu.isCancelled(menu) || PopupMenu.isClosed(menu)) {
                // Reopens after 50 ms through postShow, only for a pending or closed menu that was
                // cancelled or closed.
                PopupMenu.postShow(menu);
            }
        }
    }
}
