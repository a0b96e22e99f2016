/*
 * Relays a WebView's page-start, page-finish and load-error callbacks to static WebDialogBinding
 * methods, passing on only the URL, so the binding sees page events without owning a client of its
 * own.
 */
package com.fenmetor.webdialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Forwards the web dialog's page events to WebDialogBinding.
 */
public class MyClientWebView extends WebViewClient {

    private Context _context;

    public MyClientWebView(Context context){
        _context = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon){
        // The binding is told first, before the default WebViewClient handling runs.
        WebDialogBinding.onPageStarted(url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WebDialogBinding.onPageFinished(url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only the failing URL reaches the binding; the error code and the description are
        // dropped.
        WebDialogBinding.onErrorHappened(failingUrl);
    }
}
