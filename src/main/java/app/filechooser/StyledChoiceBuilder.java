/*
 * Extends the single-choice dialog with per-item bold/italic styles, text colours and enabled
 * flags, all keyed by raw item. The two-argument setSingleChoice only stores items and selection.
 * show() then builds a ChoiceAdapter over them and hooks a ChoiceItemClickListener onto the
 * created dialog's list. That listener handles disabled items and reports the choice.
 */
package app.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListAdapter;

import java.util.HashMap;
import java.util.Map;

public abstract class StyledChoiceBuilder extends SingleChoiceBuilder {

    /**
     * Values are typeface style constants; 0 or a missing key keeps the default.
     */
    public Map<CharSequence, Integer> styles = new HashMap<>();
    public Map<CharSequence, Integer> colors = new HashMap<>();
    public CharSequence selected;
    public ListAdapter adapter;
    /**
     * Items absent from this map are treated as enabled by both the adapter and the click
     * listener.
     */
    public Map<CharSequence, Boolean> enabledItems = new HashMap<>();

    public StyledChoiceBuilder(Context context) {
        super(context);
    }

    /**
     * Unlike the parent version, no dialog list is set here; the list is attached only in show().
     */
    @Override
    public AlertDialog.Builder setSingleChoice(
            CharSequence[] items,
            CharSequence selected) {
        this.items = items;
        this.selected = selected;
        return this;
    }

    @Override
    public AlertDialog show() {
        // The adapter reads displayItems from the builder, so labels set there must be in place
        // before show().
        this.adapter = new ChoiceAdapter(this,this.getContext(), android.R.layout.select_dialog_singlechoice, android.R.id.text1,this.items);
        this.setAdapter(adapter, null);
        AlertDialog dlg = this.create();
        // Setting the item listener on the created dialog's list replaces the builder's click
        // handling, so taps on disabled rows do not close the dialog.
        dlg.getListView().setOnItemClickListener(new ChoiceItemClickListener(this,dlg));
        dlg.show();
        return dlg;
    }
}
