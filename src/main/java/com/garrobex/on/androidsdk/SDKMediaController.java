package com.garrobex.on.androidsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrobex.on.android.sdk.R;

/**
 * SDKMediaController is a media controller class that will be used as the media controller by
 * default.  There is an interface, {@link IMediaControllerFactory} that is used to instantiate
 * classes that extend the {@link MediaController} class.
 * 
 */
public class SDKMediaController extends MediaController implements SeekBar.OnSeekBarChangeListener, IVideoStatusChangeListener {

    /**
     * Tag name for the Android logger.
     */
    private final static String TAG = "AOLONSDK_MEDIACONTROLLER";

    /**
     * String representing the title.
     */
    private String mTitle = "";

    /**
     * Current time of the playback.
     */
    private int mTimeCurrent = 0;

    /**
     * Flag for determining if user is dragging the seekbar.
     */
    private boolean mInGesture = false;

    /**
     * Reference to the media player that is running.
     */
    private MediaController.MediaPlayerControl mPlayer = null;

    /**
     * Listener for the user selecting the previous video.
     */
    private View.OnClickListener mPrevListener = null;

    /**
     * Listener for the user selecting the next video.
     */
    private View.OnClickListener mNextListener = null;

    /**
     * The total time of the video.
     */
    private int mTimeEnd = 0;

    /**
     * Constructor.
     * 
     * @param context Instance of whatever is containing this.
     */
    public SDKMediaController(Context context) {
        super(context);
    }
    
