/*
 * Builds an AlertDialog file browser over storage roots. The constructor gathers the roots and
 * picks a start directory. show() lists that directory with setDirectory and then calls refresh(),
 * which builds the dialog from the entries array. Click listeners take the chooser itself and act
 * on its shared fields: currentDir, entries, directoryMode, rootIndex, listener and holder.
 * Because each action closes the dialog, they call refresh() again to stay in the browser. Entries
 * must be listed before refresh() runs.
 */
package app.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.ShortcutHostHolder;

/**
 * File and folder chooser dialog. Every action closes the dialog; refresh() shows it again for
 * the current directory.
 */
public class FileChooser {

    /**
     * Receives the chosen file or directory.
     */
    public interface FileListener {
        void onChosen(File file);
    }

    /**
     * One row of the listing. ".." stands for the parent directory.
     */
    public static class FileEntry {
        /**
         * The name relative to currentDir, or ".." for the parent.
         */
        public final String name;
        /**
         * Fixed when listed, so a folder row stays a folder until the directory is listed again.
         */
        public final boolean isDirectory;

        public FileEntry(String name, boolean isDirectory) {
            this.name = name;
            this.isDirectory = isDirectory;
        }
    }

    /**
     * Yes/No question about an existing file. Yes and No go to onConfirm, Back to onCancel.
     */
    public abstract class ConfirmCallback extends AlertDialog.Builder implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

        public ConfirmCallback(Context context) {
            super(context);
            // Yes is the positive button and No the negative one, both handled by this same
            // object.
            setMessage("File exists. Replace it?");
            setPositiveButton("Yes", this);
            setNegativeButton("No", this);
            setOnCancelListener(this);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only BUTTON_POSITIVE maps to true, so No gives false. Back does not arrive here but
            // in onCancel.
            onConfirm(which == DialogInterface.BUTTON_POSITIVE);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            onCancel();
        }

        public abstract void onConfirm(boolean positive);

