/*
 * Launcher activity that immediately opens VideoActivity for a fixed child id and video id. Other
 * activities can also call playVideo.
 */
package ru.fenvebex.youtubeplayerplugin.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class YouTubeEntryPoint extends Activity {

    @Override
    protected void onCreate(Bundle myBundle) {
        super.onCreate(myBundle);
        playVideo(this, "0", "_lP6epjupJs");
    }

    public static void playVideo(Activity activity, String childId, String videoId) {

        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra(VideoActivity.EXTRA_CHILD_ID, childId);
        intent.putExtra(VideoActivity.EXTRA_VIDEO_ID, videoId);
        // VideoActivity is left out of the back stack once the user navigates away from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivity(intent);
    }

}
