/*
 * Wraps a FreeWheel ad context to request and play the preroll ads for one video. The constructor
 * sets up the shared AdManager and a new context from the Application settings and the Video,
 * registers the ad holder view, and attaches three event listeners. showAd then submits the
 * request. On completion RequestListener either reports failure to the callback or loads the
 * preroll slots, which play one at a time as PrerollListener reacts to each slot-ended event.
 * Impression events go to the optional AdImpressionCallback, and the lifecycle and video-state
 * methods relay the host's state into the context.
 */
package com.garrobex.on.androidsdk;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.List;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/** Ad Player class managed by SDK to handle ad playback with Freewheel
 *
 */
class AdPlayer {

	/**
	 * Timeout passed to submitRequest in showAd.
	 */
	private static final double TIMEOUT = 3.0;
	
	private static final String TAG = "AOLONSDK_ADPLAYER";

	private IAdContext mContext = null;
	private IConstants mConstants = null;
	private ICallback mCallback = null;
	/**
	 * Remaining preroll slots, filled when a request succeeds and consumed from the front, so null
	 * or empty means there is nothing left to play.
	 */
	private List<ISlot> mPrerollSlots = null;

	private AdImpressionCallback mAdImpressionCallback = null;

	public AdPlayer(Activity activity, Application application, int playerId, int videoViewUniqueId, 
			Video video, FrameLayout adHolder, ICallback callback, 
			AdImpressionCallback adImpressionCallback) {
		IAdManager sAdManager = AdManager.getInstance(activity.getApplicationContext());
		sAdManager.setServer(application.getServerUrl());
		// A missing or non-numeric network id is logged, not thrown, and the network falls back to
		// 0.
		int networkId = 0;
		try {
			networkId = Integer.parseInt(application.getNetworkId());
		} catch (Exception e) {
			Log.e(TAG, "No valid network id found for app.", e);
		}
		sAdManager.setNetwork(networkId);

		// Same fallback to 0 for the video asset network id, which Application fills with a
		// default when the JSON lacks it.
		int videoAssetNetworkId = 0;
		try {
			videoAssetNetworkId = Integer.parseInt(application.getVideoAssetNetworkId());
		} catch (Exception e) {
			Log.e(TAG, "No valid video asset network id found for app.", e);
		}
		
		mContext = sAdManager.newContext();
		mConstants = mContext.getConstants();
		
		mContext.setProfile(application.getProfile(), null, null, null);

		mContext.setSiteSection(application.getSiteSection(), playerId, 0, mConstants.ID_TYPE_CUSTOM(), 0);

		// The asset id is passed as a string and the duration is scaled by 1000, so a duration of
		// 30 becomes 30000.0.
		mContext.setVideoAsset("" + video.getId(), video.getDuration() * 1000.0, null, 
				mConstants.VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED(), videoViewUniqueId, videoAssetNetworkId, 
				mConstants.ID_TYPE_CUSTOM(),
				0, mConstants.VIDEO_ASSET_DURATION_TYPE_EXACT());
		
		// disable click detection in the ad video renderer
		mContext.setParameter("renderer.video.clickDetection", false, mConstants.PARAMETER_LEVEL_GLOBAL());
		
		// The activity and the FrameLayout are registered so the ad renderer has somewhere to
		// display into.
		mContext.setActivity(activity);
		mContext.registerVideoDisplayBase(adHolder);

		Log.i(TAG, "Adding event listeners");
		// Listeners must be attached before showAd submits the request, or the completion and
		// slot-ended events that drive playback would be missed.
		mContext.addEventListener(mConstants.EVENT_REQUEST_COMPLETE(), new RequestListener());
		mContext.addEventListener(mConstants.EVENT_SLOT_ENDED(), new PrerollListener());
		mContext.addEventListener(mConstants.EVENT_AD_IMPRESSION(), new AdImpressionListener());
		Log.i(TAG, "Event listeners added.");
		mCallback = callback;
		
		mAdImpressionCallback = adImpressionCallback;
	}
	
	/**
	 * Takes the first remaining slot off the list and plays it. When none remain, it reports
	 * success with (false, null). With two prerolls A and B, the calls go: play A, play B, then
	 * the callback.
	 */
	private void playNextPreroll() {
		if (mPrerollSlots == null || mPrerollSlots.size() == 0) {
			Log.i(TAG, "No prerolls left to play");
			mCallback.invoke(false, null);
		} else {
			Log.i(TAG, "Playing next preroll");
			ISlot nextSlot = mPrerollSlots.remove(0);
			nextSlot.play();
		}
	}
	
