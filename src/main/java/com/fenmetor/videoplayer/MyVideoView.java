/*
 * A VideoView that stores the prepared MediaPlayer and its video dimensions and logs sizing calls;
 * the sizing itself is left to VideoView.
 */
package com.fenmetor.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
	RadioGroup.LayoutParams params;
	public MediaPlayer player;
	/**
	 * Set from the video's height and width by SetDefaultPlayer; zero until then.
	 */
	public int forceHeight = 0;
	public int forceWidth = 0;
	int mForceHeight = 480;
	int mForceWidth = 270;

	public MyVideoView(Context context) {
		super(context);
	}

	public void SetDefaultPlayer(MediaPlayer mp) {
		forceHeight = mp.getVideoHeight();
		forceWidth = mp.getVideoWidth();
		
		player = mp;
		Log.e("DebugMessages", "SetDefaultPlayer: mp.width: " + mp.getVideoWidth()
				+ " mp.height: " + mp.getVideoHeight());
	}

	/**
	 * Only logs its arguments and stores nothing.
	 */
	public void SetDefaultHeightWight(int height, int width) {
		Log.e("DebugMessage", "width: " + width + " height: " + height);
	}
	
	@Override
    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
		Log.e("DebugMessage", "resolveAdjustedSize desiredSize: " + desiredSize + " measureSpec: " + measureSpec);
		return super.resolveAdjustedSize(desiredSize, measureSpec);
	}
}
