/*
 * Draws each PopupMenu row from menu.items. It inflates the platform single- or multi-choice row
 * according to menu.singleChoice and copies the item's title, icon, enabled state, style, color
 * and check state onto its CheckedTextView.
 */
package app.filechooser;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

import lb.myapp.ldosbox.R;

public class MenuAdapter extends ArrayAdapter<PopupMenu.MenuItemImpl> {
    public final PopupMenu menu;


    public MenuAdapter(PopupMenu menu, Context context, int layout, int view, List<PopupMenu.MenuItemImpl> items)
    {
        super(context, layout, view, items);
        this.menu = menu;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(menu.activity);
        View itemView = inflater.inflate(menu.singleChoice ?
                        android.R.layout.select_dialog_singlechoice :
                        android.R.layout.select_dialog_multichoice,
                parent, false);
        CheckedTextView text = (CheckedTextView) itemView.findViewById(android.R.id.text1);
        PopupMenu.MenuItemImpl item = menu.items.get(position);
        text.setText(item.title);
        text.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        text.setEnabled(item.enabled);
        // Zero keeps the layout's style, and below, a textColor of 0 keeps its color.
        if (item.textStyle != 0) {
            text.setTypeface(null, item.textStyle);
        }
        if (item.textColor != 0) {
            text.setTextColor(item.textColor);
        }
        boolean isCheckable;
        // Non-checkable rows swap the check box for the submenu image or an empty PaintDrawable
        // and are set checked; checkable rows show item.checked.
        if (!item.checkable) {
            if (item.submenu) {
                text.setCheckMarkDrawable(R.drawable.sdl_popup_submenu);
            } else {
                text.setCheckMarkDrawable(new PaintDrawable());
            }
            isCheckable = true;
        } else {
            isCheckable = item.checked;
        }

        text.setChecked(isCheckable);
        // 10 dp in pixels, rounded: at density 2.0, 0.5 + 20.0 = 20.5 truncates to 20.
        text.setCompoundDrawablePadding((int) (0.5f + 10.0f * menu.activity.getResources().getDisplayMetrics().density));
        return itemView;
    }
}
