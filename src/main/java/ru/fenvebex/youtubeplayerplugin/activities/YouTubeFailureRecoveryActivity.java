/*
 * Base for YouTube player activities that supplies the failure half of OnInitializedListener.
 * Being abstract, it leaves onInitializationSuccess to each subclass.
 */
package ru.fenvebex.youtubeplayerplugin.activities;

import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Player activity that tells the user why the player could not be initialized.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Shows the result's string form in a long toast; nothing retries the initialization.
        Toast.makeText(this, "Error initializing YouTube player: " + errorReason, Toast.LENGTH_LONG).show();
    }
}
