/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView and the YouTube service behind
 * it, which can't be had here. It streams and renders nothing: initialize answers later on the main
 * thread, as the service connection does, with a player that keeps the video, its position and
 * whether it plays, and tells its listeners as they change. With nothing streamed, every video
 * lasts VIDEO_LENGTH_MILLIS; the position runs on the main looper's clock while it plays. The
 * hosting YouTubeBaseActivity releases the player when it is destroyed.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	public static final int VIDEO_LENGTH_MILLIS = 3 * 60 * 1000;

	public YouTubePlayerView(Context context) {
		super(context);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		final Player player = new Player();
		((YouTubeBaseActivity) getContext()).players.add(player);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
			}
		});
	}

	static final class Player implements YouTubePlayer {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Runnable end = new Runnable() {
			@Override
			public void run() {
				position = VIDEO_LENGTH_MILLIS;
				playing = false;
				if (playbackListener != null) playbackListener.onStopped();
				if (stateListener != null) stateListener.onVideoEnded();
			}
		};
		private PlaybackEventListener playbackListener;
		private PlayerStateChangeListener stateListener;
		private String videoId;
		/** The position when playing last started or the player last seeked */
		private int position;
		private long startedAt;
		private boolean playing;

		/** A released player stops and tells its listeners nothing more. */
		void release() {
			handler.removeCallbacks(end);
			playbackListener = null;
			stateListener = null;
		}

		@Override
		public void loadVideo(String videoId) {
			loadVideo(videoId, 0);
		}

		@Override
		public void loadVideo(String videoId, int timeMillis) {
			handler.removeCallbacks(end);
			playing = false;
			this.videoId = videoId;
			position = Math.max(0, Math.min(timeMillis, VIDEO_LENGTH_MILLIS));
			if (stateListener != null) {
				stateListener.onLoading();
				stateListener.onLoaded(videoId);
			}
			play();
			if (stateListener != null) stateListener.onVideoStarted();
		}

		@Override
		public void play() {
			if (playing || videoId == null) return;
			playing = true;
			startedAt = SystemClock.uptimeMillis();
			handler.postDelayed(end, VIDEO_LENGTH_MILLIS - position);
			if (playbackListener != null) playbackListener.onPlaying();
		}

		@Override
		public void pause() {
			if (!playing) return;
			position = getCurrentTimeMillis();
			playing = false;
			handler.removeCallbacks(end);
			if (playbackListener != null) playbackListener.onPaused();
		}

		@Override
		public boolean isPlaying() {
			return playing;
		}

		@Override
		public void seekToMillis(int timeMillis) {
			position = Math.max(0, Math.min(timeMillis, VIDEO_LENGTH_MILLIS));
			startedAt = SystemClock.uptimeMillis();
			if (playing) {
				handler.removeCallbacks(end);
				handler.postDelayed(end, VIDEO_LENGTH_MILLIS - position);
			}
			if (playbackListener != null) playbackListener.onSeekTo(position);
		}

		@Override
		public int getCurrentTimeMillis() {
			if (!playing) return position;
			return (int) Math.min(VIDEO_LENGTH_MILLIS, position + SystemClock.uptimeMillis() - startedAt);
		}

		@Override
		public int getDurationMillis() {
			return videoId == null ? 0 : VIDEO_LENGTH_MILLIS;
		}

		@Override
		public void setPlayerStyle(PlayerStyle style) {
			// Nothing is rendered, so no style changes anything.
		}

		@Override
		public void setPlaybackEventListener(PlaybackEventListener listener) {
			playbackListener = listener;
		}

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			stateListener = listener;
		}
	}
}
