/*
 * Keeps a static reference to the running Application, set in onCreate, so static code can reach
 * it or its application context; both getters return null before onCreate or after onTerminate
 * clears it.
 */
package com.fenmetor.unityplugin;

import android.app.Application;
import android.content.Context;

public class UnityApplication extends Application {
	private static UnityApplication mCurrentApplication;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mCurrentApplication = this;
	}
	
	@Override
	public void onTerminate() {
		// By default is not called
		super.onTerminate();
		
		// Clears the reference only if it still points at this instance.
		if(mCurrentApplication == this) {
			mCurrentApplication = null;
		}
	}
	
	public static UnityApplication getCurrentApplication() {
		return mCurrentApplication;
	}
	
	public static Context getCurrentContext(){
		return mCurrentApplication != null ? mCurrentApplication.getApplicationContext() : null;
	}
}
