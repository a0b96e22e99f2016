/*
 * Static gallery of installed applications for a Unity caller, with package launching and a touch
 * capability probe. initBundlesInfo must run first: it caches the installed application list and
 * returns its size, and the index-based getters read that cache, giving an empty string or null
 * before it is filled or for an index at or past its end. Icons come back as PNG bytes. The active
 * and initialized flags are only stored and read, and onCreate adds nothing to the base activity.
 */
package com.fenvebex.installedappsgallery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import com.fenmetor.unityplugin.UnityApplication;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class MainActivity extends Activity 
{
	/** TAG name for the log */
	public static final String	LOG_TAG	= "InstalledAppsGallery";
	
	/** Current application package name */
	private static String _packageName = null;
	
	/** Is plug-in active */
	private static boolean _isActive = false;
	
	/** Is plugin initialized */
	private static boolean _isInitialized = false;
	
	/**
	 * Filled by initBundlesInfo in the order the package manager returns; every getter index
	 * refers to this list.
	 */
	private static List<ApplicationInfo> applicationsInfos = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }
    
    
	/**
	 * Returns active state of the plugin 
	 */
	public static boolean isActive() {
		return _isActive;
	}
	
	/**
	 * Returns init state of the plugin 
	 */
	public static boolean isInitialized() {
		return _isInitialized;
	}

	/**
	 * Returns package name of the current application 
	 */
	public static String getCurrentPackageName() {
		if (_packageName == null) {
			UnityApplication app = UnityApplication.getCurrentApplication();
			_packageName = app.getPackageName();
		}
		return _packageName;
	}
	
	/**
	 * Marks the plugin as initialized and deactivates it if active
	 */
	public static void init()
	{
		_isInitialized = true;

		// Initializing always leaves the plugin inactive, even after an earlier enable.
		if (isActive()) {
			disable();
		}

	}
	
	/**
	 * Marks the plugin as active
	 */
	public static void enable() {
		if (!_isActive) {
			_isActive = true;
		}
	}

	/**
	 * Marks the plugin as inactive
	 */
	public static void disable() {
		if (_isActive) {
			_isActive = false;
		}
	}	


	public static int initBundlesInfo()
	{
		Context context = UnityApplication.getCurrentContext();
		// GET_META_DATA also loads each application's meta-data bundle; the list is replaced on
		// every call.
		applicationsInfos = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		return applicationsInfos.size();
	}
	
	public static String getBundleName(int i) 
	{
		String bundleName = "";
		// Only the upper bound is checked, so a negative index reaches get and throws.
		if ( applicationsInfos != null && applicationsInfos.size() > i )
		{
			ApplicationInfo appInfo = applicationsInfos.get(i);
			bundleName = appInfo.packageName;
		}
		return bundleName;
	}
	
	public static String getAppName(int i) {
		String appName = "";
		if ( applicationsInfos != null)
		{
			Context context = UnityApplication.getCurrentContext();
			PackageManager packageManager = context.getPackageManager();
			
			if ( applicationsInfos.size() > i )
			{
				ApplicationInfo appInfo = applicationsInfos.get(i);
				// The label is resolved from the application's resources, so it may differ from
				// the package name read by getBundleName.
				appName = packageManager.getApplicationLabel(appInfo).toString(); 
			}

		}
		
		return appName;
	}
	
	
	public static byte[] getAppIcon(int i) {
		byte[] bitmapdataBytes = null;
		
		if ( applicationsInfos != null)
		{

			Context context = UnityApplication.getCurrentContext();
			PackageManager packageManager = context.getPackageManager();
			
			
			if ( applicationsInfos.size() > i )
			{
				ApplicationInfo appInfo = applicationsInfos.get(i);
				
				Drawable icon = packageManager.getApplicationIcon(appInfo);
				// Any drawable type (adaptive icons too) is drawn into a bitmap of its own size.
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				// Math.max turns a missing intrinsic size of -1 into 1 pixel, since createBitmap
				// rejects non-positive sizes; bounds equal to the canvas make the drawable fill
				// the whole bitmap.
				icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				icon.draw(canvas);
				
				
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				bitmapdataBytes = stream.toByteArray();
			}
			
		}		
		
		return bitmapdataBytes;
	}
	
	
	public static boolean isPackageInstalled(String packagename) 
	{
        // Starts as found and is cleared only when the package manager reports the name unknown.
        boolean found = true;
        Context context = UnityApplication.getCurrentContext();
        PackageManager pm = context.getPackageManager();
        
        try {
           pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
	}
	
	
	public static boolean runPackage(String packagename)
	{
		// Checks installation first so an unknown package returns false before any launch intent
		// is looked up.
		if (!isPackageInstalled(packagename)) {
			return false;
		} else {
			return launchApp(packagename);
		}
	}

	protected static boolean launchApp(String packageName) {
		Context context = UnityApplication.getCurrentContext();

		Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// With no launch intent nothing is started, and the method returns false.
		if (mIntent == null) {
			return false;
		}
		try {
			context.startActivity(mIntent);
		} catch (ActivityNotFoundException err) {
			return false;
		}
		
		return true;
	}

	protected static int getMultitouchFingersCount()
	{
		int supporterFingersCount = 1;
		// Build.VERSION.SDK is a string, so it is parsed to compare with the version code.
		int currentapiVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		
		// Below ECLAIR the result is -1; otherwise each feature check overwrites the count, so the
		// last one present wins, e.g. multitouch and distinct without jazzhand gives 3.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.ECLAIR)
		{
            Context context = UnityApplication.getCurrentContext();
            PackageManager pm = context.getPackageManager();
    		
        	boolean supportsMultitouch = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
        	if ( supportsMultitouch ) 
        	{
        		supporterFingersCount = 2;
        	}

			boolean supportsDistinctMultitouch = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT);
        	if ( supportsDistinctMultitouch ) 
        	{
        		supporterFingersCount = 3;
        	}
		
			boolean supportsJazzHandMultitouch = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND);
        	if ( supportsJazzHandMultitouch ) 
        	{
        		supporterFingersCount = 5;
        	}

		}
		else
		{
			supporterFingersCount = -1;
		}

        return supporterFingersCount;
	}
}
