/*
 * Drives one full-screen web dialog from calls made on the Unity side and reports back to a named
 * Unity object through UnitySendMessage. OpenWebDialog, OpenUrl and CloseDialog(String) each take
 * the single semaphore permit on the calling thread and then post the real work to the UI thread.
 * There, CreateWebDialog, OpenUrlInDialog or HideDialog gives the permit back when it finishes, so
 * a second request blocks until the first has run. The lazily built singleton holds the dialog,
 * which is made once and afterwards only hidden and shown again. The handler name is shared static
 * state that every outgoing message reads, and each close resets it to the default.
 */
package com.fenmetor.webdialog;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;
import com.fenmetor.unityplugin.UnityPluginActivity;

import java.util.concurrent.Semaphore;

public class WebDialogBinding {

    /**
     * Created on the first Instance() call; the dialog is stored on it, so the dialog outlasts
     * each open and close.
     */
    private static WebDialogBinding _instance = null;
    /**
     * Unity object that receives OnClosed, OnNavigating, OnNavigated and OnNavigationFailed;
     * SetHandlerName replaces it and CloseDialog restores this default.
     */
    private static String _handlerName = "MainCamera";

    /**
     * Null until the first CreateWebDialog; after that it is never cleared, only hidden.
     */
    protected WebViewDialog _dialog;

   /**
    * Returns the same singleton as Instance(), not an Android activity.
    */
   public static WebDialogBinding getCurrentActivity() {
        return Instance();
    }

   /**
    * Creates the instance on first use; every later call returns that same object.
    */
   public static WebDialogBinding Instance()
    {
        if(_instance == null)
            _instance = new WebDialogBinding();
        return _instance;
    }

    /**
     * One permit, so at most one posted dialog operation is pending at a time: the public entry
     * points acquire it before posting, and the UI-thread step releases it at its end.
     */
    private Semaphore semaphore = new Semaphore(1);
    private WebDialogBinding(){   }

    /**
     * Runs on the UI thread after OpenWebDialog has taken the permit. It builds the dialog on the
     * first call and otherwise clears the existing page, then shows the dialog and releases the
     * permit.
     */
    public static  void CreateWebDialog(final String targetUrl)
    {
        final UnityPluginActivity currentActivity = (UnityPluginActivity)UnityPlayer.currentActivity;
        Log.e("WebPluginMessage", "CreateWebDialog");

        WebViewDialog webDialog = Instance()._dialog;
        //
        // we’ll always have exactly 1 dialog
        //

        if(webDialog == null) { // if dialog not exist
            webDialog = new WebViewDialog(currentActivity);
            // _instance is already set here, because Instance() above created it.
            _instance._dialog = webDialog;

            webDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    boolean handled = false;
                    // Back's key-up goes through CloseDialog(), which hides the dialog instead
                    // of dismissing it, so the dialog and its WebView stay for reuse. One press
                    // closes it once; both of its key events are consumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            Log.e("WebPluginMessage", "KEY == KEYCODE_BACK");
                            CloseDialog();
                        }
                        handled = true;
                    }
                    return handled;
                }
            });
            // With cancel turned off, the dialog does not close itself on Back or on an outside
            // touch, so Back reaches it only through the key listener above.
            webDialog.setCancelable(false);
        }
        else{ //if dialog was create one time
            // A reused dialog gets an empty page in place of the previous one before it is shown
            // again.
            webDialog.Navigate("about:blank");
        }
        //
        //display dialog
        //
        webDialog.show();
        // Gives back the permit OpenWebDialog took; without it the next OpenUrl, OpenWebDialog or
        // CloseDialog(String) would block.
        Instance().semaphore.release();
    }

    /**
     * Sends OnClosed to the current handler, then resets the handler name to "MainCamera". Nothing
     * is sent if no dialog exists yet.
     */
    public static void  CloseDialog(){
        if(Instance()._dialog != null) {
            UnityPlayer.UnitySendMessage(_handlerName, "OnClosed", "HideDialog");
            Instance()._dialog.hide();
        }
        // A close always drops a custom handler, so SetHandlerName has to be called again before
        // the next open for messages to keep going there.
        _handlerName = "MainCamera";
    }

    /**
     * UI-thread step for CloseDialog(String): it closes and then releases the permit that call
     * acquired. The Back key path calls CloseDialog() directly and never touches the semaphore.
     */
    public static void HideDialog()
    {
        CloseDialog();
        Instance().semaphore.release();
    }

    public static void SetHandlerName(String handlerName){
        _handlerName = handlerName;
    }

    /**
     * UI-thread step for OpenUrl. Navigating needs the dialog's WebView, which exists only after
     * the dialog has been shown once; with no dialog this only logs. The permit is released on
     * both branches.
     */
    public static void OpenUrlInDialog(String targetUrl){
        WebViewDialog webdialog = Instance()._dialog;
        if (webdialog != null) {
            webdialog.Navigate(targetUrl);
        }
        else {
            Log.e("WebPluginMessage", "Dialog is not created yet");
        }
        Instance().semaphore.release();
    }

   /**
    * Blocks the caller until the permit is free, then posts OpenUrlInDialog and returns without
    * waiting for it. An interrupt while waiting throws before anything is posted.
    */
   public static void OpenUrl(final String urlStr) throws InterruptedException
   {
       Log.e("WebPluginMessage", "OpenUrl: " + urlStr);
       Instance().semaphore.acquire();
       UnityPluginActivity currentActivity = (UnityPluginActivity)UnityPlayer.currentActivity;
       currentActivity.runOnUiThread(new Runnable() {
           @Override
           public void run() {
               WebDialogBinding.OpenUrlInDialog(urlStr);
           }
       });
    }

    /**
     * Same acquire-then-post pattern as OpenUrl, but it posts CreateWebDialog.
     */
    public static void OpenWebDialog(final String urlStr) throws InterruptedException
    {
        Log.e("WebPluginMessage", "OpenWebDialog: " + urlStr);
        Instance().semaphore.acquire();
        UnityPluginActivity currentActivity = (UnityPluginActivity)UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebDialogBinding.CreateWebDialog(urlStr);
            }
        });
    }

    /**
     * The argument is ignored. This overload is the blocking entry point, while CloseDialog() is
     * the step that runs on the UI thread.
     */
    public static void CloseDialog(String tempStr) throws InterruptedException
    {
        Log.e("WebPluginMessage", "CloseDialog " );
        Instance().semaphore.acquire();
        UnityPluginActivity currentActivity = (UnityPluginActivity)UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebDialogBinding.HideDialog();
            }
        });
    }

    /**
     * Navigation events go to whatever handler name is current at the moment the event fires.
     */
    public static  void onPageStarted(String url){
        Log.e("WebPluginMessage", "onPageStarted "+url);
        UnityPlayer.UnitySendMessage(_handlerName, "OnNavigating", url);
    }

    public static  void onPageFinished(String url){
        Log.e("WebPluginMessage", "OnNavigated "+url);
        UnityPlayer.UnitySendMessage(_handlerName, "OnNavigated", url);
    }

    public static  void onErrorHappened(String url){
        Log.e("WebPluginMessage", "OnNavigationFailed "+url);
        UnityPlayer.UnitySendMessage(_handlerName, "OnNavigationFailed", url);
    }
}
