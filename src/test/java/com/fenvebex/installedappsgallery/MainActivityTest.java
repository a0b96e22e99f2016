/*
 * Tests the installed-apps gallery's static API: the plug-in state flags, the bundle list built by
 * initBundlesInfo with names and PNG icons, starting packages, and the finger count derived from
 * touchscreen features. Extra packages come from InstalledApps and Robolectric's package-manager
 * shadow.
 */
package com.fenvebex.installedappsgallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fenvebex.mimworld.InstalledApps;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pluginState() {
		// enable before init already sets active. init then marks the plug-in initialized and
		// resets active to false.
		MainActivity.enable();
		assertTrue(MainActivity.isActive());
		MainActivity.init();
		assertTrue(MainActivity.isInitialized());
		assertFalse(MainActivity.isActive());
		MainActivity.enable();
		MainActivity.disable();
		assertFalse(MainActivity.isActive());
		assertEquals("com.fenvebex.mimworld", MainActivity.getCurrentPackageName());
	}

	@Test
	public void listsInstalledAppsWithNamesAndIcons() {
		// This provider runs in another app's process.
		PackageInfo shared = InstalledApps.install("com.android.providers.telephony", false);
		// The provider's process name differs from its package, and the label set here is what
		// getAppName should return. Installing the changed info again replaces the first entry.
		shared.applicationInfo.processName = "com.android.phone";
		shared.applicationInfo.nonLocalizedLabel = "Phone Storage";
		shadowOf(app.getPackageManager()).installPackage(shared);

		int count = MainActivity.initBundlesInfo();
		// The count equals every installed application, so packages without a launcher entry, like
		// this provider, are listed too.
		assertEquals(app.getPackageManager().getInstalledApplications(0).size(), count);
		Map<String, String> names = new HashMap<String, String>();
		for (int i = 0; i < count; i++) {
			names.put(MainActivity.getBundleName(i), MainActivity.getAppName(i));
			byte[] png = MainActivity.getAppIcon(i);
			// Each icon must begin with the PNG signature.
			assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(png, 4));
		}
		assertEquals("Phone Storage", names.get("com.android.providers.telephony"));
		assertEquals("Mimworld", names.get("com.fenvebex.mimworld"));
		// Index count, one past the end, gives "" for names and null for the icon rather than
		// throwing.
		assertEquals("", MainActivity.getBundleName(count));
		assertEquals("", MainActivity.getAppName(count));
		assertNull(MainActivity.getAppIcon(count));
	}

	@Test
	public void runsInstalledApps() {
		InstalledApps.install("com.example.game", true);
		InstalledApps.install("com.example.service", false);
		assertTrue(MainActivity.isPackageInstalled("com.example.game"));
		assertFalse(MainActivity.isPackageInstalled("com.example.missing"));

		// Starts the package's launcher activity. Unknown and non-launchable packages return false
		// and start nothing.
		assertTrue(MainActivity.runPackage("com.example.game"));
		assertEquals("com.example.game.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(MainActivity.runPackage("com.example.missing"));
		assertFalse(MainActivity.runPackage("com.example.service"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void fingersFromTouchFeatures() {
		String[] features = { PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT,
				PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND };
		// supported is how many of the three features are switched on, counted from the first. The
		// expected counts are 0 gives 1, 1 gives 2, 2 gives 3, 3 gives 5.
		int[] fingers = { 1, 2, 3, 5 };
		for (int supported = 0; supported <= features.length; supported++) {
			for (int f = 0; f < features.length; f++) {
				shadowOf(app.getPackageManager()).setSystemFeature(features[f], f < supported);
			}
			assertEquals(fingers[supported], MainActivity.getMultitouchFingersCount());
		}
	}
}
