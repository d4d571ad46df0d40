/*
 * Wraps the platform VideoView to play one Video, send play, pause, resume, stop and finish events
 * to an EventListener, and push the title and elapsed and total seconds to a status listener.
 * setVideo picks the stream URL through Video.getBestUrl. The host then calls start and polls tick
 * about once per playback second, and tick reports quartile progress and the end of playback.
 * pause stores the position that onActivityResume seeks back to, and start clears the end-quartile
 * flag so a replay can report 100 again.
 */
package com.garrobex.on.androidsdk;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

class SDKVideoView extends VideoView
{
	private static final String TAG = "AOLONSDK_VIDEOVIEW";

	/**
	 * Receives the lifecycle and quartile callbacks; start, pause, resume and stopPlayback skip it
	 * when it is null.
	 */
	private EventListener mListener = null;
	/**
	 * Position in milliseconds captured by pause; it is -1 until the first pause.
	 */
	private int mPausedPosition = -1;
	private Video mVideo = null;
	private MediaController mMediaController = null;
	private IVideoStatusChangeListener mVideoStatusChangeListener = null;
	private Context mContext = null;

	/**
	 * Whole second seen by the previous tick, so that each second is reported once.
	 */
	private int mLastPosition = -1;
	/**
	 * Set once the 100 quartile fires, so that it is reported only once per playback.
	 */
	private boolean mSentEndQuartile = false;
	
	/**
	 * Empty default handlers, so a subclass overrides only the events it needs.
	 */
	public static class EventListener
	{
		//Use these methods to notify parent of just a couple eventListener
		public void onStart() { }
		public void onStop() { }
		public void onPause() { }
		public void onResume() { }
		public void onFinish() { }
		public void onQuartile(int quartileId) { }
	}

	public SDKVideoView(Context context)
	{
		super(context);
		this.mContext = context;
	}
	
	public SDKVideoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
	}

	@Override
	public void setMediaController(MediaController wrapper)
	{
		super.setMediaController(wrapper);
		mMediaController = wrapper;
	}
	
	public IVideoStatusChangeListener getVideoStatusChangeListener() {
		return mVideoStatusChangeListener;
	}

	public void setVideoStatusChangeListener(IVideoStatusChangeListener mVideoStatusChangeListener) {
		this.mVideoStatusChangeListener = mVideoStatusChangeListener;
	}
	
	public void updateText() {
		// Update the OSD
		if (mMediaController != null && mVideo != null && mVideoStatusChangeListener != null) {
			mVideoStatusChangeListener.setTitle(mVideo.getTitle());
			mVideoStatusChangeListener.setTimeCurrent(getCurrentPosition() / 1000);
			mVideoStatusChangeListener.setTimeEnd(getDuration() / 1000);
		}
	}
	
	public void setListener(EventListener l)
	{
		mListener = l;
	}
	
	public void setVideo(Video v)
	{
		mVideo = v;
		
		String best_url = mVideo.getBestUrl();
		
		Uri uri = Uri.parse(best_url);
		Log.d(TAG, "Using " + uri.toString());
		
		setVideoURI(uri);
	}

	@Override
	public void start()
	{
		Log.d(TAG, "Now in SDKVideoView.start()");
		mSentEndQuartile = false;
		super.start();
		if (mListener != null) mListener.onStart();
		updateText(); // set initial duration
	}
	

	public void onActivityPause() 
	{
		Log.d(TAG, "onActivityPause");
		pause();
	}

	public void onActivityResume() 
	{
		Log.d(TAG, "onActivityResume");
		seekTo(mPausedPosition);
		start();
	}
	
	@Override
	public void pause()
	{
		Log.d(TAG, "Pausing");
		super.pause();
		if(mListener!=null) mListener.onPause();
		// Read after super.pause, so the stored position is where playback actually stopped.
		mPausedPosition = getCurrentPosition();
	}
	
	@Override
	public void resume()
	{
		Log.d(TAG, "Resuming");
		super.resume();
		if(mListener!=null) mListener.onResume();
	}

			
	@Override
	public void stopPlayback()
	{
		Log.d(TAG, "Stopping");
		super.stopPlayback();
		if (mListener != null) mListener.onStop();
	}

	
	//return true if top-level should continue ticking
	public boolean tick()
	{
		// Both values are int milliseconds divided by 1000, so they are already truncated whole
		// seconds and Math.floor does not change them.
		int duration = (int)Math.floor( getDuration()/1000 );
		int currentPosition = (int)Math.floor( getCurrentPosition()/1000 );
		
		// Finish is detected when playback has stopped, the second has not moved since the last
		// tick, and it is within one second of the end.
		if(isPlaying()==false && currentPosition==mLastPosition && currentPosition>0 && ((currentPosition+1)>=duration)){ //paused or stopped
			mSentEndQuartile = false;
			mListener.onFinish();
		}
		else if(duration>=1 && isPlaying() && currentPosition!=mLastPosition)
		{
			Log.d("PROGRESS","("+isPlaying()+") Current/Duration: "+getCurrentPosition()+" / "+getDuration());
			
			// Example: a 20 s clip reports 0 at second 0, 25 at 5, 50 at 10, 75 at 15 and 100 at
			// 19, since 19+1 >= 20; each fires once because later ticks in the same second are
			// skipped.
			if(currentPosition==0){
				mListener.onQuartile(0);
			} else if(currentPosition==Math.floor(duration/4)){
				mListener.onQuartile(25);
			} else if(currentPosition==Math.floor(duration/2)){
				mListener.onQuartile(50);
			} else if(currentPosition==Math.floor((duration*3)/4)){
				mListener.onQuartile(75);
			} else if((currentPosition+1)>=duration && !mSentEndQuartile){
				mListener.onQuartile(100);
				mSentEndQuartile = true;
			}
			
			mLastPosition = currentPosition;
			return true;
		} else if (currentPosition != mLastPosition) {
			// Tracks the second even when not playing, so a later tick can compare against it.
			mLastPosition = currentPosition;
		}
		// Returns false when no new second was played, which includes the tick that calls
		// onFinish.
		return false;
	}
}
