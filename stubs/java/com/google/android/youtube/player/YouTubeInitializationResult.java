/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult, which can't be had
 * here: only the failure that the project handles.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	SERVICE_VERSION_UPDATE_REQUIRED
}
