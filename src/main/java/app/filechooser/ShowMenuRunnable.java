/*
 * Calls show() on its menu; PopupMenu.postShow posts it with a delay.
 */
package app.filechooser;

public class ShowMenuRunnable implements Runnable {
    public final PopupMenu menu;

    public ShowMenuRunnable(PopupMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public void run()
    {
        menu.show();
    }
}