    /**
     * Constructor.
     * 
     * @param context Instance of whatever is containing this.
     * @param attrs XML handle to the attributes.
     */
    public SDKMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     * 
     * @param context  The application's environment.
     * @param useFastForward Whether or not the UI should contain a >> (fast forward) button
     */
    public SDKMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    /**
     * Called when the seekbar is changed.
     * 
     * @param seekBar The SeekBar whose progress has changed
     * @param progress The current progress level. This will be in the range 0..max where max
     *                 was set by setMax(int). (The default value for max is 100.)
     *                 
     * @param fromUser True if the progress change was initiated by the user.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags during a touch gesture seek. Progress set from setTimeCurrent arrives
        // with fromUser false, so playback updates never feed back into a seek.
        if (mInGesture && fromUser) {
            Log.d("AOLONSDK", "onProgressChanged: " + progress);
            // The bar counts seconds (its max is set from setTimeEnd) while seekTo takes
            // milliseconds: progress 75 seeks to 75000 ms, 01:15. setMediaPlayer must have been
            // called first.
            mPlayer.seekTo(progress * 1000);
            Log.d("AOLONSDK", "not shown");
        }
    }
    
    /**
     * Method invoked when the user taps the seekbar.
     * 
     * @param seekBar   The seekbar being manipulated
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        mInGesture = true;
    }

    /**
     * Method invoked when the user has released the seekbar.
     * 
     * @param seekBar   The seekbar being manipulated
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("AOLONSDK", "onStopTrackingTouch: " + seekBar.getProgress());
        mInGesture = false;
    }

    /**
     * Provides a handle to the mediaplayer in the underlying fragment.
     * 
     * @param player The MediaPlayerControl to manipulate 
     */
    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        super.setMediaPlayer(player);
        // Kept here because seeking and the pause button drive the player directly.
        mPlayer = player;
    }

    /**
     * Gets the SeekBar class.
     * 
     * @return SeekBar representing the progress bar inside the controller.
     */
    private SeekBar getSeekBar() {
        return (SeekBar) findViewById(R.id.SeekBar);
    }

    /**
     * Inflates the view, adds it to the controller UI, sets the listeners for the UI, and sets
     * the logo based on the configuration of the SDK.
     * 
     * @param view The anchor view, passed on to the superclass.
     */
    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);

        // The superclass has just built its own controller view; it is discarded and replaced with
        // the media_controller layout. This has to follow the super call, or the default view
        // would remain.
        removeAllViews();
        LayoutInflater inflate =
            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.media_controller, null);

        FrameLayout.LayoutParams fp =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Every lookup below searches the inflated layout, so it has to be added first.
        addView(v, fp);

        // install our seek bar handling
        getSeekBar().setOnSeekBarChangeListener(this);

        // map buttons

        // pause button
        ImageButton b = (ImageButton) findViewById(R.id.Pause);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onPauseClicked(v);
            }
        });

        // previous button
        if (mPrevListener != null) {
            // Previous and next listeners are attached only here, so setPrevNextListeners has to
            // run before setAnchorView; later calls just store them.
            b = (ImageButton) findViewById(R.id.Previous);
            b.setOnClickListener(mPrevListener);
        }

        // next button
        if (mNextListener != null) {
            b = (ImageButton) findViewById(R.id.Next);
            b.setOnClickListener(mNextListener);
        }

        // icon
        if (Configuration.getIcon() != null) {
            // Without a configured icon the layout's own image is kept.
            ImageView i = (ImageView) findViewById(R.id.Icon);
            i.setImageDrawable(Configuration.getIcon());
        }

        // position
        TextView tv = (TextView) findViewById(R.id.Position);
        tv.setTextColor(Configuration.getColor());

        // SDK version dialog shown via long-click on the icon
        installShowVersionShortcut();        
    }

    /**
     * Invoked by the underlying fragment this is attached to when the title changes of the
     * currently playing video.
     * 
     * @param title String representation of the title
     */
    public void setTitle(String title) {
        // Needs setAnchorView to have run, since the Title view exists only once the layout is
        // inflated. The same holds for the time and minimize methods below.
        mTitle = title;
        TextView tv = (TextView) findViewById(R.id.Title);
        tv.setText(title);
    }

    /**
     * Invoked by the underlying fragment when the current time of the video playback changes.
     * 
     * @param timeCurrent Time of the playback
     */
    public void setTimeCurrent(int timeCurrent) {
        mTimeCurrent = timeCurrent;
        // Minutes do not wrap into hours: 3725 seconds shows as "62:05".
        String text =
            String.format("%02d:%02d", mTimeCurrent / 60, mTimeCurrent % 60);
        TextView tv = (TextView) findViewById(R.id.Position);
        tv.setText(text);
        // Progress is in seconds, matching the max set by setTimeEnd.
        getSeekBar().setProgress(timeCurrent);
    }

    /**
     * Invoked by the underlying fragment when the duration of the video changes, often at the
     * beginning of a video when it hasn't been set yet.
     * 
     * @param timeEnd Time in seconds of the video
     */
    public void setTimeEnd(int timeEnd) {
        mTimeEnd = timeEnd;
        String text =
            String.format("%02d:%02d", mTimeEnd / 60, mTimeEnd % 60);
        TextView tv = (TextView) findViewById(R.id.Duration);
        tv.setText(text);
        // The bar's range becomes 0..timeEnd seconds, so a zero duration leaves no room to seek.
        getSeekBar().setMax(timeEnd);
    }

    /**
     * Called by the underlying fragment when the next and previous button are to be active.  This
     * will occur if there are entries in the playlist before and after the currently playing video.
     *  
     * @param next Listener to invoke when the next button is selected
     * @param prev Listener to invoke when the previous button is selected
     */
    public void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev) {
        // Parameter order is next, then previous, the same as MediaController's own method.
        mNextListener = next;
        mPrevListener = prev;
    }

    /**
     * Called when the user toggles playback of the current video.
     * 
     * @param view View that was selected representing the pause button
     */
    public void onPauseClicked(View view) {
        // Needs setMediaPlayer to have been called; mPlayer is null before that.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    /**
     * Method to set the listener for the minimize button
     * @param minimizeListener  An onClickListener to be invoked when the minimize button is clicked.
     */
    public void setOnMinimizeListener(View.OnClickListener minimizeListener)
    {
        ImageButton minimize = (ImageButton) findViewById(R.id.Minimize);
        
        // Visible only while a listener is set; clearOnMinimizeListener hides it again.
        minimize.setVisibility(View.VISIBLE);
        minimize.setOnClickListener(minimizeListener);
    }
    
    /**
     * Method to clear the listener for the minimize button.  As a result, the minimize button
     * will be hidden.
     */
    public void clearOnMinimizeListener()
    {
        ImageButton minimize = (ImageButton) findViewById(R.id.Minimize);
        
        minimize.setVisibility(View.GONE);
        minimize.setOnClickListener(null);
    }

    /**
     * Method that will perform a long-click action on the logo to popup a dialog box
     * with the version information.
     */
    private void installShowVersionShortcut() {
        // The icon must exist in the layout; this runs at the end of setAnchorView, after
        // inflation.
        View logoImageView = findViewById(R.id.Icon);
        logoImageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SDKMediaController.this.getContext());
         
                alertDialogBuilder.setTitle("AOL On Android SDK Version");
                alertDialogBuilder
                    .setMessage(Version.get())
                    .setCancelable(true)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.dismiss();
                        }
                    });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                // Returning false leaves the long-click unconsumed, so a click can still follow
                // when the finger lifts.
                return false;
            }
            
        });
        
    }
}
