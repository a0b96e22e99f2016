/*
 * Registers a fake package with Robolectric's package manager. For a launchable package it also
 * adds a MAIN/LAUNCHER activity named packageName + ".Main", so launch-intent lookups and starts
 * resolve to it. The PackageInfo is returned so a caller can change it and install it again.
 */
package com.fenvebex.mimworld;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

/** Installs other apps in Robolectric's package manager. */
public final class InstalledApps {
	public static PackageInfo install(String packageName, boolean launchable) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// The process name defaults to the package name; a caller can change it before
		// reinstalling.
		info.applicationInfo.processName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		if (launchable) {
			ComponentName main = new ComponentName(packageName, packageName + ".Main");
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			// The activity is registered first and then given the MAIN plus LAUNCHER filter that
			// launch-intent resolution looks for.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
		}
		return info;
	}
}
