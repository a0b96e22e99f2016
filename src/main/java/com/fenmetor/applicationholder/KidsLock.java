package com.fenmetor.applicationholder;

import android.content.Context;

import com.fenmetor.unityplugin.UnityApplication;

public class KidsLock
{
	public static final String	LOG_TAG			= "KidsLock";
	
	/** Target package name */
	private static String _packageName = null;
	
	/** Is plug-in active */
	private static boolean _isActive = false;
	
	/** Is plugin initialized */
	private static boolean _isInitialized = false;
	
	/**
	 * Returns active state of the plugin 
	 */
	public static boolean isActive()
	{
		return _isActive;
	}

	/**
	 * Returns target package init state 
	 */
	public static boolean isInitialized()
	{
		return _isInitialized;
	}

	/**
	 * Returns name of the current Kids Lock target package 
	 */
	public static String getPackageName()
	{
		// Defaults to this app's own package and is cached after the first call.
		if (_packageName == null)
		{
			UnityApplication app = UnityApplication.getCurrentApplication();
			_packageName = app.getPackageName();
		}
		return _packageName;
	}

	/**
	 * Init plugin to the selected package
	 */
	public static void init()
	{
		// Any active state is turned off first. It is re-enabled only when FakeHomeActivity is
		// this app's preferred home.
		_isInitialized = true;

		if (KidsLock.isActive())
		{
			KidsLock.disable();
		}

		Context context = UnityApplication.getCurrentContext();
		boolean isDefaultHome = ApplicationHolder.isDefaultHome(context, FakeHomeActivity.class.getName());
		if (isDefaultHome)
		{
			KidsLock.enable();
			KidsLock.enableApplicationHolder();
		}

	}

	public static void enableApplicationHolder()
	{
		// Adding the package also starts the watcher thread if it is not running.
		ApplicationHolder.addApplication(getPackageName());
	}

	/**
	 * Enable selected application holder
	 */
	public static void enable()
	{
		if (!_isActive)
		{
			// Does not hold the package itself; init and FakeHomeActivity call
			// enableApplicationHolder for that.
			_isActive = true;

			Context context = UnityApplication.getCurrentContext();
			// FakeHomeActivity is enabled before showHome so the home intent can resolve to it.
			ActivityEnabler.setActivityEnabled(context, getPackageName(), FakeHomeActivity.class.getName(), true);
			ApplicationHolder.showHome(context);
		}
	}

	/**
	 * Disable selected application holder
	 */
	public static void disable()
	{
		if (_isActive)
		{
			_isActive = false;

			// Removing the last held package also stops the watcher thread.
			ApplicationHolder.removeApplication(getPackageName());
			Context context = UnityApplication.getCurrentContext();
			ActivityEnabler.setActivityEnabled(context, getPackageName(), FakeHomeActivity.class.getName(), false);
		}
	}
	
	public static boolean startLaunchActivity()
	{
		return ApplicationHolder.startLaunchActivity(getPackageName());
	}
}
