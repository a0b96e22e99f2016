/*
 * Tests VideoPlayerBinding, which puts a container holding a MyVideoView over the Unity player in
 * RefTestActivity's root layout. The player starts from a URL or a file at a given position and
 * closes on back, completion or error. The Unity messages are checked in order, including the
 * pause and resume sent around each playback.
 */
package com.fenmetor.videoplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvebex.pluginreferrer.RefTestActivity;
import com.unity3d.player.UnityMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerBindingTest {
	private RelativeLayout root;

	@Before
	public void launch() {
		root = Robolectric.buildActivity(RefTestActivity.class).setup().get().getRootLayout();
	}

	private MyVideoView open() throws InterruptedException {
		VideoPlayerBinding.open();
		// The container is expected to be the root layout's second child, after the Unity player,
		// with the video view as its first child.
		return (MyVideoView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
	}

	@Test
	public void backClosesThePlayerWithItsPosition() throws Exception {
		MyVideoView video = open();
		// Opening again while a player is showing adds nothing; the root still has two children.
		VideoPlayerBinding.open();
		assertEquals(2, root.getChildCount());
		VideoPlayerBinding.setHandlerName("Player");
		VideoPlayerBinding.playFromUrl("http://localhost/clip.mp4", 150);
		assertEquals("http://localhost/clip.mp4", shadowOf(video).getVideoURIString());
		// The position argument is multiplied by ten: 150 becomes 1500, and 20 later becomes 200.
		// OnClosed reports 150 back.
		assertEquals(1500, video.getCurrentPosition());

		// Back removes the container, leaving only the Unity player, and sends pause, resume and
		// OnClosed with the position.
		video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, root.getChildCount());
		assertEquals(asList("pause", "resume", "Player.OnClosed(150)"), UnityMessages.sent());
	}

	@Test
	public void endAndErrorCloseThePlayer() throws Exception {
		MyVideoView video = open();
		VideoPlayerBinding.setHandlerName("Player");
		VideoPlayerBinding.playFromFile("/sdcard/clip.mp4", 20);
		assertEquals("/sdcard/clip.mp4", shadowOf(video).getVideoPath());
		assertEquals(200, video.getCurrentPosition());
		// A close on completion reports OnClosed(0), not the 20 given to playFromFile. An error
		// reports "Error #" followed by the what code, here 100.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(1, root.getChildCount());

		video = open();
		shadowOf(video).getOnErrorListener().onError(null, 100, 0);
		assertEquals(1, root.getChildCount());
		assertEquals(asList("pause", "resume", "Player.OnClosed(0)", "pause", "resume", "Player.OnError(Error #100)"), UnityMessages.sent());
	}
}
