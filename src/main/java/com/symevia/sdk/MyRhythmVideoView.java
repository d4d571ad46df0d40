package com.symevia.sdk;

import android.content.Context;
import android.view.LayoutInflater;

import com.qualara.sdk.video.RhythmVideoView;
import com.symevia.R;

/**
 * Holds the one RhythmVideoView that plays the current ad, inflated from rhythmvideoview_layout.
 */
public class MyRhythmVideoView {

	private RhythmVideoView rhythmView;

	public MyRhythmVideoView(Context context) {
		rhythmView = (RhythmVideoView) LayoutInflater.from(context).inflate(R.layout.rhythmvideoview_layout, null);
	}

	public RhythmVideoView getRhythmView() {
		return rhythmView;
	}

	public void setRhythmView(RhythmVideoView view) {
		rhythmView = view;
	}
}
