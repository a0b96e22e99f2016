/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer, which can't be had here: the
 * members and nested types that the project calls. YouTubePlayerView hands out the stand-in player.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface PlaybackEventListener {
		void onPlaying();

		void onPaused();

		void onStopped();

		void onBuffering(boolean isBuffering);

		void onSeekTo(int newPositionMillis);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	enum ErrorReason {
		UNEXPECTED_SERVICE_DISCONNECTION
	}

	enum PlayerStyle {
		CHROMELESS
	}

	void loadVideo(String videoId);

	void loadVideo(String videoId, int timeMillis);

	void play();

	void pause();

	boolean isPlaying();

	void seekToMillis(int timeMillis);

	int getCurrentTimeMillis();

	int getDurationMillis();

	void setPlayerStyle(PlayerStyle style);

	void setPlaybackEventListener(PlaybackEventListener listener);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);
}
