/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which can't be had here.
 * It renders nothing: it is an empty view, and each message sent to Unity is logged as one line
 * under the tag "Unity", so that a run or a test sees what reaches Unity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private static final String LOG_TAG = "Unity";

	/** The activity that runs Unity */
	public static Activity currentActivity;

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
	}

	public static void UnitySendMessage(String object, String method, String message) {
		Log.i(LOG_TAG, object + "." + method + "(" + message + ")");
	}

	public void pause() {
		Log.i(LOG_TAG, "pause");
	}

	public void resume() {
		Log.i(LOG_TAG, "resume");
	}
}
