package app.filechooser;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

/**
 * Handles a tap on a menu row. Disabled rows are ignored and the callback is not called.
 */
public class MenuItemClickListener implements AdapterView.OnItemClickListener {

    public final PopupMenu menu;

    public MenuItemClickListener(PopupMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View item, int which, long id)
    {
        PopupMenu.MenuItemImpl menuItem = (PopupMenu.MenuItemImpl) PopupMenu.getItems(menu).get(which);
        if (!menuItem.isEnabledOf(menuItem)) {
            return;
        }
        if (menuItem.isCheckableOf(menuItem)) {
            // A checkable item flips its state before the callback sees it.
            menuItem.setCheckedFlag(menuItem, !menuItem.isCheckedOf(menuItem));
        }
        // When the callback returns true, the menu is marked cancelled and closed. Otherwise only
        // the tapped row's check mark is refreshed in place.
        if (PopupMenu.getCallback(menu).onMenuItemSelected(menu, menuItem)) {
            PopupMenu.setCancelled(menu, true);
            PopupMenu.getDialog(menu).dismiss();
        } else {
            CheckedTextView checkedTextView = (CheckedTextView) item;
            if (menuItem.isCheckableOf(menuItem)) {
                checkedTextView.setChecked(menuItem.isCheckedOf(menuItem));
            }
        }
    }
}
