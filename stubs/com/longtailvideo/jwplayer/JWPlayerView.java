package com.longtailvideo.jwplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.source.SingleSource;

/**
 * Stand-in for JW Player's view, which can't be had here: it plays a SingleSource's file in the
 * platform's VideoView and reports play and complete to its listeners. A source's ad tag finds no
 * ad (the ad server can't be had), which is reported as an ad error before the content plays.
 * Buffering, idle, seek, time, quality and the other ad events never happen here, so their
 * listeners are not kept.
 */
public class JWPlayerView extends VideoView {
	private VideoPlayerEvents.OnPlayListener playListener;
	private VideoPlayerEvents.OnPauseListener pauseListener;
	private VideoPlayerEvents.OnCompleteListener completeListener;
	private VideoPlayerEvents.OnFullscreenListener fullscreenListener;
	private AdvertisingEvents.OnAdErrorListener adErrorListener;
	private boolean fullscreen;

	public JWPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (completeListener != null) {
					completeListener.onComplete();
				}
			}
		});
	}

	public void load(SingleSource source) {
		if (source.getAdvertising() != null && adErrorListener != null) {
			adErrorListener.onAdError(source.getAdvertising().getUrlIMATag(), "No ad");
		}
		setVideoURI(Uri.parse(source.getFile()));
		start();
		if (playListener != null) {
			playListener.onPlay();
		}
	}

	/** Pauses the content when the screen leaves the foreground. */
	public void onPause() {
		if (isPlaying()) {
			pause();
			if (pauseListener != null) {
				pauseListener.onPause();
			}
		}
	}

	/** The content stays paused until the viewer plays it again. */
	public void onResume() {
	}

	public boolean getFullscreen() {
		return fullscreen;
	}

	public void setFullscreen(boolean fullscreen, boolean viaUserInteraction) {
		this.fullscreen = fullscreen;
		if (fullscreenListener != null) {
			fullscreenListener.onFullscreen(fullscreen, viaUserInteraction);
		}
	}

	public void setOnPlayListener(VideoPlayerEvents.OnPlayListener listener) {
		playListener = listener;
	}

	public void setOnPauseListener(VideoPlayerEvents.OnPauseListener listener) {
		pauseListener = listener;
	}

	public void setOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
		completeListener = listener;
	}

	public void setOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener) {
		fullscreenListener = listener;
	}

	public void setOnAdErrorListener(AdvertisingEvents.OnAdErrorListener listener) {
		adErrorListener = listener;
	}

	public void setOnBufferListener(VideoPlayerEvents.OnBufferListener listener) {
	}

	public void setOnIdleListener(VideoPlayerEvents.OnIdleListener listener) {
	}

	public void setOnSeekListener(VideoPlayerEvents.OnSeekListener listener) {
	}

	public void setOnTimeListener(VideoPlayerEvents.OnTimeListener listener) {
	}

	public void setOnErrorListener(VideoPlayerEvents.OnErrorListener listener) {
	}

	public void setOnQualityLevelsListener(VideoPlayerEvents.OnQualityLevelsListener listener) {
	}

	public void setOnQualityChangeListener(VideoPlayerEvents.OnQualityChangeListener listener) {
	}

	public void setOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListener listener) {
	}

	public void setOnAdClickListener(AdvertisingEvents.OnAdClickListener listener) {
	}

	public void setOnAdPlayListener(AdvertisingEvents.OnAdPlayListener listener) {
	}

	public void setOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListener listener) {
	}

	public void setOnAdPauseListener(AdvertisingEvents.OnAdPauseListener listener) {
	}

	public void setOnAdBufferListener(AdvertisingEvents.OnAdBufferListener listener) {
	}

	public void setOnAdIdleListener(AdvertisingEvents.OnAdIdleListener listener) {
	}

	public void setOnAdFullscreenListener(AdvertisingEvents.OnAdFullscreenListener listener) {
	}
}
