/*
 * Plays one YouTube video full screen through a custom view and remembers where playback stopped.
 * onCreate reads the video and child ids from the launching intent and seeds the view's start time
 * from private preferences under the key childId + videoId. The view calls back through
 * finishView, as does a back press; finishView stores the current time under the same key and
 * closes the activity. Player initialization results are passed on to the view, and home, menu and
 * back key events are consumed here.
 */
package ru.fenvebex.youtubeplayerplugin.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubePlayer;

import ru.fenvebex.youtubeplayerplugin.R;
import ru.fenvebex.youtubeplayerplugin.views.YoutubePluginVideoView;

public class VideoActivity extends YouTubeFailureRecoveryActivity implements YoutubePluginVideoView.FrolikVideoViewListener {

    private static final String PREFS_NAME = "prefs";

    /**
     * Intent extra names read in onCreate; YouTubeEntryPoint.playVideo sets both.
     */
    public static final String EXTRA_VIDEO_ID = "VIDEO_ID";
    public static final String EXTRA_CHILD_ID = "CHILD_ID";

    private YoutubePluginVideoView mVideoView;

    /**
     * Together these form the preferences key, so the same video keeps a separate position per
     * child id: child "0" and video "abc" give the key "0abc".
     */
    private String videoId = "";
    private String childId = "";

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Dim the system bars
        hideMenuButtons();
        // Dismiss the keyguard
        manageKeyGuard();
        setContentView(R.layout.activity_video);
        mVideoView = (YoutubePluginVideoView) findViewById(R.id.video_view);

        videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        childId = getIntent().getStringExtra(EXTRA_CHILD_ID);

        mVideoView.setVideoId(videoId);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Falls back to 0 when no position was saved under this key, so a first viewing starts
        // from the beginning.
        int time = settings.getInt(childId + videoId, 0);
        mVideoView.setStartTime(time);

        // The view reaches finishView and isViewFinishing on this activity through this listener.
        mVideoView.setFrolikVideoListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Notifies the view after the activity's own teardown has run.
        mVideoView.onViewDestroy();
    }

    @SuppressLint("NewApi")
    private void hideMenuButtons() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            /**
             * Put the system bars into low profile mode.
             */
            findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * Adds the window flag that dismisses the keyguard.
     */
    private void manageKeyGuard() {
        //disables keyguard
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    //Block home and menu keys; back saves the playback position and finishes
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back press is still passed to super below, and the matching key-up is consumed
            // in onKeyUp.
            finishView(mVideoView.getPlayerTime());
        }

        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Initialization is handled by the video view, not by the activity.
        mVideoView.onInitializationSuccess(provider, player, wasRestored);
    }

    @Override
    public void finishView(int playerCurrentTimeMillis) {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Overwrites any earlier position for the same child and video. apply writes
        // asynchronously, so finish does not wait for the disk.
        editor.putInt(childId + videoId, playerCurrentTimeMillis);
        editor.apply();

        finish();
    }

    @Override
    public boolean isViewFinishing() {
        // Lets the view check whether the activity is already closing.
        return isFinishing();
    }
}
