/*
 * Implements Android's Menu interface with items shown as rows of a list dialog. show() clears the
 * items, lets MenuCallback.onMenuOpened fill them through the add methods, and builds an
 * AlertDialog whose rows are drawn by MenuAdapter. The dialog is reused until a dismiss marks it
 * for rebuild. Taps go through MenuItemClickListener, back presses through MenuKeyListener and
 * closing through MenuDismissListener, which all read and write this menu's public flags. Groups,
 * order, submenus, shortcuts and intents are not supported: those calls return null, zero or
 * false, or do nothing.
 */
package app.filechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Menu implementation that shows its items in a list dialog.
 */
public class PopupMenu implements Menu {
    /**
     * Shared by all menus; MenuItemImpl pre-increments it, so automatic ids start at 1. Ids passed
     * explicitly to add do not advance it and are not checked against it.
     */
    public static int nextId = 0;


    public Activity activity;

    /**
     * The adapter is given this same list, so rows always read the current contents.
     */
    public List<MenuItemImpl> items = new ArrayList<MenuItemImpl>();

    public MenuCallback callback;

    /**
     * True until the first build, and again after a dismiss while dismissable or after a refused
     * opening; show() then asks the callback for fresh items.
     */
    public boolean needsRebuild = true;

    public AlertDialog dialog;

    public ListAdapter adapter;

    public boolean shown = false;

    /**
     * Set by the back key or by a selection the callback accepts, and cleared by show();
     * MenuDismissListener passes it to onMenuClosed.
     */
    public boolean cancelled;

    public boolean closed;

    public boolean singleChoice = false;

    /**
     * Reset to true by every show(); clearing it while the menu is up keeps the current dialog for
     * the next show().
     */
    public boolean dismissable = true;

    /**
     * When set, the next dismiss clears it and, if the menu was cancelled or closed, reopens the
     * menu through postShow.
     */
    public boolean pending;

    /**
     * Created with the constructing thread's looper, so construction must happen on a thread that
     * has one, such as the UI thread.
     */
    public Handler handler = new Handler();

    public PopupMenu(MenuCallback cb) {
        callback = cb;
        // getActivity is read once here; the activity is used to build the items and the dialog.
        activity = callback.getActivity();
        singleChoice = false;
    }

    // Shows the menu again after a short delay
    public static void postShow(PopupMenu menu)
    {
        // show() runs 50 ms later on the menu's handler and does nothing if the menu is already
        // shown.
        menu.handler.postDelayed(new ShowMenuRunnable(menu), 50L);
    }

    public void show() {
        // Ignores repeated calls while the dialog is up; MenuDismissListener clears shown.
        if (shown) {
            return;
        }
        cancelled = false;
        closed = false;
        dismissable = true;
        if (needsRebuild) {
            needsRebuild = false;
            items.clear();
            // onMenuOpened receives the emptied menu. Items it adds become the rows. Returning false
            // leaves the menu unshown.
            if (!callback.onMenuOpened(this)) {
                // no dialog was built: the next show() asks the callback again
                needsRebuild = true;
                return;
            }

            adapter = new MenuAdapter(this,
                    activity,
                    singleChoice ? // Use choice depending on choice mode
                            android.R.layout.select_dialog_singlechoice :
                            android.R.layout.select_dialog_multichoice,
                    android.R.id.text1, items
            );

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // No builder click listener is given; item taps go to the listener set on the list
            // view below, which decides whether to dismiss.
            builder.setAdapter(adapter, null);
            dialog = builder.create();
            ListView listView = dialog.getListView();

            listView.setOnItemClickListener(new MenuItemClickListener(this));
            // Touching outside dismisses without setting cancelled, so onMenuClosed then reports
            // false unless closed is set.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new MenuDismissListener(this));
            dialog.setOnKeyListener(new MenuKeyListener(this));
        }
        // Without a rebuild, the previously built dialog and adapter are shown again.
        dialog.show();
        shown = true;
    }

    @Override
    public MenuItem add(int title) {
        // Gets the next automatic id; the string resource is resolved now, not when the row is
        // drawn.
        MenuItemImpl item = new MenuItemImpl(activity);
        item.setTitle(activity.getResources().getString(title));
        items.add(item);
        return item;
    }

    @Override
    public MenuItem add(CharSequence title) {
        MenuItemImpl item = new MenuItemImpl(activity);
        item.setTitle(title);
        items.add(item);
        return item;
    }

    @Override
    public MenuItemImpl add(int group, int id, int order, CharSequence title) {
        // Uses the caller's id as given; group and order are ignored and the item goes at the end.
        MenuItemImpl item = new MenuItemImpl(activity, id);
        item.setTitle(title);
        items.add(item);
        return item;
    }

    @Override
    public MenuItem add(int group, int id, int order, int title) {
        MenuItemImpl item = new MenuItemImpl(activity, id);
        item.setTitle(item.activity.getResources().getString(title));
        items.add(item);
        return item;
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return null;
    }

    @Override
    public SubMenu addSubMenu(int title) {
        return null;
    }

    @Override
    public SubMenu addSubMenu(int group, int id, int order, CharSequence title) {
        return null;
    }

    @Override
    public SubMenu addSubMenu(int group, int id, int order, int title) {
        return null;
    }

