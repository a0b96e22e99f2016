/*
 * Tests the install-referrer path and the video launch. A broadcast is stored and forwarded to
 * Unity once a handler is registered. playVideo starts VideoActivity with the video id.
 */
package com.fenvebex.pluginreferrer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.fenvebex.youtubeplayerplugin.activities.VideoActivity;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void launch() {
		Robolectric.buildActivity(RefTestActivity.class).setup();
	}

	private void playStoreSends(String referrer) {
		// setPackage limits the broadcast to this app. Idling the main looper delivers it before
		// the method returns.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void referrerReachesUnity() {
		playStoreSends("utm_source=first");
		// Before a handler is registered nothing is sent. Registering then delivers the stored
		// referrer, and the next broadcast delivers the new one. getAppInstallReferrer returns the
		// latest stored value.
		assertEquals(0, UnityMessages.sent().size());
		RefTestActivity.unityReferrerReceiver("Game", "OnReferrer");
		playStoreSends("utm_source=second");
		assertEquals(asList("Game.OnReferrer(utm_source=first)", "Game.OnReferrer(utm_source=second)"), UnityMessages.sent());
		assertEquals("utm_source=second", RefTestActivity.getAppInstallReferrer());
	}

	@Test
	public void playVideoOpensThePlayer() {
		// Returns "Play video : " plus the id and starts VideoActivity with the id under
		// EXTRA_VIDEO_ID.
		assertEquals("Play video : abc", RefTestActivity.playVideo("abc"));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("abc", started.getStringExtra(VideoActivity.EXTRA_VIDEO_ID));
	}
}
