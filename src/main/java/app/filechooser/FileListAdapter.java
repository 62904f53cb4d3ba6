/*
 * Renders rows of the chooser's file list. Directories get a trailing slash, italic text and the
 * shared folder icon. Files get normal text and the chooser's file icon. Both kinds get a 10 dp
 * gap between icon and text.
 */
package app.filechooser;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class FileListAdapter extends ArrayAdapter<FileChooser.FileEntry> {
    public final FileChooser chooser;

    public FileListAdapter(
            FileChooser chooser,
            Context context,
            int resource,
            FileChooser.FileEntry[] objects) {
        super(context, resource, objects);

        this.chooser = chooser;
    }

    @Override
    public View getView(
            int position,
            View convertView,
            ViewGroup parent) {
        // super.getView may reuse convertView, so every branch below sets typeface and drawables
        // explicitly, so a recycled row does not keep the previous entry's look.
        View v = super.getView(position, convertView, parent);

        TextView t = v.findViewById(android.R.id.text1);

        // The row reads chooser.entries by position, so that array must line up with the one given
        // to the constructor.
        FileChooser.FileEntry e = chooser.entries[position];

        t.setText(e.name);

        if (e.isDirectory) {
            t.setText(t.getText() + "/");

            t.setTypeface(null, Typeface.ITALIC);

            // folderIcon is read from FileChooser itself while fileIcon is read from this chooser
            // instance; either may be null, which clears the icon.
            if (FileChooser.folderIcon == null) {
                t.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                t.setCompoundDrawablesWithIntrinsicBounds(FileChooser.folderIcon, null, null, null);
            }
        } else {
            t.setTypeface(null, Typeface.NORMAL);

            if (this.chooser.fileIcon == null) {
                t.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                t.setCompoundDrawablesWithIntrinsicBounds(this.chooser.fileIcon, null, null, null);
            }
        }

        // Converts 10 dp to pixels and rounds. At density 2.0, 2.0 * 10 + 0.5 = 20.5, which
        // truncates to 20 px.
        final float scale = this.chooser.context.getResources().getDisplayMetrics().density;
        t.setCompoundDrawablePadding((int) (scale * 10 + 0.5f));

        return v;
    }
}
