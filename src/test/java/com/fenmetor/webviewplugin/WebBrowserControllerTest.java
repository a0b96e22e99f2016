/*
 * Tests WebBrowserController, which puts WebViews in an AbsoluteLayout overlay that sits as the
 * root layout's second child and addresses each view by the integer id CreateWebBrowser returns.
 * Loads requested from another thread take effect only when the main looper runs. The frame
 * setters change the view's layout params, and visibility toggles between visible and invisible.
 * Each view's client reports to Unity under that view's own handler name. Destroy removes the view
 * and stops its messages.
 */
package com.fenmetor.webviewplugin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.fenvebex.pluginreferrer.RefTestActivity;
import com.unity3d.player.UnityMessages;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserControllerTest {

	private static void assertFrame(WebView view, int width, int height, int x, int y) {
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
		// Comparing one list shows all four values at once when any differs.
		assertEquals(asList(width, height, x, y), asList(params.width, params.height, params.x, params.y));
	}

	@Test
	public void webViewsOverUnity() throws Exception {
		RefTestActivity activity = Robolectric.buildActivity(RefTestActivity.class).setup().get();
		final int first = WebBrowserController.CreateWebBrowser();
		int second = WebBrowserController.CreateWebBrowser();
		assertNotEquals(first, second);
		AbsoluteLayout overlay = (AbsoluteLayout) activity.getRootLayout().getChildAt(1);
		WebView view = (WebView) overlay.getChildAt(0);
		WebView secondView = (WebView) overlay.getChildAt(1);
		// A new view starts at 100 by 100 at 0,0.
		assertFrame(view, 100, 100, 0, 0);

		// Runs the calls on a separate thread named "UnityMain", the way Unity's script thread
		// would call them. get() waits for it and rethrows any exception it threw.
		FutureTask<Void> unity = new FutureTask<Void>(() -> {
			WebBrowserController.Navigate(first, "http://localhost/a");
			WebBrowserController.LoadHTML(first, "<p>hi</p>");
			WebBrowserController.SetHandlerName(WebBrowserController.CreateWebBrowser(), "Third");
			return null;
		});
		new Thread(unity, "UnityMain").start();
		unity.get();
		// Nothing has loaded yet: the requests are posted to the main thread and only run when its
		// looper is idled.
		assertNull(shadowOf(view).getLastLoadedUrl());
		assertNull(shadowOf(view).getLastLoadData());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://localhost/a", shadowOf(view).getLastLoadedUrl());
		assertEquals("<p>hi</p>", shadowOf(view).getLastLoadData().data);
		WebView thirdView = (WebView) overlay.getChildAt(2);
		// The browser created and named from the other thread still reports under "Third", the
		// first expected message.
		shadowOf(thirdView).getWebViewClient().onPageFinished(thirdView, "http://localhost/t");
		// SetFrame takes x, y, width, height, while assertFrame takes width, height, x, y.
		WebBrowserController.SetFrame(first, 10, 20, 300, 200);
		assertFrame(view, 300, 200, 10, 20);
		WebBrowserController.SetWidth(first, 50);
		WebBrowserController.SetHeight(first, 60);
		WebBrowserController.SetPositionX(first, 1);
		WebBrowserController.SetPositionY(first, 2);
		assertFrame(view, 50, 60, 1, 2);
		// 1 hides the view as INVISIBLE, keeping its space; 0 shows it.
		WebBrowserController.ChangeVisible(first, 1);
		assertEquals(View.INVISIBLE, view.getVisibility());
		WebBrowserController.ChangeVisible(first, 0);
		assertEquals(View.VISIBLE, view.getVisibility());

		WebBrowserController.SetHandlerName(first, "First");
		WebBrowserController.SetHandlerName(second, "Second");
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, "http://localhost/a", null);
		shadowOf(secondView).getWebViewClient().onPageFinished(secondView, "http://localhost/b");
		client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "lookup", "http://localhost/c");

		WebBrowserController.Destroy(first);
		// Three views become two.
		assertEquals(2, overlay.getChildCount());
		// Nothing is reported for this call; the expected list ends with First.OnNavigationFailed.
		client.onPageFinished(view, "http://localhost/a");
		assertEquals(asList("Third.OnNavigated(http://localhost/t)", "First.OnNavigating(http://localhost/a)",
				"Second.OnNavigated(http://localhost/b)", "First.OnNavigationFailed(http://localhost/c)"), UnityMessages.sent());
	}
}
