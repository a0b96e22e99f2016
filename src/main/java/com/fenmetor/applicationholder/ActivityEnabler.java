package com.fenmetor.applicationholder;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tool for enable/disable activity in manifest engine
 *
 */
public class ActivityEnabler 
{
    /**
     * Caches the PackageManager of a single context. The check uses identity, so any other context
     * instance fetches it again.
     */
    private static Context _managerContext = null;
    private static PackageManager _packageManager = null;

    private static PackageManager getPackageManager(Context context) {
    	if ( context == _managerContext )
    		return _packageManager;
    	
    	_managerContext = context;
    	_packageManager = _managerContext.getPackageManager();
    	return _packageManager;
    }
	
    
    /**
     * Enable or disable activity in android manifest
     * 
     * @param context		Android context
     * @param theClass		Activity class
     * @param enabled 		Enabled state of activity
     * @return	True if activity was found and manipulation with it successfuly
     */
    public static boolean setActivityEnabled(Context context, Class<?> theClass, boolean enabled)
    {
    	// The component belongs to the context's app, whatever the class's Java package.
    	return setActivityEnabled(context, context.getPackageName(), theClass.getName(), enabled);
    }
	
	/**
	 * Enable or disable activity in android manifest
	 * 
	 * @param context		Android context
	 * @param packageName	Application package name
	 * @param activityName	Activity full name (same as classname)
	 * @param enabled 		Enabled state of activity
	 * @return	True if activity was found and manipulation with it successfuly
	 */
    public static boolean setActivityEnabled(Context context, String packageName, String activityName, boolean enabled) {
    	
    	ComponentName component = null;
    	try {
    		// The ComponentName constructor throws on null names; the exception is swallowed and
    		// the method returns false.
    		component = new ComponentName( packageName, activityName);
    	}
    	catch ( Exception e ) { }
    	
    	boolean componentFound = false;
    	if ( component != null )
    	{
    		setActivityEnabled(context, component, enabled);
    		// True means only that a component name could be built. Whether the activity exists is
    		// not checked here.
    		componentFound	= true;
    	}
    	
    	return componentFound;
    }
	
	
	/**
	 * Enable or disable activity in android manifest
	 * @param context			Android context
	 * @param activityComponent	Activity component
	 * @param enabled 			Enabled state of activity
	 */
    public static void setActivityEnabled(Context context, ComponentName activityComponent, boolean enabled)
    {
        PackageManager packageManager = getPackageManager(context); 
		// DONT_KILL_APP keeps the app's process running after the state change.
		packageManager.setComponentEnabledSetting(activityComponent, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
    
    
    /**
     * Get enabled activity state
     * 
     * @param context	Android context
     * @param theClass	Activity class
     * @return	Enabled state of activity
     */
    public static boolean getActivityEnabled(Context context, Class<?> theClass)
    {
    	return getActivityEnabled(context, context.getPackageName(), theClass.getName());
    }
    
    
	/**
	 * Get enabled activity state
	 * 
	 * @param context		Android context
	 * @param packageName	Application package name
	 * @param activityName	Activity full name (same as classname)
	 * @return	Enabled state of activity
	 */
    public static boolean getActivityEnabled(Context context, String packageName, String activityName) {
    	
    	ComponentName component = null;
    	try {
    		component = new ComponentName( packageName, activityName);
    	}
    	catch ( Exception e ) { }
    	
    	boolean componentEnabled = false;
    	if ( component != null )
    	{
    		componentEnabled = getActivityEnabled(context, component);
    	}
    	
    	return componentEnabled;
    }
	
	/**
	 * Get enabled activity state
	 * @param context			Android context
	 * @param activityComponent	Activity component
	 * @return	Enabled state of activity
	 */
    public static boolean getActivityEnabled(Context context, ComponentName activityComponent) 
    {
        PackageManager packageManager = getPackageManager(context);
        // Only an explicit ENABLED setting counts. The default state, which follows the manifest,
        // reads as false.
        return packageManager.getComponentEnabledSetting(activityComponent) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }
    
}
