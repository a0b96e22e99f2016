/*
 * WebViewClient that keeps every link inside its own WebView. It passes page start, finish and
 * error events to WebBrowserController's static handlers together with the view, which that class
 * uses to find the matching Unity handler.
 */
package com.fenmetor.webviewplugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyClientWebView extends WebViewClient {

    private Context _context;
    public String handlerName = "defaultObject";

    public MyClientWebView(Context context){
        _context = context;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WebBrowserController.onPageFinished(url, view);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view,String url, Bitmap favicon){
        WebBrowserController.onPageStarted(url, view);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The URL is loaded in this same view, and returning true marks it as handled, so the
        // WebView does not load it a second time itself.
        view.loadUrl(url);
        return true;
    }

    /**
     * Uses the older four-argument error callback; only the failing URL is passed on.
     */
    @Override
    public void onReceivedError(WebView view,
                                int errorCode,
                                String description,
                                String failingUrl) {
        WebBrowserController.onErrorHappened( failingUrl, view);
    }
}
