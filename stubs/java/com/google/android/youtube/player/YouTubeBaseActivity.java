/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity, which can't be had here:
 * a plain activity that hosts YouTubePlayerView and releases its players when it is destroyed.
 */
package com.google.android.youtube.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class YouTubeBaseActivity extends Activity {
	final List<YouTubePlayerView.Player> players = new ArrayList<YouTubePlayerView.Player>();

	@Override
	protected void onDestroy() {
		for (YouTubePlayerView.Player player : players) player.release();
		super.onDestroy();
	}
}
