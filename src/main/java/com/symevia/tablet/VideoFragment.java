/*
 * Shows one VideoItem with its title and the platform's media controls, and asks the IMA SDK for
 * the item's ad before the video plays. The views come from onCreateView, so loadVideo and
 * setOnCompletionListener can only be used after the view is created.
 */
package com.symevia.tablet;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.symevia.R;

/**
 * The player screen's video: asks IMA for the VideoItem's ad, then plays the item with the
 * platform's media controls once the ad request ends without an ad.
 */
public class VideoFragment extends Fragment {

	private VideoView videoView;
	private TextView titleView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video, container, false);
		videoView = (VideoView) view.findViewById(R.id.videoPlayer);
		titleView = (TextView) view.findViewById(R.id.videoTitle);
		videoView.setMediaController(new MediaController(getActivity()));
		return view;
	}

	/**
	 * Sets the video URI before the ad request, so the error listener can start it at once. Each
	 * call builds a new AdsLoader with default SDK settings.
	 */
	public void loadVideo(VideoItem item) {
		titleView.setText(item.getTitle());
		videoView.setVideoURI(Uri.parse(item.getVideoUrl()));
		ImaSdkFactory factory = ImaSdkFactory.getInstance();
		AdsLoader adsLoader = factory.createAdsLoader(getActivity(), factory.createImaSdkSettings());
		adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
			@Override
			public void onAdError(AdErrorEvent event) {
				// Within this class, only an ad error starts the video.
				videoView.start();
			}
		});
		AdsRequest request = factory.createAdsRequest();
		request.setAdTagUrl(item.getAdTagUrl());
		adsLoader.requestAds(request);
	}

	/**
	 * Completion is reported by the VideoView itself, so the listener fires when the item's video
	 * ends.
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		videoView.setOnCompletionListener(listener);
	}
}
