/*
 * Static helpers around one background watcher thread and the home-screen intent. addApplication
 * creates and starts the watcher on first use and registers a package with it. removeApplication
 * unregisters a package and, once the watcher's set is empty, interrupts the watcher and waits for
 * it to end. The other methods build or start intents with action MAIN and category HOME, test an
 * activity's launch categories, read this app's preferred home activities, and start a package's
 * launch activity through UnityHelper.
 */
package com.fenmetor.applicationholder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.fenmetor.unityplugin.UnityApplication;
import com.fenmetor.unityplugin.UnityHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ApplicationHolder
{

	/**
	 * The single watcher; null means none is running, and getCurrentThread creates one on demand.
	 */
	private static ApplicationHolderThread holderThread = null;

	/**
	 * The watcher is bound to the context UnityApplication reports at first use, and every later
	 * call reuses that same thread and context.
	 */
	private static ApplicationHolderThread getCurrentThread()
	{
		if (holderThread == null)
		{
			Context context = UnityApplication.getCurrentContext();
			holderThread = new ApplicationHolderThread(context);
			holderThread.start();
		}
		return holderThread;
	}

	/**
	 * The lock on the watcher is held from interrupt until wait releases it, so the watcher's
	 * final notify, which needs that lock, cannot run before wait begins. Returns false when no
	 * watcher exists.
	 */
	private static boolean destroyCurrentThread()
	{
		boolean destroyed = false;
		if (holderThread != null)
		{
			synchronized (holderThread)
			{
				holderThread.interrupt();
				try
				{
					holderThread.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				holderThread = null;
				destroyed = true;
			}
		}
		return destroyed;
	}

	public static void addApplication(String packageName)
	{
		ApplicationHolderThread thread = getCurrentThread();
		thread.addPackage(packageName);
	}

	public static boolean removeApplication(String packageName)
	{
		boolean packageDeleted = false;
		// Without a watcher nothing is held, so none is started here.
		ApplicationHolderThread thread = holderThread;
		if (thread != null && thread.removePackage(packageName))
		{
			packageDeleted = true;
			// An empty set stops the watcher, and a later addApplication starts a fresh one with
			// an empty activity stack.
			if (thread.packagesCount() <= 0)
			{
				destroyCurrentThread();
			}
		}
		return packageDeleted;
	}

	/**
	 * Set home intent info to the intent
	 * 
	 * @param intent
	 * @return the same intent
	 */
	public static Intent setIntentAsHome(Intent intent)
	{
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	/**
	 * Build new home intent
	 * 
	 * @return the new home intent
	 */
	public static Intent buildHomeIntent()
	{
		Intent intent = new Intent();
		setIntentAsHome(intent);
		// NEW_TASK lets the intent be started from a non-activity context; SINGLE_TOP reuses a
		// home activity already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static Intent buildHomeIntent(Context context, String activityClassName)
	{
		Class<?> activityClass = null;
		try
		{
			activityClass = Class.forName(activityClassName);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		Intent intent = null;
		// Returns null when the class name cannot be loaded, so callers must check before starting
		// it.
		if (activityClass != null)
		{
			intent = new Intent(context, activityClass);
			setIntentAsHome(intent);
		}
		return intent;
	}


	/**
	 * Start new home intent
	 */
	public static void showHome(Context context)
	{
		Intent intent = buildHomeIntent();
		context.startActivity(intent);
	}


	public static boolean isHomeCategoryContains(Activity activity)
	{
		return isCategoryContains(activity, Intent.CATEGORY_HOME);
	}

	public static boolean isCategoryContains(Activity activity, String category)
	{
		Intent intent = activity.getIntent();
		Set<String> categories = intent.getCategories();
		// An intent without categories returns null here, which counts as not containing the
		// category.
		return (categories != null && categories.contains(category));
	}

	public static List<ComponentName> getCurrentHomes(Context context)
	{
		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
		homeFilter.addCategory(Intent.CATEGORY_HOME);

		List<IntentFilter> filters = new ArrayList<IntentFilter>();
		filters.add(homeFilter);

		List<ComponentName> activities = new ArrayList<ComponentName>();

		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		// Only preferences registered for this app's own package are collected, so the list stays
		// empty unless one of its activities was chosen as default home.
		packageManager.getPreferredActivities(filters, activities, packageName);

		return activities;
	}

	public static boolean isDefaultHome(Context context, String activityClassName)
	{
		boolean isDefault = false;
		List<ComponentName> homes = getCurrentHomes(context);
		for (ComponentName home : homes)
		{
			String className = home.getClassName();
			// Compared without regard to case against the full class name of each preferred home.
			if (activityClassName.equalsIgnoreCase(className))
			{
				isDefault = true;
				break;
			}
		}
		return isDefault;
	}


	public static Intent getLaunchIntent(String packageName)
	{
		// A null package yields no intent, and startLaunchActivity then reports false.
		if (packageName == null)
		{
			return null;
		}
		Context context = UnityApplication.getCurrentContext();
		PackageManager packageManager = context.getPackageManager();
		return packageManager.getLaunchIntentForPackage(packageName);
	}

	public static boolean startLaunchActivity(String packageName)
	{
		Intent intent = ApplicationHolder.getLaunchIntent(packageName);
		if (intent == null)
		{
			return false;
		}
		
		Context context = UnityApplication.getCurrentContext();
		UnityHelper.startActivity(context, intent);
		return true;
	}
	
}
