/*
 * Handles a row tap: disabled items are ignored, checkable ones flip checked before the callback
 * sees them, and a true result closes the menu as cancelled.
 */
package app.filechooser;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

public class MenuItemClickListener implements AdapterView.OnItemClickListener {

    public final PopupMenu menu;

    public MenuItemClickListener(PopupMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View item, int which, long id)
    {
        PopupMenu.MenuItemImpl menuItem = menu.items.get(which);
        if (!menuItem.enabled) {
            return;
        }
        if (menuItem.checkable) {
            menuItem.checked = !menuItem.checked;
        }
        if (menu.callback.onMenuItemSelected(menu, menuItem)) {
            menu.cancelled = true;
            menu.dialog.dismiss();
        } else {
            // The menu stays open, so the check mark is set here; the cast needs the row's root
            // view to be the CheckedTextView.
            CheckedTextView checkedTextView = (CheckedTextView) item;
            if (menuItem.checkable) {
                checkedTextView.setChecked(menuItem.checked);
            }
        }
    }
}