        public abstract void onCancel();
    }

    /**
     * Prompt for the name of a new file, or folder in directoryMode.
     */
    public abstract class NameCallback extends TextInputBuilder {

        public NameCallback(Context context, String name) {
            super(context, name);
            // directoryMode is read once at construction, so toggling it later leaves the title
            // unchanged.
            setTitle(directoryMode ? "New folder" : "New file");
        }

        @Override
        public void onInputAccepted(String result) {
            onNameEntered(result);
        }

        public abstract void onNameEntered(String result);
    }

    // shared icon of directory rows
    public static Drawable folderIcon;

    public Drawable fileIcon;
    public Drawable titleIcon;
    /**
     * Used as the dialog icon only when titleIcon is null.
     */
    public Drawable actionIcon;

    // accepted lowercase extensions with the dot; null accepts every file
    public String[] extensions;
    // exact file name to show instead of the extension test
    public String nameFilter;
    public boolean directoryMode;
    public boolean confirmSelection;
    public String defaultFileName;

    public File currentDir;
    public FileEntry[] entries;

    // storage roots; a null root is external storage
    public String[] rootNames;
    public File[] rootDirs;
    public int rootIndex;

    public Context context;
    public FileListener listener;

    /**
     * Non-null only for the CD image chooser. It is what makes refresh() add the cancel listener.
     */
    public ShortcutHostHolder holder;
    /**
     * The dialog shown by the latest refresh(). It is replaced on every refresh.
     */
    public AlertDialog dialog;

    public FileChooser(Context context, File start) {
        this.context = context;

        List<String> names = new ArrayList<>();
        List<File> dirs = new ArrayList<>();
        names.add("Storage");
        // Index 0, "Storage", is primary external storage, kept as null and not as a path.
        dirs.add(null);
        // Removable volumes, from their app directory "<volume>/Android/data/<package>/files".
        File[] appDirs = context.getExternalFilesDirs(null);
        // Entry 0 of getExternalFilesDirs is the primary storage already covered by "Storage".
        // Null entries are unmounted volumes and are skipped. Names follow the array index, so
        // index 2 gives "SD card 2" even if index 1 was skipped.
        for (int i = 1; i < appDirs.length; i++) {
            if (appDirs[i] == null) continue;
            String path = appDirs[i].getAbsolutePath();
            int idx = path.indexOf("/Android/");
            names.add("SD card" + (i > 1 ? " " + i : ""));
            // Cutting at "/Android/" turns "<volume>/Android/data/<package>/files" into
            // "<volume>". Without that marker the whole path is kept.
            dirs.add(new File(idx > 0 ? path.substring(0, idx) : path));
        }
        names.add("App");
        dirs.add(context.getFilesDir());
        names.add("Root");
        dirs.add(new File("/"));
        rootNames = names.toArray(new String[0]);
        // With one removable volume the roots are Storage, SD card, App and Root, in that order.
        rootDirs = dirs.toArray(new File[0]);

        // A start file opens its directory.
        if (start != null && !start.isDirectory()) start = start.getParentFile();
        // A null start, or a start whose parent is missing or not a directory, opens external
        // storage.
        if (start == null || !start.isDirectory()) start = Environment.getExternalStorageDirectory();
        currentDir = start;
    }

    public void setExtensions(String[] extensions) {
        this.extensions = extensions;
    }

    public File getFile(String name) {
        // ".." yields the parent, which is null at the filesystem root. The listing never offers
        // ".." there.
        if (name.equals("..")) return currentDir.getParentFile();
        return new File(currentDir, name);
    }

    /**
     * Lists dir: the parent first, then folders, then files, each by name.
     */
    public void setDirectory(File dir) {
        currentDir = dir;
        List<FileEntry> dirList = new ArrayList<>();
        List<FileEntry> fileList = new ArrayList<>();
        // Only names that VisibleFileFilter accepts are listed. A null result, as for an
        // unreadable directory, leaves both lists empty.
        String[] names = dir.list(new VisibleFileFilter(this));
        if (names != null) {
            // Sorting before the split keeps each group in order. For example, a folder "A" and
            // the files "a.conf" and "b.txt" become "..", "A", "a.conf", "b.txt".
            Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
            for (String name : names) {
                if (new File(dir, name).isDirectory()) {
                    dirList.add(new FileEntry(name, true));
                } else {
                    fileList.add(new FileEntry(name, false));
                }
            }
        }
        // "/" has no parent, so it gets no ".." row.
        if (dir.getParentFile() != null) dirList.add(0, new FileEntry("..", true));
        dirList.addAll(fileList);
        entries = dirList.toArray(new FileEntry[0]);
    }

    /**
     * Shows the dialog for the current directory.
     */
    public void refresh() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(currentDir.getAbsolutePath())
                .setAdapter(new FileListAdapter(this, context, android.R.layout.select_dialog_item, entries), new FileItemClickListener(this))
                .setNegativeButton("New", new NewFileClickListener(this))
                .setNeutralButton(rootNames[(rootIndex + 1) % rootNames.length], new StorageRootListener(this));
        // In directoryMode the current directory is the answer; otherwise folders can be shown
        // for choosing one.
        if (directoryMode) {
            builder.setPositiveButton("Select", new DefaultPathListener(this));
        } else {
            builder.setPositiveButton("Folders", new DirectoryModeListener(this));
        }
        // titleIcon takes precedence. With neither icon set, the dialog has none.
        if (titleIcon != null) {
            builder.setIcon(titleIcon);
        } else if (actionIcon != null) {
            builder.setIcon(actionIcon);
        }
        dialog = builder.show();
        // Only a chooser with a holder reacts to cancel. Other choosers close silently.
        if (holder != null) dialog.setOnCancelListener(new CdSearchCancelListener(this));
    }

    /**
     * Lists the start directory with the settings made since construction, then shows it.
     */
    public void show() {
        // Listing here picks up the extensions, filters and mode set after construction, because
        // refresh() alone does not list again.
        setDirectory(currentDir);
        refresh();
    }
}
