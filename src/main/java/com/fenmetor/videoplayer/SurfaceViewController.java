/*
 * Builds a full-screen black overlay that holds a MyVideoView with playback controls, adds it to
 * the Unity activity's root layout, and reports closing or errors through VideoPlayerBinding. The
 * constructor creates and attaches views, so it runs on the UI thread; VideoPlayerBinding creates
 * it inside runOnUiThread. The play methods only set the source and seek, and playback starts in
 * the prepared listener. Close and Error both detach the overlay and then notify
 * VideoPlayerBinding with the stored handler name.
 */
package com.fenmetor.videoplayer;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.fenmetor.unityplugin.UnityPluginActivity;

import java.io.File;

public class SurfaceViewController implements View.OnClickListener {
	public static final String path = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";
	/**
	 * Static, so a name set through setHandlerName carries over to later instances.
	 */
	private static String gameObjectName = "VideoPlayerBinding";
	private SurfaceView Surface_View;
	private SurfaceHolder Surface_Holder;
	private MediaPlayer mp;
	protected MyVideoView videoView;
	File sd_Path_Map;
	private Handler handler = new Handler();
	private UnityPluginActivity activity;
	protected RelativeLayout relative;
	private MediaController mc;
	private RelativeLayout rootLayout;

	public SurfaceViewController() {
		Log.e("DebugMessage", "SurfaceViewController()");
		// The current Unity activity must be a UnityPluginActivity, or this cast throws.
		activity = (UnityPluginActivity) UnityPlayer.currentActivity;
		relative = new RelativeLayout(activity);
		relative.setBackgroundColor(Color.BLACK);
		videoView = new MyVideoView(activity);
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		relative.addView(videoView, param);

		mc = new MediaController(activity);
		mc.setAnchorView(videoView);
		videoView.setMediaController(mc);
		videoView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.e("DebugMessage", "KEYCODE_BACK: " + keyCode);
				// Back closes with the current playback position rather than zero.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					SurfaceViewController.this.Close();
					return true;
				}
				return false;
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				SurfaceViewController.this.Error("Error #" + what);
				// Returning false leaves the error unhandled, so VideoView also applies its own
				// default error handling.
				return false;
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (videoView != null) {
					Log.e("DebugMessage", "onPrepared!");
					videoView.SetDefaultPlayer(mp);
					videoView.requestFocus(0);
					videoView.start();
				}
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Finished playback always reports position zero.
				SurfaceViewController.this.Close(0);
			}
		});
		// Places the video surface on top of its window so it shows above Unity's surface.
		videoView.setZOrderOnTop(true);
		videoView.setKeepScreenOn(true);

		rootLayout = activity.getRootLayout();
		rootLayout.addView(relative, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		relative.invalidate();
	}

	public void setHandlerName(String name) {
		gameObjectName = name;
	}

	public void Close()
	{
		// Falls back to zero when there is no view.
		int time = 0;
		if(videoView != null) time = videoView.getCurrentPosition();
		Close(time);
	}

	public void Close(int time) {
		Log.e("DebugMessage", "Current time: " + time);
		// Removes the video view, then detaches the overlay from the root layout before notifying
		// Unity.
		relative.removeAllViews();
		rootLayout.removeView(relative);
		VideoPlayerBinding.onClose(gameObjectName, time);
	}

	public void Error(String error) {
		relative.removeAllViews();
		rootLayout.removeView(relative);
		VideoPlayerBinding.onError(gameObjectName, error);
	}

	public void PlayFromURL(final String url, final int time) {
		if (videoView != null) {
				// The position is in milliseconds, as seekTo takes, and VideoPlayerBinding has
				// already scaled its caller's value by ten; a seek before preparation is applied
				// once the player is prepared.
				videoView.setVideoURI(Uri.parse(url));
				videoView.seekTo(time);
				
		}
	}

	public void PlayFromFile(final String filePath, final int time) {
		if (videoView != null) {
				videoView.setVideoPath(filePath);
				videoView.seekTo(time);
		}
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(UnityPlayer.currentActivity, "onClick", Toast.LENGTH_LONG).show();
		Log.e("DebugMessage", "mc.Show()");
		mc.show();
	}
}
