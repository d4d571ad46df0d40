/*
 * Replaces the stock MediaController's views with a custom layout holding a seek bar, play/pause
 * button, time labels, title and optional previous, next and minimize buttons. setAnchorView
 * builds and wires that layout, so the view lookups in setTitle, setTimeCurrent, setTimeEnd and
 * the minimize methods depend on it having run first. Times are whole seconds: setTimeEnd sets the
 * seek bar maximum, setTimeCurrent its progress, and a user drag seeks the player in milliseconds.
 * The player from setMediaPlayer is kept for seeking and the pause toggle.
 */
package com.symevia.aolplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrobex.on.androidsdk.IVideoStatusChangeListener;
import com.symevia.R;

/**
 * This class is an extension of MediaController which is required by the AOL OnAndroid SDK.
 * 
 */
public class DemoMediaController extends MediaController
	implements SeekBar.OnSeekBarChangeListener, IVideoStatusChangeListener
{
	private static final String TAG = "AOLONSDK_MEDIACONTROLLER";
	private String mTitle = "";
	private int mTimeCurrent = 0;
	/**
	 * True only between the start and end of a touch on the seek bar, so programmatic progress
	 * updates never seek.
	 */
	private boolean mInGesture = false;
	/**
	 * Null until setMediaPlayer runs; the seek and pause handlers use it without a check.
	 */
	private MediaPlayerControl mPlayer = null;
	private View.OnClickListener mPrevListener = null;
	private View.OnClickListener mNextListener = null;

	private int mTimeEnd = 0;
	
	public DemoMediaController(Context context, AttributeSet attrs) {
		super(context,attrs);
	} 

	
	
	public DemoMediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
	}



	public DemoMediaController(Context context) {
		super(context);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Both checks are needed: setTimeCurrent moves the bar with fromUser false, and only a
		// drag in progress should seek; progress 75 seeks to 75000 ms.
		if(mInGesture&&fromUser){
			Log.d("DemoMediaController","onProgressChanged: "+progress);
			mPlayer.seekTo(progress*1000);
			Log.d("DemoMediaController","not shown");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mInGesture=true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.d("DemoMediaController","onStopTrackingTouch: "+seekBar.getProgress());
		mInGesture=false;
	}
	
	@Override
	public void setMediaPlayer(MediaPlayerControl player){
		super.setMediaPlayer(player); 
		mPlayer=player;
	}
	
	private SeekBar getSeekBar(){
		return (SeekBar)findViewById(R.id.SeekBar);
	}
	
	@Override
	public void setAnchorView(View view){

		super.setAnchorView(view);

		// Clears the views the base class added so only the custom layout below remains.
		removeAllViews();

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View ll = inflater.inflate(R.layout.demo_controller,null);

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

		addView(ll,frameParams);
		
		getSeekBar().setOnSeekBarChangeListener(this);
		
		ImageButton b = (ImageButton)findViewById(R.id.Pause);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onPauseClicked(v);
			}
		});


		// These fields are read only here, so setPrevNextListeners must come before this call for
		// the buttons to react.
		if (mPrevListener!=null) {
			ImageButton b1 = (ImageButton)findViewById(R.id.Previous);
			b1.setOnClickListener(mPrevListener);
		}
		if (mNextListener!=null) {
			ImageButton b2 = (ImageButton)findViewById(R.id.Next);
			b2.setOnClickListener(mNextListener);
		}
		ImageView iv = (ImageView)findViewById(R.id.Icon);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.ovg_logo_128));
		
		TextView posText = (TextView)findViewById(R.id.Position);
		posText.setTextColor(Color.GREEN);
				
		installShowVersionShortcut();
		
	
	}

	@Override
	public void setTitle(String title){
		mTitle = title;

		TextView tv = (TextView)findViewById(R.id.Title);
		tv.setText(title);
	}

	@Override
	public void setTimeCurrent(int time) {
		mTimeCurrent = time;

		// Whole seconds split into minutes and seconds, so 125 shows "02:05"; minutes are not
		// wrapped into hours, so 3725 shows "62:05".
		String curText = String.format("%02d:%02d",mTimeCurrent/60,mTimeCurrent%60);
		TextView tv = (TextView)findViewById(R.id.Position);
		tv.setText(curText);
		// Progress shares the seconds unit of the maximum set in setTimeEnd.
		getSeekBar().setProgress(time);
		
	}

	
	
	@Override
	public void setTimeEnd(int time) {
		mTimeEnd = time;

		String curText = String.format("%02d:%02d",mTimeEnd/60,mTimeEnd%60);
		TextView tv = (TextView)findViewById(R.id.Duration);
		tv.setText(curText);
		getSeekBar().setMax(time);
	}


	/**
	 * Only stores the listeners for setAnchorView to attach; the parameter order is next, then
	 * prev.
	 */
	@Override
	public void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev)
	{
		mNextListener = next;
		mPrevListener = prev;

	}


	public void onPauseClicked(View v)
	{
		// Toggles from the player's current state rather than from any flag kept here.
		if (mPlayer.isPlaying())	{
			mPlayer.pause();
		} else {
			mPlayer.start();

		}
	}
	public void setOnMinimizeListener(View.OnClickListener minimizeListener)
	{
		ImageButton button = (ImageButton) findViewById(R.id.Minimize);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(minimizeListener);
	}
	/**
	 * Hides the button as well as removing its listener, undoing setOnMinimizeListener.
	 */
	public void clearOnMinimizeListener()
	{
		ImageButton button = (ImageButton) findViewById(R.id.Minimize);
		button.setVisibility(View.GONE);
		button.setOnClickListener(null);
	}
	private void installShowVersionShortcut(){
		View v = findViewById(R.id.Icon);
		v.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
				alertDialogBuilder.setTitle("AOL On Android SDK Version" );
				alertDialogBuilder.setMessage("Sdk Demo").setCancelable(true).setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();


				// Returning false reports the long press as not consumed.
				return false;
			}
		});

	}
	

}
