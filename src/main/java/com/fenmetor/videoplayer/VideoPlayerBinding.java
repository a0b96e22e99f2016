/*
 * Static entry points that manage a single SurfaceViewController. A one-permit semaphore guards
 * the current controller: open acquires it and leaves the release to the UI-thread runnable that
 * creates the controller, so later calls block until creation finishes. The play calls multiply
 * the time by ten and onClose divides the reported position by ten, so the handler receives
 * positions in the same unit it passes. onClose and onError resume Unity, drop the controller and
 * send a message to the handler object.
 */
package com.fenmetor.videoplayer;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.fenmetor.unityplugin.UnityPluginActivity;

import java.util.concurrent.Semaphore;

public class VideoPlayerBinding {

	private static SurfaceViewController _current = null;
	private static Semaphore _semaphore = new Semaphore(1);

	/**
	 * Pauses Unity and creates the player view on the UI thread
	 */
	public static void open() throws InterruptedException {
		Log.e("DebugMessage", " Open ");
		_semaphore.acquire();
		// Already open: release the permit and return without pausing Unity again.
		if (_current != null) {
			_semaphore.release();
			return;
		}

		UnityPluginActivity activity = (UnityPluginActivity) UnityPlayer.currentActivity;
		UnityPlayer player = activity.getUnityPlayer();
		player.pause();

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				_current = new SurfaceViewController();
				// Released here rather than in open, so the permit stays held until the controller
				// exists.
				_semaphore.release();
			}
		});
	}

	public static void setHandlerName(String name) throws InterruptedException {
		_semaphore.acquire();
		Log.e("DebugMessage", " setHandlerName Name: " + name);
		if (_current != null) {
			_current.setHandlerName(name);
		}
		_semaphore.release();
	}

	public static void playFromUrl(final String url, final int time)
			throws InterruptedException {
		Log.e("DebugMessage", " From URL: " + url + " from time " + time);
		_semaphore.acquire();
		if (_current != null) {
			// For example, time 5 becomes a seek to 50 ms.
			_current.PlayFromURL(url, time*10);
		}
		_semaphore.release();
	}

	public static void playFromFile(final String filePath, final int time)
			throws InterruptedException {
		Log.e("DebugMessage", " From File: " + filePath + " from time " + time);
		_semaphore.acquire();
		if (_current != null)
			_current.PlayFromFile(filePath, time*10);
		_semaphore.release();
	}

	public static void close() throws InterruptedException {
		_semaphore.acquire();
		if (_current != null) {
			// Only drops the reference; SurfaceViewController has already removed the views.
			_current = null;
			_semaphore.release();
		} else {
			_semaphore.release();
		}
	}

	/**
	 * Resumes Unity and reports the playback result to the handler object
	 */
	public static void onClose(String objectName, int time) {
		UnityPluginActivity activity = (UnityPluginActivity) UnityPlayer.currentActivity;
		UnityPlayer player = activity.getUnityPlayer();
		player.resume();
		try {
			close();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Integer division truncates, so a position of 57 ms is reported as "5".
		UnityPlayer.UnitySendMessage(objectName, "OnClosed", String.valueOf(time / 10));
	}

	public static void onError(String objectName, String error) {
		UnityPluginActivity activity = (UnityPluginActivity) UnityPlayer.currentActivity;
		UnityPlayer player = activity.getUnityPlayer();
		player.resume();
		try {
			close();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage(objectName, "OnError", error);
	}

}
