/*
 * Checks the app's startup wiring. The Robolectric application is UnityApplication's current
 * application, and the launcher intent targets RefTestActivity. Once created, that activity shows
 * the root layout as its content with the UnityPlayer as first child. Both
 * UnityPlayer.currentActivity and UnityPluginActivity.getCurrentActivity point at the activity.
 */
package com.fenvebex.pluginreferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.fenmetor.unityplugin.UnityApplication;
import com.fenmetor.unityplugin.UnityPluginActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherStartsTheUnityActivity() {
		Context app = RuntimeEnvironment.getApplication();
		// Asserted before any activity exists, so the current application is set when the
		// application starts.
		assertSame(app, UnityApplication.getCurrentApplication());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(RefTestActivity.class.getName(), launch.getComponent().getClassName());

		RefTestActivity activity = Robolectric.buildActivity(RefTestActivity.class, launch).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The content view's first child is the root layout the activity passed to setContentView.
		assertSame(activity.getRootLayout(), content.getChildAt(0));
		assertTrue(activity.getRootLayout().getChildAt(0) instanceof UnityPlayer);
		assertSame(activity.getUnityPlayer(), activity.getRootLayout().getChildAt(0));
		assertSame(activity, UnityPlayer.currentActivity);
		assertSame(activity, UnityPluginActivity.getCurrentActivity());
	}
}
