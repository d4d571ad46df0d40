package com.qualara.sdk.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.qualara.sdk.AdBase;
import com.qualara.sdk.DefaultAdRequest;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.display.VideoAdPlacement;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays video ads and content. playVideoAd asks the ad server for a VAST video ad and plays its
 * media file; every request ends with VideoEventListener.onCompletion, whether an ad played, none
 * came, the request failed or it timed out, so the caller can go on.
 */
public class RhythmVideoView extends FrameLayout {

	private static final Pattern MEDIA_FILE = Pattern.compile("<MediaFile[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*([^<\\]\\s]+)");

	private final VideoView videoView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private VideoAdEventListener adListener;
	private VideoEventListener videoListener;
	private int videoTimeout;
	private boolean fullscreen;
	private boolean customSkipButton;
	private boolean adPlaying;
	private boolean requestOpen;
	private String contentUrl;
	private int videoCount;
	private int adVideoCount;

	private final Runnable timeout = new Runnable() {
		public void run() {
			videoView.stopPlayback();
			endWithoutAd(NoAdReason.timeout);
		}
	};

	public RhythmVideoView(Context context, VideoAdPlacement placement) {
		super(context);
		videoView = createVideoView();
	}

	public RhythmVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoView = createVideoView();
	}

	private VideoView createVideoView() {
		VideoView view = new VideoView(getContext());
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				handler.removeCallbacks(timeout);
				if (videoListener != null) {
					videoListener.onPrepared(RhythmVideoView.this, videoCount, adVideoCount);
				}
				videoView.start();
				if (videoListener != null) {
					videoListener.playbackStarted(RhythmVideoView.this, adPlaying, videoCount, adVideoCount);
				}
				if (adPlaying && adListener != null) {
					adListener.onCreativeViewTrackingEvent();
					adListener.onStartTarckingEvent();
					if (fullscreen) {
						adListener.onFullScreenEvent();
					}
				}
			}
		});
		view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if (adPlaying && adListener != null) {
					adListener.onCompleteTrackingEvent();
				}
				if (videoListener != null) {
					videoListener.playbackStopped(RhythmVideoView.this, adPlaying, videoCount, adVideoCount);
				}
				complete(0);
			}
		});
		view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				handler.removeCallbacks(timeout);
				if (videoListener != null) {
					videoListener.onError(RhythmVideoView.this, what, extra, videoCount, adVideoCount);
				}
				complete(what);
				return true;
			}
		});
		return view;
	}

	public void setAdEventListener(VideoAdEventListener listener) {
		adListener = listener;
	}

	public void setVideoEventListener(VideoEventListener listener) {
		videoListener = listener;
	}

	/**
	 * How long, in ms, an ad may take to start before the request gives up; 0 waits for ever.
	 */
	public void setVideoTimeout(int ms) {
		videoTimeout = ms;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public void setCustomSkipButton(boolean custom) {
		customSkipButton = custom;
	}

	public void setVideoUrl(String url) {
		contentUrl = url;
	}

	public void setAudioUrl(String url) {
		contentUrl = url;
	}

	/**
	 * Requests one video ad and plays it.
	 */
	public void playVideoAd() {
		requestOpen = true;
		adVideoCount++;
		if (adListener != null) {
			adListener.onWillRequestAd(this, videoCount, adVideoCount);
		}
		if (videoTimeout > 0) {
			handler.postDelayed(timeout, videoTimeout);
		}
		new AdBase(getContext()).requestAds(new DefaultAdRequest("video") {
			public void onResult(AdBase.ContentType type) {
				if (type == AdBase.ContentType.html) {
					onMainThread(NoAdReason.unexpectedContentType, null);
				}
			}

			public void onStream(InputStream stream) {
				Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter("\\A");
				Matcher media = MEDIA_FILE.matcher(scanner.hasNext() ? scanner.next() : "");
				onMainThread(NoAdReason.invalidAd, media.find() ? media.group(1) : null);
			}

			public void onFailure(AdBase.AdFailure failure) {
				onMainThread(NoAdReason.valueOf(failure.name()), null);
			}

			public void onInvalidRequest() {
				onMainThread(NoAdReason.invalidRequest, null);
			}

		});
	}

	/**
	 * Plays the ad's media file, or ends the request for the reason given when there is none.
	 */
	private void onMainThread(final NoAdReason reason, final String mediaUrl) {
		handler.post(new Runnable() {
			public void run() {
				if (!requestOpen) {
					return;
				}
				if (mediaUrl == null) {
					endWithoutAd(reason);
					return;
				}
				if (adListener != null) {
					adListener.onAdReceived(RhythmVideoView.this, videoCount, adVideoCount);
				}
				adPlaying = true;
				videoView.setVideoURI(Uri.parse(mediaUrl));
			}
		});
	}

	private void endWithoutAd(NoAdReason reason) {
		if (!requestOpen) {
			return;
		}
		if (adListener != null) {
			adListener.onNoAdReceived(this, reason, videoCount, adVideoCount);
		}
		complete(0);
	}

	private void complete(int code) {
		handler.removeCallbacks(timeout);
		requestOpen = false;
		adPlaying = false;
		if (videoListener != null) {
			videoListener.onCompletion(this, code, videoCount, adVideoCount);
		}
	}

	/**
	 * Plays content from its start in this view.
	 */
	public void playVideo(String url) {
		contentUrl = url;
		play(0);
	}

	/**
	 * Plays the content set with setVideoUrl or setAudioUrl from the given position in ms.
	 */
	public void play(int position) {
		adPlaying = false;
		videoCount++;
		videoView.setVideoURI(Uri.parse(contentUrl));
		videoView.seekTo(position);
	}

	/**
	 * Plays a video ad; a tap on it opens the click-through page.
	 */
	public void playInteractive(String videoUrl, final String clickUrl) {
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		});
		playVideo(videoUrl);
	}

	public boolean isAdPlaying() {
		return adPlaying;
	}

	public void pause() {
		videoView.pause();
		if (adPlaying && adListener != null) {
			adListener.onPausedTrackingEvent();
		}
	}

	public void resume() {
		videoView.start();
		if (adPlaying && adListener != null) {
			adListener.onResumeTrackingEvent();
		}
	}

	/**
	 * Stops playback and drops any open ad request without telling the listeners.
	 */
	public void stop() {
		handler.removeCallbacks(timeout);
		requestOpen = false;
		adPlaying = false;
		videoView.stopPlayback();
	}

	/**
	 * Position of the content in ms; 0 while an ad plays.
	 */
	public int getCurrentContentPlaybackTime() {
		return adPlaying ? 0 : videoView.getCurrentPosition();
	}
}
