/*
 * Draws each row of a styled single-choice list from the state held in a StyledChoiceBuilder. The
 * label may come from displayItems, but the enabled, style and colour lookups and the check mark
 * all use the raw item at that position. So a row shows one text while the maps stay keyed by the
 * value that ChoiceItemClickListener stores as the selection.
 */
package app.filechooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

public class ChoiceAdapter  extends ArrayAdapter<CharSequence> {
    public final StyledChoiceBuilder builder;

    public ChoiceAdapter(
            StyledChoiceBuilder builder,
            Context context,
            int resource,
            int textViewResourceId,
            CharSequence[] objects
    ) {
        super(context, resource, textViewResourceId, objects);

        this.builder = builder;
    }

    @Override
    public View getView(
            int position,
            View convertView,
            ViewGroup parent) {
        View element;
        CharSequence item;
        Boolean check;
        Integer style;
        Integer color;
        CheckedTextView ctView;

        // A new single-choice row is inflated on each call, so every property set below starts
        // from the layout default.
        element = LayoutInflater.from(getContext()).inflate(android.R.layout.select_dialog_singlechoice, parent, false);

        ctView = element.findViewById(android.R.id.text1);

        // The label comes from displayItems when set. The style, colour and enabled maps and the
        // selection are keyed by the raw item, as ChoiceItemClickListener records it.
        ctView.setText((this.builder.displayItems==null? this.builder.items :this.builder.displayItems)[position]);

        item = this.builder.items[position];

        check = this.builder.enabledItems.get(item);

        // Items missing from enabledItems count as enabled; only an explicit false greys the row
        // out.
        ctView.setEnabled(check==null || check);

        style = this.builder.styles.get(item);

        // A style of 0 is skipped and the row keeps its default typeface. For example, mapping an
        // item to Typeface.BOLD makes its row bold.
        if (style != null && style != 0) ctView.setTypeface(null,style);

        color = this.builder.colors.get(item);

        // A colour of 0 is skipped, so an unmapped item keeps the theme text colour.
        if (color != null && color != 0) ctView.setTextColor(color);

        // Only the row whose raw item equals builder.selected is checked; with selected null no
        // row is checked.
        ctView.setChecked(item.equals(this.builder.selected));

        return element;
    }
}
