/*
 * Home activity that initializes KidsLock if needed, then starts the target app's launch activity;
 * if started, the app is registered with the holder and this activity finishes.
 */
package com.fenmetor.applicationholder;

import android.app.Activity;
import android.os.Bundle;

/*
 * Fake Home Activity - Special launcher holder activity
 */

public class FakeHomeActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if ( !KidsLock.isInitialized() ) {
			KidsLock.init();
		}

		if (KidsLock.startLaunchActivity())
		{
			KidsLock.enableApplicationHolder();
			finish();
		}
	}
}