    @Override
    public int addIntentOptions(int group, int id, int order, ComponentName caller,
                                Intent[] specifics, Intent intent, int flags, MenuItem[] items) {
        return 0;
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public void close() {
        // Requires a dialog built by an earlier show(); dismissing it runs MenuDismissListener
        // with closed false.
        closed = false;
        dialog.dismiss();
    }

    @Override
    public MenuItem findItem(int id) {
        // Returns the first item with this id, or null; ids may repeat because explicit ids are
        // not checked.
        for (MenuItemImpl item : items) {
            if (item.itemId == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public MenuItem getItem(int index) {
        return items.get(index);
    }

    @Override
    public boolean hasVisibleItems() {
        for (MenuItemImpl item : items) {
            if (item.visible) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return false;
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return false;
    }

    @Override
    public void removeGroup(int group) {
    }

    @Override
    public void removeItem(int id) {
        // Removes every item with this id; the iterator's remove avoids the
        // ConcurrentModificationException that removing inside a for-each would cause.
        Iterator<MenuItemImpl> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().itemId == id) {
                iterator.remove();
            }
        }
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
    }

    @Override
    public int size() {
        return items.size();
    }

    //Setters
    public void setSingleChoice(boolean choice) {
        // Read by MenuAdapter each time a row is drawn, so it affects rows drawn from then on.
        singleChoice = choice;
    }

    // Supplies the menu's items and receives its selection and dismiss events
    public interface MenuCallback {
        /**
         * Called only when a rebuild is needed, so it does not run again for openings that reuse
         * the dialog.
         */
        boolean onMenuOpened(PopupMenu menu);

        Activity getActivity();

        /**
         * Returning true closes the menu as cancelled; false keeps it open and redraws the row's
         * check mark.
         */
        boolean onMenuItemSelected(PopupMenu menu, MenuItemImpl item);

        /**
         * The flag is true when the menu was cancelled or closed, and false, for example, after a
         * touch outside.
         */
        void onMenuClosed(PopupMenu menu, boolean cancelled);
    }

    /**
     * Plain MenuItem that holds the title, icon and flags MenuAdapter draws. Only the title, icon,
     * enabled, visible, checkable and checked setters store their argument; the other setters
     * store nothing and the remaining getters return fixed values.
     */
    public static class MenuItemImpl implements MenuItem {
        public String title;

        public Drawable icon;

        public Activity activity;

        public boolean enabled = true;

        public boolean visible = true;

        public boolean checkable = false;

        public boolean checked = false;

        public int itemId;

        /**
         * A Typeface style passed to setTypeface; 0 leaves the layout's style.
         */
        public int textStyle;

        /**
         * An ARGB color; 0 leaves the layout's text color.
         */
        public int textColor;

        /**
         * Shown as a submenu image in place of the check box, but only when checkable is false.
         */
        public boolean submenu;


        public MenuItemImpl(Activity activity) {
            this(activity, ++nextId);
        }

        public MenuItemImpl(Activity activity, int itemId) {
            this.activity = activity;
            this.itemId = itemId;
        }

        @Override
        public boolean collapseActionView() {
            return false;
        }

        @Override
        public boolean equals(Object o) {
            // Items are equal when their ids match, whatever their titles.
            return o instanceof MenuItemImpl && ((MenuItemImpl) o).itemId == itemId;
        }

        @Override
        public boolean expandActionView() {
            return false;
        }

        @Override
        public ActionProvider getActionProvider() {
            return null;
        }

        @Override
        public View getActionView() {
            return null;
        }

        @Override
        public char getAlphabeticShortcut() {
            return 0;
        }

        @Override
        public int getGroupId() {
            return 0;
        }

        @Override
        public Drawable getIcon() {
            return icon;
        }

        @Override
        public Intent getIntent() {
            return null;
        }

        @Override
        public int getItemId() {
            return itemId;
        }

        @Override
        public ContextMenu.ContextMenuInfo getMenuInfo() {
            return null;
        }

        @Override
        public char getNumericShortcut() {
            return 0;
        }

        @Override
        public int getOrder() {
            return 0;
        }

        @Override
        public SubMenu getSubMenu() {
            return null;
        }

        @Override
        public CharSequence getTitle() {
            return title;
        }

        @Override
        public CharSequence getTitleCondensed() {
            return "";
        }

        @Override
        public boolean hasSubMenu() {
            return false;
        }

        @Override
        public boolean isActionViewExpanded() {
            return false;
        }

        @Override
        public boolean isCheckable() {
            return checkable;
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        @Override
        public MenuItem setActionProvider(ActionProvider actionProvider) {
            return this;
        }

        @Override
        public MenuItem setActionView(int resId) {
            return this;
        }

        @Override
        public MenuItem setActionView(View view) {
            return this;
        }

        @Override
        public MenuItem setAlphabeticShortcut(char alphaChar) {
            return this;
        }

        @Override
        public MenuItem setCheckable(boolean checkable) {
            this.checkable = checkable;
            return this;
        }

        @Override
        public MenuItem setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        @Override
        public MenuItem setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        @Override
        public MenuItem setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        @Override
        public MenuItem setIcon(int resId) {
            this.icon = activity.getResources().getDrawable(resId);
            return this;
        }

        @Override
        public MenuItem setIntent(Intent intent) {
            return this;
        }

        @Override
        public MenuItem setNumericShortcut(char numericChar) {
            return this;
        }

        @Override
        public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
            return this;
        }

        @Override
        public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
            return this;
        }

        @Override
        public MenuItem setShortcut(char numericChar, char alphaChar) {
            return this;
        }

        @Override
        public void setShowAsAction(int actionEnum) {

        }

        @Override
        public MenuItem setShowAsActionFlags(int actionEnum) {
            return this;
        }

        @Override
        public MenuItem setTitle(int title) {
            this.title = activity.getResources().getString(title);
            return this;
        }

        @Override
        public MenuItem setTitle(CharSequence title) {
            // A null title throws NullPointerException from toString.
            this.title = title.toString();
            return this;
        }

        @Override
        public MenuItem setTitleCondensed(CharSequence title) {
            return this;
        }

        @Override
        public MenuItem setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
