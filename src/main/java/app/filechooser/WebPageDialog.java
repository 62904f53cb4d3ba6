/*
 * Dialog builder that shows a URL in a WebView with pinch zoom but no zoom buttons, with
 * JavaScript off and pages zoomed out to fit; Close dismisses it.
 */
package app.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

import java.net.URL;

public class WebPageDialog extends AlertDialog.Builder
{
    public URL url;
    public WebView webView;

    public WebPageDialog(Context context, String title, URL url)
    {
        super(context);
        this.url = url;
        setTitle(title);
        webView = new WebView(context);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        // Loading starts here, when the builder is constructed, before the dialog is shown.
        webView.loadUrl(this.url.toString());
        webView.setWebViewClient(new WebPageClient(this));
        setView(webView);

        setOnKeyListener(new WebPageKeyListener(this));
        setNegativeButton("Close", new DismissClickListener(this));
    }

}
