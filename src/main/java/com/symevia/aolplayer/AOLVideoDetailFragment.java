/*
 * Configures the player SDK when the fragment is created, then launches its full-screen player for
 * one fixed video once the host activity exists. Configuration sits in onCreate so it is in place
 * before onActivityCreated asks the SDK to launch, and the launch waits for onActivityCreated
 * because it needs getActivity(). The inflated layout is returned unchanged as the fragment's
 * view.
 */
package com.symevia.aolplayer;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrobex.on.androidsdk.AOLOnAndroidSDK;
import com.symevia.R;

/**
 * This fragment is responsible for launching the full screen AOL player. 
 * @see AOLOnAndroidSDK
 *
 */
public class AOLVideoDetailFragment extends Fragment {

	private int videoId = 517945116;
	
	public AOLVideoDetailFragment() {
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the icon to show up before video gets started
		Drawable aolIcon = getResources().getDrawable(R.drawable.ovg_logo_128);
		int backgroundColor = Color.BLUE;
		String []allowVideoFormats = {"mp4"};
		int maxBitRate=1400;		
		AOLOnAndroidSDK.configure("577","362", backgroundColor, aolIcon, allowVideoFormats, maxBitRate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the video detail layout
		View rootView = inflater.inflate(R.layout.fragment_video_detail, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The factory supplies the custom controller the SDK uses for playback controls.
		DemoMediaControllerFactory mediaControlFactory = new DemoMediaControllerFactory();
		
		AOLOnAndroidSDK.launchFullscreenPlayer(getActivity(),videoId,"com.garrobex.on.androidsdk.assettype.VIDEO",false,mediaControlFactory, null);				
	}
	
	
}
