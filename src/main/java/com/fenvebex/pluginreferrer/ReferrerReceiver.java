package com.fenvebex.pluginreferrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Receives the Play Store's INSTALL_REFERRER broadcast, keeps the referrer in the app's preferences
 * and passes it on to Unity.
 */
public class ReferrerReceiver extends BroadcastReceiver {

	private static final String REFERRER_KEY = "referrer";

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra(REFERRER_KEY);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(REFERRER_KEY, referrer).commit();
		RefTestActivity.callbackToUnityMethod();
	}

	public static String getReferrer(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(REFERRER_KEY, "");
	}
}
