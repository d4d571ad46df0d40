package com.symevia.tablet.DFP;

import android.content.Context;
import android.widget.VideoView;

/** The video view that DFPVideoPlayer plays ads in; it tells its callback when a video ends. */
public class TrackingVideoView extends VideoView {

	/** Told when the video ends. */
	public interface CompleteCallback {
		void onComplete();
	}

	public TrackingVideoView(Context context) {
		super(context);
	}
}
