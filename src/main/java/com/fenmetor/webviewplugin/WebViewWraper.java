/*
 * Pairs a WebView with the Unity object name that receives its page events; the one-argument
 * constructor leaves the name at its default.
 */
package com.fenmetor.webviewplugin;

import android.webkit.WebView;

public class WebViewWraper {
    public WebView webView;
    public String handlerName = "defaultName";

    public WebViewWraper(WebView web_view, String handler_name){
        webView = web_view;
        handlerName = handler_name;
    }

    public WebViewWraper(WebView web_view){
        webView = web_view;
    }

}
