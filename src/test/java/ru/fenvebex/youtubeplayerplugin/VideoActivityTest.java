package ru.fenvebex.youtubeplayerplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.fenvebex.youtubeplayerplugin.activities.VideoActivity;
import ru.fenvebex.youtubeplayerplugin.activities.YouTubeEntryPoint;
import ru.fenvebex.youtubeplayerplugin.views.ClickableImageView;
import ru.fenvebex.youtubeplayerplugin.views.YoutubePluginVideoView;

/** The plug-in's package is instrumented so that its idle timer runs on the looper's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ru.fenvebex.youtubeplayerplugin")
public class VideoActivityTest {
	/**
	 * The preferences file where the activity is expected to keep positions, keyed by child id
	 * followed by video id, e.g. "0clip".
	 */
	private final SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0);
	private ActivityController<VideoActivity> screen;
	private VideoActivity activity;
	private YoutubePluginVideoView video;

	private void open(String videoId) {
		Intent intent = new Intent().putExtra(VideoActivity.EXTRA_CHILD_ID, "0").putExtra(VideoActivity.EXTRA_VIDEO_ID, videoId);
		screen = Robolectric.buildActivity(VideoActivity.class, intent).setup();
		activity = screen.get();
		video = activity.findViewById(R.id.video_view);
		idle(0);
	}

	private static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are both 0, and meta state is 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Taps the middle of a control, as the user does: through the player view. */
	private void tap(int id) {
		View view = activity.findViewById(id);
		int[] at = new int[2];
		int[] base = new int[2];
		view.getLocationInWindow(at);
		video.getLocationInWindow(base);
		// Converts the control's window position into the player view's coordinates. For example,
		// a 64×64 control at (300,40) in a player at (0,20) gives x = 300 − 0 + 32 = 332 and y =
		// 40 − 20 + 32 = 52.
		float x = at[0] - base[0] + view.getWidth() / 2f;
		float y = at[1] - base[1] + view.getHeight() / 2f;
		// The events go to the player view, not the control, so the test passes only if the player
		// view routes the touch on to the control under it.
		touch(video, MotionEvent.ACTION_DOWN, x, y);
		touch(video, MotionEvent.ACTION_UP, x, y);
	}

	private boolean shows(int id, int drawable) {
		ImageView view = activity.findViewById(id);
		// Compares pixels, because the drawable instance differs from a freshly decoded one.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), drawable));
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void entryPointOpensTheChildsVideo() {
		YouTubeEntryPoint entry = Robolectric.buildActivity(YouTubeEntryPoint.class).setup().get();
		Intent started = shadowOf(entry).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("0", started.getStringExtra(VideoActivity.EXTRA_CHILD_ID));
		assertEquals("_lP6epjupJs", started.getStringExtra(VideoActivity.EXTRA_VIDEO_ID));
	}

	@Test
	public void playsFromTheSavedPositionAndSavesItAgain() {
		// A saved 42000 ms should resume at 42 s; after idle(3000) the position should be 45 s.
		saved.edit().putInt("0clip", 42000).commit();
		open("clip");
		assertEquals(42, video.getPlayerTime() / 1000);
		idle(3000);
		int position = video.getPlayerTime();
		assertEquals(45, position / 1000);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// Leaving with the back key must store the exact current position.
		assertEquals(position, saved.getInt("0clip", -1));
		screen.pause().stop().destroy();

		open("other");
		assertEquals(0, video.getPlayerTime() / 1000);
		idle(YouTubePlayerView.VIDEO_LENGTH_MILLIS);
		assertTrue(activity.isFinishing());
		assertEquals(0, saved.getInt("0other", -1));
		assertEquals(position, saved.getInt("0clip", -1));
	}

	@Test
	public void controlsDriveThePlayer() {
		AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		// Silent ringer mode lets the test check that pausing and volume changes leave the ringer
		// alone.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		open("clip");
		assertTrue(shows(R.id.button_play, R.drawable.pause_button_red));
		tap(R.id.button_play);
		assertTrue(shows(R.id.button_play, R.drawable.play_button_blue));
		int paused = video.getPlayerTime();
		idle(1000);
		// The position does not move while paused, even after a second passes.
		assertEquals(paused, video.getPlayerTime());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

		SeekBar progress = activity.findViewById(R.id.seek_progress);
		SeekBar.OnSeekBarChangeListener seeking = shadowOf(progress).getOnSeekBarChangeListener();
		seeking.onStartTrackingTouch(progress);
		// A touch that starts and stops without any change must not seek.
		seeking.onStopTrackingTouch(progress);
		assertEquals(paused, video.getPlayerTime());
		seeking.onStartTrackingTouch(progress);
		// With fromUser true, the new progress is applied as a seek once tracking stops; because
		// the player is paused, the position stays at exactly 60000.
		seeking.onProgressChanged(progress, 60000, true);
		seeking.onStopTrackingTouch(progress);
		assertEquals(60000, video.getPlayerTime());

		assertEquals(View.GONE, visibility(R.id.seek_volume));
		// The mute image toggles whether the volume bar is shown.
		tap(R.id.image_mute);
		assertEquals(View.VISIBLE, visibility(R.id.seek_volume));
		tap(R.id.image_mute);
		assertEquals(View.GONE, visibility(R.id.seek_volume));
		SeekBar volume = activity.findViewById(R.id.seek_volume);
		// The volume bar's progress sets the music stream volume directly. Zero switches the icon
		// to gray and any other value to pink.
		volume.setProgress(0);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(shows(R.id.image_mute, R.drawable.sound_button_gray));
		volume.setProgress(4);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(shows(R.id.image_mute, R.drawable.sound_button_pink));

		tap(R.id.button_play);
		assertTrue(shows(R.id.button_play, R.drawable.pause_button_red));
		// While playing, the controls stay visible at 4 s and are hidden by 6 s.
		idle(4000);
		assertEquals(View.VISIBLE, visibility(R.id.video_controlls_container));
		idle(2000);
		assertEquals(View.GONE, visibility(R.id.video_controlls_container));
		assertEquals(View.GONE, visibility(R.id.sound_controlls_container));
		// A touch anywhere on the player root brings back both the video and sound controls.
		touch(activity.findViewById(R.id.player), MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(View.VISIBLE, visibility(R.id.video_controlls_container));
		assertEquals(View.VISIBLE, visibility(R.id.sound_controlls_container));

		int position = video.getPlayerTime();
		tap(R.id.button_back);
		assertTrue(activity.isFinishing());
		assertEquals(position, saved.getInt("0clip", -1));
	}

	@Test
	public void playButtonStartsAStoppedVideo() {
		open("clip");
		idle(YouTubePlayerView.VIDEO_LENGTH_MILLIS);
		tap(R.id.button_play);
		idle(1000);
		assertEquals(1, video.getPlayerTime() / 1000);
	}

	@Test
	public void playButtonAfterTheServiceDisconnects() throws Exception {
		open("clip");
		// The listener is private, so reflection is used to read it and push a service
		// disconnection into the view.
		Field listener = YoutubePluginVideoView.class.getDeclaredField("playerStateChangeListener");
		listener.setAccessible(true);
		((YouTubePlayer.PlayerStateChangeListener) listener.get(video)).onError(YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION);
		// After the disconnection, play is expected to leave the position at 0.
		tap(R.id.button_play);
		assertEquals(0, video.getPlayerTime());
	}

	@Test
	public void updateRequiredDialogFinishesWithEitherButton() {
		// A fresh activity for each button, so each click is checked against an unfinished screen.
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			open("clip");
			video.onInitializationFailure(null, YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			TextView message = dialog.findViewById(android.R.id.message);
			assertEquals(activity.getString(R.string.need_to_update), message.getText().toString());
			dialog.getButton(button).performClick();
			// Runs anything the dialog click posted before the test checks that the activity is
			// finishing.
			idle(0);
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void imageClicksOnlyWhenReleasedInside() {
		open("clip");
		ClickableImageView image = new ClickableImageView(activity);
		image.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.back_button));
		// Lays out a 96×96 image so that (10,10) falls inside it and x = 200 falls outside.
		image.layout(0, 0, 96, 96);
		final int[] clicks = { 0 };
		View.OnClickListener counter = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks[0]++;
			}
		};
		image.setOnClickListener(counter);
		touch(image, MotionEvent.ACTION_DOWN, 10, 10);
		// Pressing tints the drawable; releasing clears the tint.
		assertNotNull(image.getDrawable().getColorFilter());
		touch(image, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(1, clicks[0]);
		assertNull(image.getDrawable().getColorFilter());
		touch(image, MotionEvent.ACTION_DOWN, 10, 10);
		// Moving outside cancels the click, but the tint is still cleared on release.
		touch(image, MotionEvent.ACTION_MOVE, 200, 10);
		touch(image, MotionEvent.ACTION_UP, 200, 10);
		assertEquals(1, clicks[0]);
		assertNull(image.getDrawable().getColorFilter());

		// The same behaviour when the image is set from a resource id rather than a bitmap.
		ClickableImageView fromResource = new ClickableImageView(activity);
		fromResource.setImageResource(R.drawable.back_button);
		fromResource.layout(0, 0, 96, 96);
		fromResource.setOnClickListener(counter);
		touch(fromResource, MotionEvent.ACTION_DOWN, 10, 10);
		touch(fromResource, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(2, clicks[0]);
		assertNotNull(((BitmapDrawable) fromResource.getDrawable()).getBitmap());
	}
}
