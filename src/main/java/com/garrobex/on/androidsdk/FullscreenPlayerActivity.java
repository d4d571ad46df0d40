package com.garrobex.on.androidsdk;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;

import com.garrobex.on.android.sdk.R;

/**
 * This class represents the fullscreen player.  This activity should have a single fragment that
 * is a SimplePlayerFragment.
 */
public class FullscreenPlayerActivity extends Activity {
	
	/**
	 * Fragment that contains the player.
	 */
	Fragment mFragment = null;
	
	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState        Bundle containing the data most recently supplied in onSaveInstanceState(Bundle).
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get rid of titlebar, title, and set fullscreen mode
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView below adds content; Android
		// throws if this call comes after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fullscreen_player);

		ICallback callback = Configuration.getCallback();
        // After a recreation the fragment manager restores the player fragment itself, so it is
        // added only on a first start; mFragment then stays null.
        if (savedInstanceState == null) {
        	Log.d("AOLONSDK", "Adding player fragment");
        	IMediaControllerFactory factory = AOLOnAndroidSDK.getMediaControllerFactory();
			MediaController controller = null;
			if (factory == null){
				controller = new SDKMediaController(this);
			} else {
				// Whichever controller is used is also cast to IVideoStatusChangeListener below,
				// so a factory must return one implementing that interface or the cast throws.
				controller = factory.create(this);
			}

			// create the player fragment
			mFragment = AOLOnAndroidSDK.createPlayerFragment(
					getIntent().getIntegerArrayListExtra("com.garrobex.on.androidsdk.VIDEO_ID_LIST"), 
                    getIntent().getStringExtra("com.garrobex.on.androidsdk.assettype.VIDEO"),
					getIntent().getIntExtra("com.garrobex.on.androidsdk.START_INDEX", 0), 
					Configuration.isLooping(), -1, -1, true, 
					controller, (IVideoStatusChangeListener)controller, callback);
			
			// add the player to the UI
			getFragmentManager().beginTransaction().add(R.id.FullscreenContainer, mFragment).commit();
        }
    }
    
	/**
	 * Called when the Activity is destroyed.
	 */
    @Override
	public void onDestroy(){
		super.onDestroy();
		
		// Remove the fragment from the UI
		if (mFragment != null){
			getFragmentManager().beginTransaction().remove(mFragment);
		}
	}

}
