/*
 * Manages any number of independent WebViews laid over the Unity view, each addressed by an
 * integer id that CreateWebBrowser hands out. Every public operation posts a Runnable to the UI
 * thread, and because those run in posting order, calls made after CreateWebBrowser returns find
 * the view that CreateWebView registered. All views sit in one shared AbsoluteLayout, which is
 * added once to the activity's root layout, and their frames are AbsoluteLayout params. Page
 * events come back from MyClientWebView, are matched to their entry by WebView identity, and are
 * forwarded to that entry's Unity handler name.
 */
package com.fenmetor.webviewplugin;

import android.graphics.Color;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;
import com.fenmetor.unityplugin.UnityPluginActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WebBrowserController  {

    /**
     * Last id handed out. It is incremented before use, so the first id is 2 and ids are never
     * reused.
     */
    private static int _createdViewNumber  = 1;
    /**
     * Maps each id to its view and handler name; CreateWebView fills it and Destroy empties it.
     * Every per-id call looks its id up here, so the id must still be registered when the runnable
     * runs, or get returns null and the call throws.
     */
    private static Map<Integer, WebViewWraper> webViews = new HashMap<Integer, WebViewWraper>();
    /**
     * Shared overlay that holds every web view; the first CreateWebView creates it, and it is kept
     * after views are destroyed.
     */
    private static AbsoluteLayout absLayout = null;

    /**
     * Returns the new id at once, before the view exists; the view is built when the posted
     * runnable runs.
     */
    public static int CreateWebBrowser(){
        _createdViewNumber++;
        // capture the id now so later calls can't change it before the UI thread runs
        final int viewNumber = _createdViewNumber;
        UnityPluginActivity currentActivity = (UnityPluginActivity)UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebBrowserController.CreateWebView(viewNumber);
            }
        });
        return viewNumber;
    }

    /**
     * Posted to the UI thread like the calls beside it, so it runs after the CreateWebView that
     * registers the id.
     */
    public static void SetHandlerName(final int nativeViewID, final String handlerName) {
        UnityPluginActivity currentActivity = (UnityPluginActivity)UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new name applies to events raised after this runnable runs.
                webViews.get(nativeViewID).handlerName = handlerName;
            }
        });
    }

    public static void Navigate(final int nativeViewID, final String url){
        UnityPluginActivity currentActivity = (UnityPluginActivity)UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webViews.get(nativeViewID).webView.loadUrl(url);
            }
        });
    }

    public static void LoadHTML(final int nativeViewID, final String html){
        UnityPluginActivity currentActivity = (UnityPluginActivity)UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webViews.get(nativeViewID).webView.loadData(html, "text/html", "UTF-8");
            }
        });
    }

    public static void ChangeVisible(final int nativeViewID, final int isVisible){
        Log.e("WebPluginMessage", "SetVisible");
        UnityPluginActivity currentActivity = (UnityPluginActivity)UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 0 makes the view visible and any other value hides it; for example,
                // ChangeVisible(id, 1) hides the view but keeps its frame.
                if(isVisible == 0)
                    webViews.get(nativeViewID).webView.setVisibility(WebView.VISIBLE);
                else
                    webViews.get(nativeViewID).webView.setVisibility(WebView.INVISIBLE);
            }
        });
    }

    public static void SetWidth(final int nativeViewID, final int width){
        Log.e("WebPluginMessage", "SetWidth");
        UnityPluginActivity currentActivity = (UnityPluginActivity)UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast holds because CreateWebView and SetFrame give these views only
                // AbsoluteLayout params. The object is changed in place and then set again so the
                // layout is redone.
                AbsoluteLayout.LayoutParams absoluteLayoutParams = (AbsoluteLayout.LayoutParams)webViews.get(nativeViewID).webView.getLayoutParams();
                absoluteLayoutParams.width = width;
                webViews.get(nativeViewID).webView.setLayoutParams(absoluteLayoutParams);
            }
        });
    }

    public static void SetHeight(final int nativeViewID, final int height){
        Log.e("WebPluginMessage", "SetWidth");
        UnityPluginActivity currentActivity = (UnityPluginActivity)UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AbsoluteLayout.LayoutParams absoluteLayoutParams = (AbsoluteLayout.LayoutParams) webViews.get(nativeViewID).webView.getLayoutParams();
                absoluteLayoutParams.height = height;
                webViews.get(nativeViewID).webView.setLayoutParams(absoluteLayoutParams);
            }
        });
    }

    /**
     * Moves the view by changing only x, leaving its size as it was; x and y are pixels from the
     * overlay's top-left corner.
     */
    public static void SetPositionX(final int nativeViewID, final int xPos){
        Log.e("WebPluginMessage", "SetWidth");
        UnityPluginActivity currentActivity = (UnityPluginActivity)UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AbsoluteLayout.LayoutParams absoluteLayoutParams = (AbsoluteLayout.LayoutParams)webViews.get(nativeViewID).webView.getLayoutParams();
                absoluteLayoutParams.x = xPos;
                webViews.get(nativeViewID).webView.setLayoutParams(absoluteLayoutParams);
            }
        });
    }

    public static void SetPositionY(final int nativeViewID, final int yPos){
        Log.e("WebPluginMessage", "SetWidth");
        UnityPluginActivity currentActivity = (UnityPluginActivity)UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AbsoluteLayout.LayoutParams absoluteLayoutParams = (AbsoluteLayout.LayoutParams)webViews.get(nativeViewID).webView.getLayoutParams();
                absoluteLayoutParams.y = yPos;
                webViews.get(nativeViewID).webView.setLayoutParams(absoluteLayoutParams);
            }
        });
    }

    public static void SetFrame(final int nativeViewID,final int x, final int y, final int width, final int height){
        Log.e("WebPluginMessage", "SetFrame");
        UnityPluginActivity currentActivity = (UnityPluginActivity)UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces all four values at once. The constructor order is width, height, x, y,
                // so SetFrame(id, 10, 20, 300, 200) gives a 300 by 200 view at (10, 20).
                webViews.get(nativeViewID).webView.setLayoutParams(new AbsoluteLayout.LayoutParams( width, height, x, y));
            }
        });
    }

    /**
     * Removes the view from the layout and destroys it before unregistering it. Later calls with
     * this id find no entry.
     */
    public static void Destroy(final int nativeViewID){
        Log.e("WebPluginMessage", "Destroy");
        UnityPluginActivity currentActivity = (UnityPluginActivity)UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                absLayout.removeView(webViews.get(nativeViewID).webView);
                webViews.get(nativeViewID).webView.destroy();
                webViews.get(nativeViewID).webView = null;
                webViews.remove(nativeViewID);
            }
        });
    }

    /**
     * Runs on the UI thread from CreateWebBrowser's runnable. The view starts as a gray 100 by 100
     * square at (0, 0) until a frame call changes it, and is registered with the default handler
     * name.
     */
    public static void  CreateWebView( int nativeViewID){
        Log.e("WebPluginMessage", "CreateWebView");

        UnityPluginActivity currentActivity = (UnityPluginActivity)UnityPlayer.currentActivity;

        // Only the first view builds the overlay; later views are added to the same one.
        if(absLayout == null){
            Log.e("WebPluginMessage", "CreateAbsLayout");
            absLayout = new AbsoluteLayout(currentActivity);
            // MATCH_PARENT RelativeLayout params, so the overlay fills the root layout.
            absLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            currentActivity.getRootLayout().addView(absLayout);
        }
        WebView webViewLocal = new WebView(currentActivity);

        webViewLocal.setLayoutParams(new AbsoluteLayout.LayoutParams(100, 100, 0, 0));

        webViewLocal.setBackgroundColor(Color.GRAY);

        // Each view gets its own client, which passes the view back with every event; that is how
        // the handlers below find its id.
        WebViewClient client = new MyClientWebView(currentActivity);
        webViewLocal.setWebViewClient(client);

        absLayout.addView(webViewLocal);

        Log.e("WebPluginMessage", "Web View");

        // Registered last, after the view is in the layout; the one-argument wrapper keeps the
        // default handler name until SetHandlerName runs.
        webViews.put(nativeViewID, new WebViewWraper(webViewLocal));

    }

    /**
     * Scans the entries until one holds this exact WebView object, then sends OnNavigating to its
     * handler and stops. A view with no entry, such as one already destroyed, sends nothing.
     */
    public static void onPageStarted(String url, WebView webView){
        Set<Map.Entry<Integer, WebViewWraper>> entries = webViews.entrySet();
        Iterator<Map.Entry<Integer, WebViewWraper>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, WebViewWraper> mapping = iterator.next();
            Integer key = mapping.getKey();
            WebViewWraper viewWrapper = WebBrowserController.webViews.get(key);
            if(viewWrapper.webView == webView) {
                Log.e("WebPluginMessage", "onPageStarted HandlerName: " + viewWrapper.handlerName);
                UnityPlayer.UnitySendMessage(viewWrapper.handlerName, "OnNavigating", url);
                break;
            }
        }
    }

    /**
     * Same identity lookup as onPageStarted, but it sends OnNavigated.
     */
    public static void onPageFinished(String url, WebView webView){
        Set<Map.Entry<Integer, WebViewWraper>> entries = webViews.entrySet();
        Iterator<Map.Entry<Integer, WebViewWraper>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, WebViewWraper> mapping = iterator.next();
            Integer key = mapping.getKey();
            WebViewWraper viewWrapper = WebBrowserController.webViews.get(key);
            if(viewWrapper.webView == webView) {
                Log.e("WebPluginMessage", "onPageFinished HandlerName: " + viewWrapper.handlerName);
                UnityPlayer.UnitySendMessage(viewWrapper.handlerName, "OnNavigated", url);
                break;
            }
        }
    }

    /**
     * Same identity lookup, sending OnNavigationFailed with the failing URL.
     */
    public static void onErrorHappened(String url, WebView webView){
        Set<Map.Entry<Integer, WebViewWraper>> entries = webViews.entrySet();
        Iterator<Map.Entry<Integer, WebViewWraper>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, WebViewWraper> mapping = iterator.next();
            Integer key = mapping.getKey();
            WebViewWraper viewWrapper = WebBrowserController.webViews.get(key);
            if(viewWrapper.webView == webView) {
                Log.e("WebPluginMessage", "onErrorHappened HandlerName: " + viewWrapper.handlerName);
                UnityPlayer.UnitySendMessage(viewWrapper.handlerName, "OnNavigationFailed", url);
                break;
            }
        }
    }
}
