/*
 * Forwards an activity result to Unity by sending an empty message to a stored game object and
 * method name; the request code, result code and data are ignored.
 */
package com.fenmetor.unityplugin;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.unity3d.player.UnityPlayer;

/**
 * Notify Unity about activity completion
 */
public class OnUnityActivityResultListener implements PreferenceManager.OnActivityResultListener{
	private String mHandlerObject;
	private String mHandlerMethod;

	public OnUnityActivityResultListener(String handlerObject, String handlerMethod) {
		mHandlerObject = handlerObject;
		mHandlerMethod = handlerMethod;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		UnityPlayer.UnitySendMessage(mHandlerObject, mHandlerMethod, "");
		// Returning true reports the result as handled.
		return true;
	}
}
