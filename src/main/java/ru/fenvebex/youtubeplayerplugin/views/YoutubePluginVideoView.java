/*
 * Embeds a YouTube player in chromeless mode under a custom overlay: a play/pause button, progress
 * and volume seek bars, time labels, a back button and a mute icon. The constructors inflate the
 * layout, wire the listeners, start player initialization and schedule a Handler loop. That loop
 * runs every 200 ms, syncs the bars with the player and the music stream, and fades the controls
 * after 5 seconds without a touch. On initialization success the player gets both inner listeners
 * and loads videoId from startTime. The inner listeners keep playerState, which the play button
 * reads. The host, through FrolikVideoViewListener, gets the exit position, opens the store intent
 * and tells the loop when to stop.
 */
package ru.fenvebex.youtubeplayerplugin.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ru.fenvebex.youtubeplayerplugin.R;

public class YoutubePluginVideoView extends RelativeLayout implements YouTubePlayer.OnInitializedListener, View.OnTouchListener {

	public static final String DEVELOPER_KEY =
			"YOUR_YOUTUBE_API_KEY";

	/**
	 * Start offset in milliseconds read in onInitializationSuccess; 0 or less loads the video from
	 * its beginning.
	 */
	int startTime = 0;

	/**
	 * Host callbacks: finishView receives a position in milliseconds (0 after the video ends or
	 * from the update dialog), and isViewFinishing decides whether the polling loop keeps
	 * rescheduling.
	 */
	public interface FrolikVideoViewListener {
		void finishView(int exitPosition);

		WindowManager getWindowManager();

		void startActivity(Intent intent);

		boolean isViewFinishing();
	}

	private FrolikVideoViewListener mFrolikVideoListener;
	private static Dialog mPopup;
	private YouTubePlayer player;
	private YouTubePlayerView youTubePlayerView;

	/**
	 * Returns 0 before initialization succeeds and after a service disconnection has set the
	 * player to null.
	 */
	public int getPlayerTime(){
		if(player==null){
			return 0;
		}
		return player.getCurrentTimeMillis();
	}

	public void setVideoId(String _videoId) {
		videoId = _videoId;
	}

	/**
	 * Static, so it is shared by every instance. It is set when showControls runs while the
	 * containers are still visible, for example mid fade-out. If they end up GONE anyway, the next
	 * poll during playback shows them again.
	 */
	static boolean waitingOpen = false;

	public YoutubePluginVideoView(Context context) {
		super(context);
		init();
	}

	public YoutubePluginVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public YoutubePluginVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private ImageView buttonBack;
	private ImageView buttonPlay;
	private SeekBar seekProgress;
	private SeekBar seekVolume;
	private TextView textProgress;
	private TextView textEnd;
	private String videoId;
	private AudioManager mAudioManager;
	private boolean volumeScrollVisible = true;
	
	public void setStartTime(int _startTime){
		startTime = _startTime;
	}

	private void init() {
		// Inflate our UI from its XML layout description.
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.frolik_video_view, null);
		this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		youTubePlayerView =
				(YouTubePlayerView) this.findViewById(R.id.player);
		youTubePlayerView.setOnTouchListener(this);
		// The listeners are created before initialize so that they already exist when
		// onInitializationSuccess attaches them.
		playerStateChangeListener = new MyPlayerStateChangeListener();
		playbackEventListener = new MyPlaybackEventListener();
		youTubePlayerView.initialize(DEVELOPER_KEY, this);

