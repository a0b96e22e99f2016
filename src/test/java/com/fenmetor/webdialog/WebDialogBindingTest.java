/*
 * Takes WebDialogBinding through one WebViewDialog's life: a URL sent before any dialog exists,
 * showing, loading, page events from the dialog's WebViewClient, hiding, reshowing the same
 * instance, and closing with back. The exact Unity messages are checked. Each carries the handler
 * name that was set when it was sent.
 */
package com.fenmetor.webdialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvebex.pluginreferrer.RefTestActivity;
import com.unity3d.player.UnityMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebDialogBindingTest {

	@Test
	public void dialogShowsLoadsReportsAndCloses() throws Exception {
		Robolectric.buildActivity(RefTestActivity.class).setup();
		// Called while no dialog exists yet; no later message mentions this URL.
		WebDialogBinding.OpenUrl("http://localhost/early");
		WebDialogBinding.SetHandlerName("Web");
		WebDialogBinding.OpenWebDialog("http://localhost/");
		WebViewDialog dialog = (WebViewDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		WebDialogBinding.OpenUrl("http://localhost/page");
		// Reads the dialog's package-private field directly, which this test's package allows.
		WebView web = dialog._webView;
		assertEquals("http://localhost/page", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Calling the client directly replaces real page loads. Each call adds one message under
		// the handler "Web".
		client.onPageStarted(web, "http://localhost/page", null);
		client.onPageFinished(web, "http://localhost/page");
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "lookup", "http://localhost/bad");

		// CloseDialog hides the dialog rather than destroying it. Reopening shows the same
		// instance with about:blank loaded, and the close reports "HideDialog", not the argument.
		WebDialogBinding.CloseDialog("");
		assertFalse(dialog.isShowing());
		WebDialogBinding.OpenWebDialog("http://localhost/");
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(dialog.isShowing());
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
		WebDialogBinding.SetHandlerName("Again");
		// Closing with back also reports OnClosed(HideDialog), now under "Again", the handler set
		// after reopening.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());

		assertEquals(asList("Web.OnNavigating(http://localhost/page)", "Web.OnNavigated(http://localhost/page)",
				"Web.OnNavigationFailed(http://localhost/bad)", "Web.OnClosed(HideDialog)", "Again.OnClosed(HideDialog)"),
				UnityMessages.sent());
	}
}
