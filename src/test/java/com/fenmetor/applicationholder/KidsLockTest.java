/*
 * Robolectric tests of the kids-lock code. They cover KidsLock switching the FakeHomeActivity
 * component and a watcher thread on and off, FakeHomeActivity launching and holding the app,
 * ApplicationHolder relaunching a held package when another app reaches the front, and the
 * home-intent and ActivityEnabler helpers. The helpers fake the foreground task through the
 * ActivityManager shadow. They detect the watcher by scanning live threads for
 * ApplicationHolderThread instances.
 */
package com.fenmetor.applicationholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.fenvebex.mimworld.InstalledApps;
import com.fenvebex.pluginreferrer.RefTestActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KidsLockTest {
	/**
	 * This is the app under test's own package, so getLaunchIntent for it resolves to
	 * RefTestActivity.
	 */
	private static final String PACKAGE = "com.fenvebex.mimworld";
	private final Application app = RuntimeEnvironment.getApplication();
	private final ComponentName fakeHome = new ComponentName(PACKAGE, FakeHomeActivity.class.getName());

	private boolean fakeHomeEnabled() {
		// The default state counts as not enabled: only an explicit
		// COMPONENT_ENABLED_STATE_ENABLED compares true.
		return app.getPackageManager().getComponentEnabledSetting(fakeHome) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
	}

	/** Whether a watcher thread is alive, after giving a stopping one a moment to end. */
	private static boolean watcherRunning() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Each holder thread gets up to 500 ms to end. One still alive after that counts as
			// running, so a stop slower than that makes the check return true.
			if (thread instanceof ApplicationHolderThread) thread.join(500);
			if (thread instanceof ApplicationHolderThread && thread.isAlive()) return true;
		}
		return false;
	}

	private void toFront(int taskId, String packageName) {
		// The shadow then reports a single running task whose top activity is packageName +
		// ".Main", the component InstalledApps registers for launchable packages; the tests use
		// this to set which app is in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.id = taskId;
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Waits past the watcher's next poll, then returns the package it launched, if any. */
	private String launchedAfterPoll() throws InterruptedException {
		// This is real wall-clock sleep, so each call adds over two seconds to the test.
		Thread.sleep(2200);
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees only
		// launches made since the previous read.
		Intent started = shadowOf(app).getNextStartedActivity();
		return started == null ? null : started.getComponent().getPackageName();
	}

	@Test
	public void initLocksOnlyWhenFakeHomeIsPreferred() throws Exception {
		// With no preferred home set, init records itself as initialized but leaves the lock
		// inactive and the fake home disabled.
		KidsLock.init();
		assertTrue(KidsLock.isInitialized());
		assertFalse(KidsLock.isActive());
		assertFalse(fakeHomeEnabled());
		assertFalse(ApplicationHolder.isDefaultHome(app, FakeHomeActivity.class.getName()));

		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// Making FakeHomeActivity the preferred HOME handler flips isDefaultHome. The second init
		// then activates the lock, enables the component, starts a HOME intent and starts the
		// watcher.
		app.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null, fakeHome);
		assertTrue(ApplicationHolder.isDefaultHome(app, FakeHomeActivity.class.getName()));
		KidsLock.init();
		assertTrue(KidsLock.isActive());
		assertTrue(fakeHomeEnabled());
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, shown.getAction());
		assertTrue(shown.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(watcherRunning());

		// disable turns off the component and the watcher. enable brings back the component and
		// shows home again; disable must also stop the watcher that enableApplicationHolder
		// starts.
		KidsLock.disable();
		assertFalse(KidsLock.isActive());
		assertFalse(fakeHomeEnabled());
		assertFalse(watcherRunning());
		KidsLock.enable();
		assertTrue(fakeHomeEnabled());
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		KidsLock.enableApplicationHolder();
		KidsLock.disable();
		assertFalse(watcherRunning());
	}

	@Test
	public void fakeHomeLaunchesTheAppAndHoldsIt() throws Exception {
		// The intent targets FakeHomeActivity. Creating the activity through it should start the
		// app's launch activity and finish the fake home.
		Intent asHome = ApplicationHolder.buildHomeIntent(app, FakeHomeActivity.class.getName());
		FakeHomeActivity home = Robolectric.buildActivity(FakeHomeActivity.class, asHome).setup().get();
		assertTrue(ApplicationHolder.isHomeCategoryContains(home));
		assertEquals(RefTestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
		// A true result shows that the fake home registered the app as held. Releasing the only
		// held app stops the watcher.
		assertTrue(ApplicationHolder.removeApplication(PACKAGE));
		assertFalse(watcherRunning());
	}

	@Test
	public void watcherBringsBackTheLastHeldApp() throws Exception {
		// Trace: with a then b held, no launch happens while a, b or a is in front. Once a is
		// released and an unheld browser comes to the front, the watcher launches b, the package
		// still held.
		InstalledApps.install("com.example.a", true);
		InstalledApps.install("com.example.b", true);
		toFront(1, "com.example.a");
		ApplicationHolder.addApplication("com.example.a");
		ApplicationHolder.addApplication("com.example.b");
		assertNull(launchedAfterPoll());
		toFront(2, "com.example.b");
		assertNull(launchedAfterPoll());
		toFront(3, "com.example.a");
		assertNull(launchedAfterPoll());
		assertTrue(ApplicationHolder.removeApplication("com.example.a"));
		toFront(4, "com.example.browser");
		assertEquals("com.example.b", launchedAfterPoll());

		// Removing an already released package returns false. Releasing the last one ends the
		// watcher.
		assertFalse(ApplicationHolder.removeApplication("com.example.a"));
		assertTrue(ApplicationHolder.removeApplication("com.example.b"));
		assertFalse(watcherRunning());
	}

	@Test
	public void homeHelpersAndActivityEnabler() {
		Intent home = ApplicationHolder.buildHomeIntent();
		// The no-argument intent carries both HOME and DEFAULT and exactly the SINGLE_TOP and
		// NEW_TASK flags. With a class name the package manager doesn't know, buildHomeIntent
		// returns null.
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME) && home.hasCategory(Intent.CATEGORY_DEFAULT));
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
		assertNull(ApplicationHolder.buildHomeIntent(app, "com.example.Missing"));
		RefTestActivity unity = Robolectric.buildActivity(RefTestActivity.class).setup().get();
		assertFalse(ApplicationHolder.isHomeCategoryContains(unity));
		// Empty here because no preferred home is registered in this test.
		assertTrue(ApplicationHolder.getCurrentHomes(app).isEmpty());
		assertEquals(RefTestActivity.class.getName(), ApplicationHolder.getLaunchIntent(PACKAGE).getComponent().getClassName());
		assertNull(ApplicationHolder.getLaunchIntent(null));
		// false when the package has no launch intent, true for the app itself.
		assertFalse(ApplicationHolder.startLaunchActivity("com.example.missing"));
		assertTrue(ApplicationHolder.startLaunchActivity(PACKAGE));

		// Covers the three overloads (class, ComponentName, package plus class name). A null
		// package makes both the setter and the getter return false.
		assertTrue(ActivityEnabler.setActivityEnabled(app, FakeHomeActivity.class, true));
		assertTrue(fakeHomeEnabled());
		assertTrue(ActivityEnabler.getActivityEnabled(app, FakeHomeActivity.class));
		ActivityEnabler.setActivityEnabled(app, fakeHome, false);
		assertFalse(ActivityEnabler.getActivityEnabled(app, fakeHome));
		assertTrue(ActivityEnabler.setActivityEnabled(app, PACKAGE, FakeHomeActivity.class.getName(), true));
		assertTrue(ActivityEnabler.getActivityEnabled(app, PACKAGE, FakeHomeActivity.class.getName()));
		assertFalse(ActivityEnabler.setActivityEnabled(app, null, FakeHomeActivity.class.getName(), true));
		assertFalse(ActivityEnabler.getActivityEnabled(app, null, FakeHomeActivity.class.getName()));
	}
}
