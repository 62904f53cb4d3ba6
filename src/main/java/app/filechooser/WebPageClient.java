/*
 * Web view client that overrides no callbacks, so page handling uses WebViewClient's defaults. It
 * only keeps a reference to its dialog.
 */
package app.filechooser;

import android.webkit.WebViewClient;

/**
 * Web view client of WebPageDialog. Having a client set makes links load inside the dialog's web
 * view instead of an outside browser.
 */
public class WebPageClient extends WebViewClient {
    public final WebPageDialog owner;

    public WebPageClient(WebPageDialog owner)
    {
        this.owner = owner;
    }
}
