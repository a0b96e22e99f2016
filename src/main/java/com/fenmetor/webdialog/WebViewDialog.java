/*
 * Dialog that fills the screen with a single WebView and loads URLs into it on request. Its layout
 * and WebView are built in onCreate, which Dialog runs when the dialog is first shown, so Navigate
 * works only after a first show(). Later hide() and show() calls reuse the same view. The
 * WebView's client is MyClientWebView, which passes page events onward.
 */
package com.fenmetor.webdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class WebViewDialog extends Dialog implements View.OnClickListener {

    protected WebView _webView;
    protected Context _context;

    public WebViewDialog(Context context) {
        super(context);
        _context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //
        //initializing
        //
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout rLayout = new RelativeLayout(_context);
        rLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(rLayout);

        _webView = new WebView(_context);

        _webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rLayout.addView(_webView);
        MyClientWebView mCWV = new MyClientWebView(_context);

        _webView.setWebViewClient(mCWV);  //for navigation

        // Copies the current window attributes and changes only width and height, so the dialog
        // window covers the whole screen instead of the default dialog size.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(lp);

        // Hides the status bar while the dialog is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void Navigate(String url) {
        _webView.loadUrl(url);
    }

    /**
     * Hides rather than dismisses, the same way the Back key closes it, so the WebView is kept.
     */
    @Override
    public void onClick(View v) {
        hide();
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener){
        super.setOnKeyListener(onKeyListener);
    }
}
