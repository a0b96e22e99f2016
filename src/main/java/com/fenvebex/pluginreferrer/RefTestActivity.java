/*
 * Unity activity with static entry points for the install referrer and for video playback. The
 * referrer is sent to a Unity object once both a target has been registered and
 * callbackToUnityMethod has run, in either order. Every static method uses the context stored by
 * onCreate.
 */
package com.fenvebex.pluginreferrer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.fenmetor.unityplugin.UnityPluginActivity;

import ru.fenvebex.youtubeplayerplugin.activities.VideoActivity;

public class RefTestActivity extends UnityPluginActivity {

	private static Context activityContext;

	private static String unityGameObject = "";
	private static String unityMethodName = "";
	private static boolean isReceived = false;

	@Override
	protected void onCreate(Bundle myBundle) {
		// Stored before the base onCreate so the static methods can use it as soon as possible.
		activityContext = this;
		super.onCreate(myBundle);
	}
	
	public static void unityReferrerReceiver(String gameObjectName, String methodName) {
		unityGameObject = gameObjectName;
		unityMethodName = methodName;
		
		// If the callback already ran, register-then-send happens now; otherwise the later
		// callback sends it.
		if ( isReceived ) { callbackToUnityMethod(); }
	}
	
	
	public static void callbackToUnityMethod()
	{
		// An empty object or method name means no target is registered, so nothing is sent, but
		// the flag is still set.
		if(!"".equals(unityGameObject) && !"".equals(unityMethodName))
		{
	    	String refStr = ReferrerReceiver.getReferrer(activityContext);
	    	UnityPlayer.UnitySendMessage(unityGameObject, unityMethodName, refStr);
		}
		isReceived = true;
	}


	public static String getAppInstallReferrer() 
	{
    	return ReferrerReceiver.getReferrer(activityContext);
	} 


	public static String playVideo(String videoYTID) {
		Intent intent = new Intent(activityContext, VideoActivity.class);
		intent.putExtra(VideoActivity.EXTRA_VIDEO_ID, videoYTID);
		// NO_HISTORY drops the video activity from the back stack once the user leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		activityContext.startActivity(intent);
		return "Play video : " + videoYTID;
	}

}