		buttonBack = (ImageView) this.findViewById(R.id.button_back);
		buttonPlay = (ImageView) this.findViewById(R.id.button_play);
		seekVolume = (SeekBar) this.findViewById(R.id.seek_volume);
		seekProgress = (SeekBar) this.findViewById(R.id.seek_progress);
		textProgress = (TextView) this.findViewById(R.id.text_progress);
		textEnd = (TextView) this.findViewById(R.id.text_end);
		// The volume bar starts hidden, and the flag must match, because the mute icon toggles
		// visibility from the flag and not from the view.
		seekVolume.setVisibility(View.GONE);
		volumeScrollVisible = false;
		buttonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFrolikVideoListener != null)
					mFrolikVideoListener.finishView(player == null ? 0 : player.getCurrentTimeMillis());

			}
		});

		buttonPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The action comes from playerState, which the playback callbacks set. Stopped
				// loads the video again from position 0, paused resumes, and playing pauses.
				if (playerState == PLAYER_PLAYING) {
					System.out.println("PAUSING");
					player.pause();
					
				} else
				if (playerState == PLAYER_STOPPED || playerState == PLAYER_FINISHED) {
					startPlay();

				} else
				if (playerState == PLAYER_PAUSED) {
					System.out.println("RESUMING");
					player.play();
				
				}
			}
		});


		seekProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Position dragged by the user during the current touch; -1 means the thumb was not
			// moved, so releasing it does not seek.
			private int mProgress = -1;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mProgress != -1)
					if (player != null) {
						player.seekToMillis(mProgress);
						Log.wtf("youtube plugin", "seek0 "+ startTime);
					}
				// While this is true the polling loop leaves max and progress alone, so the thumb
				// does not jump back under the finger.
				userIsSeeking = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mProgress = -1;
				userIsSeeking = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					mProgress = progress;
				}
			}
		});

		mAudioManager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		final ImageView mute = (ImageView) findViewById(R.id.image_mute);

		seekVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Last seen progress; the first callback only records it and changes nothing. Example:
			// the loop sets progress 5 from the stream, which records 5. Dragging to 0 shows the
			// gray icon and sets the stream to 0, and a later move to 3 restores the pink icon.
			private int lastProgress = -1;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (lastProgress == -1) {
					lastProgress = progress;
				}
				if (lastProgress != progress) {
					// Stays false only until setMax below gives the bar the stream's step count.
					if (seekBar.getMax() != 0) {
						if (progress == 0) {
							mute.setImageBitmap(BitmapFactory.decodeResource(
									getResources(),
									R.drawable.sound_button_gray));
						} else if (lastProgress == 0) {
							mute.setImageBitmap(BitmapFactory.decodeResource(
									getResources(),
									R.drawable.sound_button_pink));
						}
						mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
								progress, 0);
					}
					lastProgress = progress;
				}

			}
		});

		mute.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (volumeScrollVisible) {
					seekVolume.setVisibility(GONE);
				} else {
					seekVolume.setVisibility(VISIBLE);
				}
				volumeScrollVisible = !volumeScrollVisible;

			}
		});

		int MaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Bar units equal the stream's volume steps, so progress is passed to setStreamVolume
		// unchanged.
		seekVolume.setMax(MaxVolume);

		// Periodically syncs the volume and progress bars and hides idle controls.
		final Handler h = new Handler();
		Runnable runable = new Runnable() {
			@Override
			public void run() {
				// Delay before the next run; -1 marks an IllegalStateException so the finally
				// block does not reschedule.
				int rTime = 200;
				try {
					int volume = mAudioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					seekVolume.setProgress(volume);
					if (player != null){
						
						if(player.isPlaying()){
							View l1 = findViewById(R.id.sound_controlls_container);
							View l2 = findViewById(R.id.video_controlls_container);
							if (l1.getVisibility() == View.GONE && waitingOpen) {
								waitingOpen = false;
								lastTouch = System.currentTimeMillis();
								showControls();
							}
	
							// Once 5000 ms pass after the last touch while playing, both
							// containers fade out and their listeners hide them at the end.
							// fullScreen is set first, so the fade starts once until showControls
							// clears it.
							if (lastTouch + 5000 < System.currentTimeMillis()
									&& !fullScreen) {
								fullScreen = true;
								Animation anim = AnimationUtils.loadAnimation(
										getContext(), R.anim.fadeout_leftshift);
								anim.setAnimationListener(getNewAnimationListener(l1));
								Animation anim2 = AnimationUtils.loadAnimation(getContext(),
										R.anim.fadeout_downshift);
								anim2.setAnimationListener(getNewAnimationListener(l2));
								l2.startAnimation(anim2);
								l1.startAnimation(anim);
							}
						}
						int max = player.getDurationMillis();
						int prog = player.getCurrentTimeMillis();
						
						// The player can report negative times, so they are clamped to 0 before
						// formatting and before setting the bar.
						if (prog < 0)
							prog = 0;
						if (max < 0)
							max = 0;
						textEnd.setText(getFormattedTime(max));
						textProgress.setText(getFormattedTime(prog));
						if (!userIsSeeking) {
							seekProgress.setMax(max);
							seekProgress.setProgress(prog);
						}
					}
				} catch (IllegalStateException e) {
					rTime = -1;
					e.printStackTrace();
					return;
				} catch (Exception e) {
					// The return still runs finally, so other exceptions only skip this run and
					// the loop continues after 200 ms.
					e.printStackTrace();
					return;
				} finally {
					// The loop stops when no host listener is set or the host is finishing. The
					// host must therefore set its listener before the first run, 10 ms after
					// construction, or the loop never repeats.
					if(mFrolikVideoListener == null ||
							mFrolikVideoListener.isViewFinishing() ){
					}else if(rTime != -1){
							h.postDelayed(this, rTime);
					}
				}

			}
		};
		h.postDelayed(runable, 10);

	}

	/**
	 * Hides all three containers at once without animation and marks fullScreen, so the next touch
	 * on the player brings them back.
	 */
	private void closeMenu() {
		fullScreen = true;
		View l1 = findViewById(R.id.l1main);
		View l2 = this.findViewById(R.id.sound_controlls_container);
		View l3 = this.findViewById(R.id.video_controlls_container);
		l1.setVisibility(View.GONE);
		l2.setVisibility(View.GONE);
		l3.setVisibility(View.GONE);
	}

	/**
	 * Each fade gets its own listener bound to one view, which is set GONE when the animation ends
	 * so it stays hidden.
	 */
	private static Animation.AnimationListener getNewAnimationListener(View view) {
		final View fview = view;
		return new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				fview.setVisibility(View.GONE);
			}
		};
	}

	public void setFrolikVideoListener(FrolikVideoViewListener listener) {
		mFrolikVideoListener = listener;
	}

	private long lastTouch = System.currentTimeMillis();
	
	private boolean userIsSeeking = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch anywhere in this layout, controls included, restarts the 5 s idle timer
		// before normal dispatch.
		lastTouch = System.currentTimeMillis();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only touches on the player view reach here. Returning false still lets the player view
		// handle the event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (fullScreen) {
				showControls();
			}
		}
		return false;
	}

	/**
	 * The lint warning is suppressed because animate() runs only behind the SDK check below.
	 */
	@SuppressLint("NewApi")
	private void showControls() {
		fullScreen = false;
		final View l1 = this.findViewById(R.id.sound_controlls_container);
		final View l2 = this.findViewById(R.id.video_controlls_container);
		// Visible containers may be in a fade-out, so their pending animations are cancelled
		// before they are forced visible.
		if (l1.getVisibility() != View.GONE) {
			waitingOpen = true;
			l1.clearAnimation();
			l2.clearAnimation();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				l1.animate().cancel();
				l2.animate().cancel();
			}
		}
		this.lastTouch = System.currentTimeMillis();
		l1.setVisibility(View.VISIBLE);
		l2.setVisibility(View.VISIBLE);
		View l1main =   findViewById(R.id.l1main);
		l1main.setVisibility(VISIBLE);
	}

	private void startPlay() {
		this.startPlay(0);
	}

	private void startPlay(int time) {
		try {
			System.out.println("LOADING VIDEO");
			// A positive time is passed as the start offset, and 0 or negative loads from the
			// start. Any exception, including one from a null player, is printed and swallowed.
			if (time > 0) {
				player.loadVideo(videoId, time);
			} else {
				player.loadVideo(videoId);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Keeps playerState and the play button icon in step with the player; onError is the only
	 * other place that changes playerState.
	 */
	private final class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

		@Override
		public void onPlaying() {
			playerState = PLAYER_PLAYING;
			buttonPlay.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.pause_button_red));

		}

		@Override
		public void onBuffering(boolean isBuffering) {

		}

		@Override
		public void onPaused() {
			playerState = PLAYER_PAUSED;
			buttonPlay.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.play_button_blue));

		}

		@Override
		public void onSeekTo(int newPositionMillis) {
			// Labels update at once on a seek instead of waiting up to 200 ms for the next poll.
			textEnd.setText(getFormattedTime(player
					.getDurationMillis()));
			textProgress.setText(getFormattedTime(newPositionMillis));
		}

		@Override
		public void onStopped() {

			// A stop brings the controls back so the user can start playback again.
			showControls();
			playerState = PLAYER_STOPPED;
			buttonPlay.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.play_button_blue));
		}

	}

	private final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {

		@Override
		public void onError(YouTubePlayer.ErrorReason errorReason) {
			// Only a service disconnection is handled; other errors leave the player and state as
			// they were.
			if (errorReason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
				// A lost service drops the player, so getPlayerTime and the polling loop treat it
				// as absent, and the play button as stopped.
				YoutubePluginVideoView.this.player = null;
				playerState = PLAYER_STOPPED;
			}
		}

		@Override
		public void onLoaded(String loadedVideoId) {
		}

		@Override
		public void onLoading() {

		}

		@Override
		public void onVideoEnded() {
			
			// The end of the video closes the view with position 0 rather than the final time.
			if (mFrolikVideoListener != null)
				mFrolikVideoListener.finishView(0);
		}

		@Override
		public void onVideoStarted() {

		}

		@Override
		public void onAdStarted() {
		}

	}

	public void onViewDestroy() {
		// Unmutes the music stream.
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

	}

	/**
	 * True while the controls are hidden or fading. It blocks a repeated fade and lets a touch on
	 * the player reopen them.
	 */
	private boolean fullScreen = false;
	private MyPlaybackEventListener playbackEventListener;
	private MyPlayerStateChangeListener playerStateChangeListener;
	private static final int PLAYER_PLAYING = 1;
	private static final int PLAYER_PAUSED = 2;
	private static final int PLAYER_STOPPED = 3;
	private static final int PLAYER_FINISHED = 4;
	/**
	 * Starts as stopped, so the first tap on the play button loads the video.
	 */
	private int playerState = PLAYER_STOPPED;

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		// Only an outdated YouTube service gets a dialog; other failures leave the view without a
		// player. Both buttons close the view with 0, and OK first opens the store page for the
		// YouTube app.
		if (errorReason.equals(YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED)) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					getContext());
			dialogBuilder.setMessage(R.string.need_to_update);
			dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					if (mFrolikVideoListener != null) {
						mFrolikVideoListener.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri
										.parse("market://details?id="
												+ "com.google.android.youtube")));
						mFrolikVideoListener.finishView(0);
					}
				}
			});
			dialogBuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mFrolikVideoListener != null) {
								mFrolikVideoListener.finishView(0);
							}

						}
					});

			AlertDialog alert = dialogBuilder.create();
			alert.show();
		}

	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		this.player = player;
		this.player.setPlayerStateChangeListener(playerStateChangeListener);
		this.player.setPlaybackEventListener(playbackEventListener);
		// Chromeless style removes YouTube's own controls, leaving this overlay as the only UI,
		// and loading starts at once from startTime.
		this.player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
		startPlay(startTime);
	}
	
	private String getFormattedTime(long timeMilis) {
		// Treats the milliseconds as time since the epoch in GMT so no zone offset is added;
		// 3725000 gives 01:02:05. Durations of 24 hours or more wrap, so 90000000 gives 01:00:00.
		Date d = new Date(timeMilis);
	    SimpleDateFormat s = new SimpleDateFormat("HH:mm:ss",Locale.ENGLISH);
	    s.setTimeZone(TimeZone.getTimeZone("GMT"));
	    return s.format(d);
	}

}
