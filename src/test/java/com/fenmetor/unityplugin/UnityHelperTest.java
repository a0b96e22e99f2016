/*
 * Tests UnityHelper's activity-start and class-lookup helpers and UnityApplication's static
 * accessors inside a freshly launched RefTestActivity. Results for activities started for a result
 * are delivered back through that activity's shadow. The Unity messages they trigger are then read
 * from UnityMessages.sent().
 */
package com.fenmetor.unityplugin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvebex.installedappsgallery.MainActivity;
import com.fenvebex.pluginreferrer.RefTestActivity;
import com.unity3d.player.UnityMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UnityHelperTest {
	private RefTestActivity activity;

	@Before
	public void launch() {
		// The overloads that take no activity still start from this one, since finishStarted reads
		// their requests from its shadow.
		activity = Robolectric.buildActivity(RefTestActivity.class).setup().get();
	}

	@Test
	public void startsActivityByClassName() {
		assertTrue(UnityHelper.startActivity(activity, MainActivity.class.getName()));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// An unknown class name returns false and starts nothing.
		assertFalse(UnityHelper.startActivity(activity, "com.example.Missing"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void unityHearsWhenActivityStartedForResultEnds() {
		// Request codes are random; Android returns a result only for a non-negative one.
		for (int i = 0; i < 20; i++) {
			// Twenty rounds make it likely that a negative random code would turn up;
			// finishStarted fails on one.
			assertTrue(UnityHelper.startActivityForResult(MainActivity.class.getName(), "Gallery", "OnDone"));
			finishStarted(Activity.RESULT_OK);
		}
		UnityHelper.startActivityForResult(new Intent(activity, MainActivity.class), "Gallery", "OnCanceled");
		finishStarted(Activity.RESULT_CANCELED);
		assertFalse(UnityHelper.startActivityForResult("com.example.Missing", "Gallery", "OnDone"));

		// Expected: 20 "Gallery.OnDone()" messages at indexes 0 to 19, then one
		// "Gallery.OnCanceled()", 21 in all. The failed start with a missing class sends nothing.
		assertEquals(20, UnityMessages.sent().lastIndexOf("Gallery.OnDone()") + 1);
		assertEquals(asList("Gallery.OnCanceled()"), UnityMessages.sent().subList(20, 21));
		assertEquals(21, UnityMessages.sent().size());
	}

	private void finishStarted(int resultCode) {
		// Takes the oldest pending request and returns the given result code with null data to the
		// activity.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertTrue(started.requestCode >= 0);
		shadowOf(activity).receiveResult(started.intent, resultCode, null);
	}

	@Test
	public void classHelpersAndCurrentApplication() {
		assertSame(String.class, UnityHelper.getClass("java.lang.String"));
		assertNull(UnityHelper.getClass("com.example.Missing"));
		assertEquals(RefTestActivity.class.getName(), UnityHelper.getClassName(activity));
		// The result is the package of the activity's class, not the app's package
		// com.fenvebex.mimworld; null input gives null.
		assertEquals("com.fenvebex.pluginreferrer", UnityHelper.getPackageName(activity));
		assertNull(UnityHelper.getPackageName(null));
		assertSame(RuntimeEnvironment.getApplication(), UnityApplication.getCurrentApplication());
		assertSame(RuntimeEnvironment.getApplication(), UnityApplication.getCurrentContext());
	}
}
