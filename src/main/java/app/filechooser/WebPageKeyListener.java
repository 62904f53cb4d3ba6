/*
 * Key listener for WebPageDialog that sends Back to the owner's web view history before letting
 * the dialog handle it.
 */
package app.filechooser;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back goes back in the page history while there is one, and otherwise closes the dialog as usual.
 */
public class WebPageKeyListener implements DialogInterface.OnKeyListener {
    public final WebPageDialog owner;

    public WebPageKeyListener(WebPageDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // canGoBack is checked on both the down and the up event.
        if (keyCode == KeyEvent.KEYCODE_BACK && owner.webView.canGoBack()) {
            // Only the key-up goes back, so one press steps back once.
            if (event.getAction() == KeyEvent.ACTION_UP) owner.webView.goBack();
            // Consuming both events stops the dialog from closing while there is history. Other
            // keys, and Back with no history, return false for default handling.
            return true;
        }
        return false;
    }
}
