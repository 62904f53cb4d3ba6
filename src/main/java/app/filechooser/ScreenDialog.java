/*
 * Builds a sized dialog window and locks the host activity's screen orientation while it is shown.
 * The constructor sets the content, the optional left icon, a dark grey background and a width
 * taken from orientation and physical screen diagonal. showWithListener sets title and cancel
 * behaviour and calls the subclass's initContent. Then it hooks every ID in clickIds to the item
 * listener and shows the dialog. The orientation requested at construction is saved so
 * lockOrientation(false) can put it back.
 */
package app.filechooser;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;

public abstract class ScreenDialog extends Dialog {
    public Activity act;
    public int[] clickIds;
    /**
     * Captured before any lock is applied, so it holds the activity's own requested orientation.
     */
    public int savedOrientation;
    public String title;
    public ItemCheckListener listener;

    public interface ItemCheckListener {
        boolean onItemChecked(
            int itemId);
    }

    public ScreenDialog(
        Activity activity,
        int contentViewId,
        String title,
        Drawable icon,
        int[] clickIds) {
        super(activity);

        act = activity;

        // A window feature must be requested before setContentView, so the icon request comes
        // first and its drawable is set only after the content exists.
        if (icon != null) {
            this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        }

        setContentView(contentViewId);

        if (icon != null) {
            setFeatureDrawable(Window.FEATURE_LEFT_ICON, icon);
        }

        this.clickIds = clickIds;

        this.title = title;

        savedOrientation = activity.getRequestedOrientation();

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));

        Window w = getWindow();

        DisplayMetrics dm = new DisplayMetrics();

        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width;

        // Widths by diagonal in inches: portrait over 7 uses 70% of the screen width, over 5 uses
        // 90%, smaller uses full width. Landscape uses 70% over 7 and 90% otherwise. For example,
        // 1080 px wide at 10 inches gives 756 px.
        switch (this.act.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (getScreenDiagonal() > 7) {
                    width = dm.widthPixels * 7 / 10;
                } else if (getScreenDiagonal() > 5) {
                    width = dm.widthPixels * 9 / 10;
                } else {
                    width = ViewGroup.LayoutParams.FILL_PARENT;
                }

                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                if (getScreenDiagonal() > 7) {
                    width = dm.widthPixels * 7 / 10;
                } else {
                    width = dm.widthPixels * 9 / 10;
                }

                break;

            // Used when the orientation is neither portrait nor landscape; 1080 px wide gives 1040
            // px.
            default:
                width = dm.widthPixels - 40;

                break;
        }

        w.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public abstract void initContent();

    /**
     * initContent runs before the click IDs are looked up, so views it sets up are in place when
     * the listeners are attached.
     */
    public void showWithListener(
        ItemCheckListener listener) {
        this.listener = listener;

        setTitle(title);

        setCanceledOnTouchOutside(true);

        setCancelable(true);

        initContent();

        setOnCancelListener(new CancelListener(this));

        setOnDismissListener(new DismissListener(this));

        // No listener or no ID list means nothing is wired. Otherwise each ID must name a view in
        // the content. Compound buttons get a checked-change listener and other views a click
        // listener, each given the ID.
        if (listener != null && clickIds != null) {
            for (int id:
                 clickIds) {
                View v = findViewById(id);

                if (v instanceof CompoundButton) {
                    ((CompoundButton) v).setOnCheckedChangeListener(new CheckedListener(this,id));
                } else {
                    v.setOnClickListener(new ItemClickListener(this,id));
                }
            }
        }

        // Locks the activity to its current orientation just before the dialog appears.
        lockOrientation(true);

        show();
    }

    /**
     * Returns the screen diagonal in inches from pixel size and density.
     */
    public final double getScreenDiagonal() {
        DisplayMetrics dm = new DisplayMetrics();

        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // A 1080x1920 screen at 480 dpi is 2.25 by 4 inches, giving sqrt(5.0625 + 16) ≈ 4.59, so
        // portrait uses full width.
        double x = Math.pow(dm.widthPixels / (double) dm.densityDpi, 2);
        double y = Math.pow(dm.heightPixels / (double) dm.densityDpi, 2);

        return Math.sqrt(x + y);
    }

    /**
     * With lock true the activity is fixed to its current portrait or landscape orientation. With
     * false it gets the orientation saved at construction.
     */
    public final void lockOrientation(
        boolean lock) {
        int orientation;

        if (lock) {
            switch (this.act.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                // An orientation that is neither portrait nor landscape leaves the activity's
                // request untouched.
                default:
                    return;
            }
        } else {
            orientation = savedOrientation;
        }

        this.act.setRequestedOrientation(orientation);
    }
}
