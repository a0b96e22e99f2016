package com.fenvebex.mimworld;

import android.content.Context;
import android.content.Intent;

import com.fenmetor.webdialog.WebDialogBinding;
import com.fenvebex.pluginreferrer.RefTestActivity;
import com.unity3d.player.UnityMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its hosts do: Android launches it under Robolectric, then a Unity script makes
 * its calls. Prints each message that reaches Unity. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		RefTestActivity activity = Robolectric.buildActivity(RefTestActivity.class, launch).setup().get();
		System.out.println("Started " + activity.getComponentName().flattenToShortString() + " in " + app.getClass().getName());

		WebDialogBinding.SetHandlerName("WebDialog");
		WebDialogBinding.OpenWebDialog("http://localhost/");
		WebDialogBinding.OpenUrl("http://localhost/");
		WebDialogBinding.CloseDialog("");

		for (String message : UnityMessages.sent()) {
			System.out.println("Unity <- " + message);
		}
	}
}
