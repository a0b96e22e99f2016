package com.fenmetor.unityplugin;

import android.content.Context;
import android.content.Intent;

import java.util.Random;

public class UnityHelper {
	private static Random requestCodeGenerator = null;
	
	/**
	 * Returns null instead of throwing when the class cannot be found; callers treat null as
	 * failure.
	 */
	public static Class<?> getClass(String className) {
		Class<?> clr = null;
		try {
			clr = Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return clr;
	}
	
	public static String getClassName(Object obj) {
		return obj == null ? null : obj.getClass().getName();
	}
	public static String getPackageName(Object obj) {
		return obj == null ? null : obj.getClass().getPackage().getName();
	}
	
	public static void startActivity(Context context, Intent intent) {
		context.startActivity(intent);
	}

	public static boolean startActivity(Context context, String className) {
		Class<?> activityClass = getClass(className);
		

		if(activityClass != null) {
			Intent intent = new Intent(context, activityClass);
			startActivity(context, intent);
			return true;
		} else {
			return false;
		}	
	}
	
	/**
	 * The generator is created on first use. Codes are non-negative, since Android returns no result
	 * for a negative one; earlier codes are not tracked.
	 */
	private static int generateRequestCode() {
		if (requestCodeGenerator == null) {
			requestCodeGenerator = new Random();
		}
		
		return requestCodeGenerator.nextInt(Integer.MAX_VALUE);
	}
	
	/**
	 * Starts activity for result functionality
	 * <p>
	 * The method handles activity completion and pass its completion back to Unity Player
	 * @param intent Contains information of an activity that can be launched
	 * @param handlerObject Name of the component that must be notified about completion
	 * @param handlerMethod Name of the method that will be called to notify about completion
	 */
	public static void startActivityForResult(Intent intent, String handlerObject, String handlerMethod) {
		// Requires a current plugin activity. The listener object, not the request code, carries
		// the handler names back to Unity.
		UnityPluginActivity activity = UnityPluginActivity.getCurrentActivity();
		
		int requestCode = generateRequestCode();
		activity.startActivityForResult(intent, requestCode, new OnUnityActivityResultListener(handlerObject, handlerMethod));
	}
	
	
	/**
	 * Launches activity for result
	 * @param className Name of the activity to be launched
	 * @param handlerObject Name of the component that must be notified about completion
	 * @param handlerMethod Name of the method that will be called to notify about completion
	 * @return True if activity successfully launched
	 */
	public static boolean startActivityForResult(String className, String handlerObject, String handlerMethod) {
		// Returns false without launching anything when the class name does not resolve.
		Class<?> activityClass = getClass(className);
		if(activityClass == null) {
			return false;
		}
		
		UnityPluginActivity activity = UnityPluginActivity.getCurrentActivity();
		// The intent is built against the current plugin activity, which also launches it.
		Intent intent = new Intent(activity, activityClass);
		
		int requestCode = generateRequestCode();
		activity.startActivityForResult(intent, requestCode, new OnUnityActivityResultListener(handlerObject, handlerMethod));
		
		return true;
	}
}
