package com.symevia.tablet;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.symevia.R;

/**
 * The player screen's video: plays a VideoItem with the platform's media controls.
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

	public void loadVideo(VideoItem item) {
		titleView.setText(item.getTitle());
		videoView.setVideoURI(Uri.parse(item.getVideoUrl()));
		videoView.start();
	}
}