	/**
	 * Maps a lifecycle name to the matching context constant and ignores unknown names; state must
	 * not be null because equals is called on it.
	 */
	public void setActivityState(String state) {
		if (state.equals("start")) {
			mContext.setActivityState(mConstants.ACTIVITY_STATE_START());
		} else if (state.equals("create")) {
			mContext.setActivityState(mConstants.ACTIVITY_STATE_CREATE());
		} else if (state.equals("stop")) {
			mContext.setActivityState(mConstants.ACTIVITY_STATE_STOP());
		} else if (state.equals("restart")) {
			mContext.setActivityState(mConstants.ACTIVITY_STATE_RESTART());
		} else if (state.equals("destroy")) {
			mContext.setActivityState(mConstants.ACTIVITY_STATE_DESTROY());
		} else if (state.equals("pause")) {
			mContext.setActivityState(mConstants.ACTIVITY_STATE_PAUSE());
		} else if (state.equals("resume")) {
			mContext.setActivityState(mConstants.ACTIVITY_STATE_RESUME());
		}
	}
	
	/**
	 * Asynchronous; results arrive only through RequestListener.
	 */
	public void showAd() {
		mContext.submitRequest(TIMEOUT);
	}
	/**
	 * These relay the content video's state to the ad context and do nothing when there is no
	 * context.
	 */
	public void onPause(){
		if(mContext != null){
			mContext.setVideoState(mConstants.VIDEO_STATE_PAUSED());
		}
	}
	public void onPlay(){
		if(mContext != null){
			mContext.setVideoState(mConstants.VIDEO_STATE_PLAYING());
		}
	}
	public void onFinish(){
		if(mContext != null){
			mContext.setVideoState(mConstants.VIDEO_STATE_COMPLETED());
		}
	}
	public void onStop(){
		if(mContext != null){
			mContext.setVideoState(mConstants.VIDEO_STATE_STOPPED());
		}
	}
	
	private class AdImpressionListener implements IEventListener {

		@Override
		public void run(IEvent e) {
			Log.i(TAG, "Received ad impression prevent");
			// The slot is found by the event's custom id, and a slot with no ad instances yields
			// no callback.
			String slotId = (String)e.getData().get(mConstants.INFO_KEY_CUSTOM_ID());
			ISlot slot = mContext.getSlotByCustomId(slotId);
			if (slot.getAdInstances().size() == 0) {
				return;
			}

			// Both ids are unboxed from the event data, so they must be present as Integer values.
			int adId = (Integer) e.getData().get(mConstants.INFO_KEY_AD_ID());
			int creativeId = (Integer) e.getData().get(mConstants.INFO_KEY_CREATIVE_ID());
			Log.i(TAG, "AD INFO -- " + creativeId + " / " + adId);
			
			if (mAdImpressionCallback != null) {
				mAdImpressionCallback.invoke(slot, adId, creativeId);
			}
		}
		
	}
	private class PrerollListener implements IEventListener {
		@Override
		public void run(IEvent anEvent) {
			Log.i(TAG, "Received slot ended event");
			String slotId = (String)anEvent.getData().get(mConstants.INFO_KEY_CUSTOM_ID());
			ISlot slot = mContext.getSlotByCustomId(slotId);
			// Only preroll slots advance the chain; slot-ended events for other time positions are
			// ignored.
			if (slot.getTimePositionClass() == mConstants.TIME_POSITION_CLASS_PREROLL()) {
				playNextPreroll();
			}
		};
	}
	
	private class RequestListener implements IEventListener {

		@Override
		public void run(IEvent e) {
			if (e.getType().equals(mConstants.EVENT_REQUEST_COMPLETE())) {
				Log.i(TAG, "Received request complete event");
				// The success flag is read through its string form, so only a value printing as
				// "true" counts as success.
				boolean success = Boolean.valueOf(e.getData().get(mConstants.INFO_KEY_SUCCESS()).toString());
				if (!success) {
					Log.e(TAG, "Request complete event failed");
					// On failure, error=true goes to the callback and no prerolls are played.
					mCallback.invoke(true, null);
				} else {
					// The list is stored so PrerollListener keeps removing slots from the same
					// list.
					mPrerollSlots = mContext.getSlotsByTimePositionClass(mConstants.TIME_POSITION_CLASS_PREROLL());
					playNextPreroll();
				}
			}
		}
		
	}

	/**
	 * Receives the slot, ad id and creative id for each impression on a slot that has ad
	 * instances.
	 */
	public static interface AdImpressionCallback {
		public void invoke(ISlot slot, int adId, int creativeId);
	}
}
