package com.symevia.tablet.DFP;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/**
 * The player that the IMA SDK plays DFP ads in: a video view with the SDK's ad UI above it. When
 * an ad break asks for the content to pause, the position is kept and restored when it resumes.
 */
public class DFPVideoPlayer extends FrameLayout implements VideoAdPlayer {

	private final TrackingVideoView videoView;
	private final FrameLayout uiContainer;
	private boolean contentPlaying = true;
	private int savedPosition;

	public DFPVideoPlayer(Context context) {
		super(context);
		videoView = new TrackingVideoView(context);
		uiContainer = new FrameLayout(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(uiContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCompletionCallback(final TrackingVideoView.CompleteCallback callback) {
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				callback.onComplete();
			}
		});
	}

	public FrameLayout getUiContainer() {
		return uiContainer;
	}

	public boolean isContentPlaying() {
		return contentPlaying;
	}

	public void pauseAd() {
		videoView.pause();
	}

	public void resumeAd() {
		videoView.start();
	}

	public void pauseContent() {
		savedPosition = videoView.getCurrentPosition();
		contentPlaying = false;
		videoView.pause();
	}

	public void resumeContent() {
		contentPlaying = true;
		restorePosition();
		videoView.start();
	}

	public void restorePosition() {
		videoView.seekTo(savedPosition);
	}
}
