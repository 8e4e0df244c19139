/*
 * WebViewClient that logs each page start, page finish, URL override and load error. It defers to
 * the default behaviour for all but the override, and keeps navigation inside the same WebView.
 */
package com.welroza.originkebabs.Utility;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebClient extends WebViewClient {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.e("asd","asd");
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.e("asd","asd");
        super.onPageFinished(view, url);
    }

    /**
     * The request URL is loaded in this same WebView, and returning true stops the WebView from
     * loading it a second time.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.e("asd","asd");
        // Every request is reloaded here, whatever its scheme or host.
        view.loadUrl(request.getUrl().toString());
        return true;
    }

    @Override
    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
        Log.e("asd","asd");
        // Passing to super keeps WebView's default error handling after the log line.
        super.onReceivedError(view, request, error);
    }
}
