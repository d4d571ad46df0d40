package com.garrobex.on.androidsdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.MediaController;

import java.util.ArrayList;

/** AOL On Android SDK provides an interface for using the SDK in third party applications.
 *  Applications may configure the SDK to perform in various ways.
 */
public class AOLOnAndroidSDK {
	/**
	 * Enumeration used as exit code in callback returned by AOL On Android SDK.
	 */
	public static enum ExitCode {
		/** Video played successfully and reached completion */
		SUCCESS,
	
		/** Video player was closed by user before video playback completion. */
		SUCCESS_USER_EXITED,
	
		ERROR_VIDEO_NOT_AVAILABLE,
		
		ERROR_VIDEO_RESTRICTED_DOMAIN,
		
		/** Video cannot be played on this device due to device restrictions. */
		ERROR_VIDEO_RESTRICTED_DEVICE,
		
		ERROR_VIDEO_RESTRICTED_GEO,
		
		/** The device is unable to play back videos from the server due to network connectivity problems . */
		ERROR_NO_NETWORK_CONNECTION,

		ERROR_VIDEO_RESTRICTED_ADULT,
		
		ERROR_PLAYLIST_VIDEOS_CANNOT_BE_FETCHED,
		
		GENERIC_ERROR
	};
	
	// variables to create intent for fullscreen player activity
	public static final String START_INDEX = "com.garrobex.on.androidsdk.START_INDEX";
	public static final String MEDIA_CONTROLLER = "com.garrobex.on.androidsdk.MEDIA_CONTROLLER";
	public static final String VIDEO_ID_LIST = "com.garrobex.on.androidsdk.VIDEO_ID_LIST";
	/**
	 * Key under which the asset type travels in both the intent extras and the fragment arguments.
	 * Its string is identical to TYPE_OF_ASSET_VIDEO.
	 */
	public static final String TYPE_OF_ASSET = "com.garrobex.on.androidsdk.assettype.VIDEO";
 
	public static final String TYPE_OF_ASSET_VIDEO = "com.garrobex.on.androidsdk.assettype.VIDEO";
	public static final String TYPE_OF_ASSET_PLAYLIST = "com.garrobex.on.androidsdk.assettype.PLAYLIST";

	/**
	 * Set only by configure(). Both launch and fragment methods throw IllegalStateException until
	 * it is true. configurePartialScreenPlay alone does not set it.
	 */
	private static boolean sIsConfigured = false;
	
	// this variable stores a class which is used as factory to build media controller.
	private static IMediaControllerFactory mediaControllerFactory = null;

	/** Configure the AOL On Mobile SDK for use in non fullscreen play. 
	 * @param width
	 * @param height
	 * @param loop
	 * @param callback
	 */
	public static void configurePartialScreenPlay(final int width, final int height, boolean loop, ICallback callback) {
		// Writes the shared static Configuration, so the last caller wins. A later
		// createPlayerFragment replaces width, height and looping again, and
		// launchFullscreenPlayer replaces fullscreen, looping and callback.
		Configuration.setIsFullscreen(false);
		Configuration.setWidth(width);
		Configuration.setHeight(height);
		Configuration.setIsLooping(loop);
		Configuration.setCallback(callback);
		
	}	

	/** Configure the AOL On Mobile SDK with required publisher, branding, and other properties.
	 *   
	 * @param publisherId
	 * @param settingsKey
	 * @param color
	 * @param icon
	 * @param allowedFormats
	 * @param bandwidth
	 */
	public static void configure(final String publisherId, final String settingsKey, int color, Drawable icon, String[] allowedFormats, int bandwidth) {
		// Every value is kept in static state shared by all players. Each allowed format is also
		// registered with Video, so a null array throws here.
		Configuration.setPublisherId(publisherId);
		Configuration.setSettingsKey(settingsKey);
		Configuration.setColor(color);
		Configuration.setIcon(icon);
		Configuration.setAllowableFormats(allowedFormats);
		Configuration.setBandwidth(bandwidth);
		Video.setMaxBitrate(bandwidth);
		// Set last, so an exception from any setter above leaves the SDK unconfigured.
		sIsConfigured = true;
	}
	
	/** Launch the AOL On Mobile fullscreen player with the specified video assetId.
	 *
	 * @param callingActivity the activity starting the player
	 * @param videoAssetId the video ID to be played
	 * @param typeOfAsset supported asset types are 
	 * 	{@link #TYPE_OF_ASSET_VIDEO}, {@link #TYPE_OF_ASSET_PLAYLIST}
	 * @param iterate determines whether playlist should be iterated after video completion
	 * @param callback a callback method to take action once the player exits
	 * @see ExitCode
	 */
	public static void launchFullscreenPlayer(final Activity callingActivity, final int videoAssetId, final String typeOfAsset, final boolean iterate, final IMediaControllerFactory mediaControllerFactory, final ICallback callback) {
		// A single id becomes a one-element list played from index 0.
		final ArrayList<Integer> playList = new ArrayList<Integer>();
		playList.add(videoAssetId);
		
		launchFullscreenPlayer(callingActivity, playList, typeOfAsset, 0, iterate, mediaControllerFactory, callback);
	}

	/** Launch the AOL On Mobile fullscreen player with the specified list of video assetId's and start the 
	 * playback from a given index of the playlist.
	 *
	 * @param callingActivity the activity starting the player
	 * @param videoAssetIds an ArrayList of the video ID's to be considered
	 * @param typeOfAsset supported asset types are 
	 * 	{@link #TYPE_OF_ASSET_VIDEO}, {@link #TYPE_OF_ASSET_PLAYLIST}
	 * @param initialStartIndex start index of the player
	 * @param iterate determines whether playlist should be iterated after video completion
	 * @param callback a callback method to take action once the player exits
	 * @see ExitCode
	 */
	public static void launchFullscreenPlayer(final Activity callingActivity, final ArrayList<Integer> videoAssetIds, final String typeOfAsset, final int initialStartIndex, final boolean iterate, final IMediaControllerFactory mediaControllerFactory, final ICallback callback) {
		if (!sIsConfigured) {
			throw new IllegalStateException("Must configure AOL On Mobile SDK before making this call.");
		}
		
		// These are global, so launching again or creating a fragment afterwards overwrites the
		// looping flag and callback used here.
		Configuration.setIsFullscreen(true);
		Configuration.setIsLooping(iterate);
		Configuration.setCallback(callback);

		final Intent activityIntent = new Intent(callingActivity,
				FullscreenPlayerActivity.class);

		activityIntent.putIntegerArrayListExtra(VIDEO_ID_LIST, videoAssetIds);
		activityIntent.putExtra(TYPE_OF_ASSET, typeOfAsset);
		activityIntent.putExtra(START_INDEX, initialStartIndex);
		
		// Stored before startActivity so the factory is already in place when the new activity
		// runs. It stays set until the next launch replaces it.
		AOLOnAndroidSDK.mediaControllerFactory = mediaControllerFactory;
		
		callingActivity.startActivity(activityIntent);		// start full screen player activity
	}
	

	/** Create a player fragment to play the specified video asset id in non-fullscreen mode.
	 * 
	 * @param videoAssetId
	 * @param typeOfAsset
	 * @param iterate
	 * @param width
	 * @param height
	 * @param isFullscreen
	 * @param mediaController
	 * @param callback callback to notify the exit event of the player. This event should be handled
	 * in case of an error
	 * @return Returns a player fragment which may be added to any layout in the application
	 * @see ExitCode
	 */
	public static Fragment createPlayerFragment(final int videoAssetId, final String typeOfAsset, 
			final boolean iterate, final int width, final int height, boolean isFullscreen, MediaController mediaController, 
			IVideoStatusChangeListener videoStatusChangeListener,ICallback callback) {
		// A single id becomes a one-element list played from index 0.
		final ArrayList<Integer> PlayList = new ArrayList<Integer>();
		PlayList.add(videoAssetId);
		
		final int StartIndex = 0;
		return createPlayerFragment(PlayList, typeOfAsset, StartIndex, iterate, width, height, isFullscreen, mediaController, videoStatusChangeListener,callback);
	}
	
	/** Create a player fragment to play the specified list of video assetId's in non-fullscreen mode.
	 * 
	 *
	 * @param videoAssetIds
	 * @param typeOfAsset
	 * @param initialStartIndex
	 * @param iterate
	 * @param width
	 * @param height
	 * @param isFullscreen
	 * @param mediaController
	 * @param callback callback to notify the exit event of the player. This event should be handled
	 * in case of an error

	 * @return Returns a player fragment which may be added to any layout in the application
	 * @see ExitCode
	 */

	 public static Fragment createPlayerFragment(final ArrayList<Integer> videoAssetIds, 
			final String typeOfAsset,final int initialStartIndex, final boolean iterate, 
			final int width, final int height, boolean isFullscreen, MediaController mediaController,
			IVideoStatusChangeListener videoStatusChangeListener,ICallback callback) {
		if (!sIsConfigured) {
			throw new IllegalStateException("Must configure AOL On Mobile SDK before making this call.");
		}
		
		// Unlike the fullscreen launch, the callback is not written to Configuration. It goes to
		// the fragment instance below.
		Configuration.setIsFullscreen(isFullscreen);
		Configuration.setIsLooping(iterate);
		Configuration.setWidth(width);
		Configuration.setHeight(height);
		
		final SDKPlayerFragment newFragment = new SDKPlayerFragment();
		
		// Only the id list, start index and asset type go into the arguments bundle. The callback,
		// controller and listener are set on this instance only.
		Bundle args = new Bundle();
		args.putIntegerArrayList(VIDEO_ID_LIST, videoAssetIds);
		args.putInt(START_INDEX, initialStartIndex);
		args.putString(TYPE_OF_ASSET, typeOfAsset);
		newFragment.setArguments(args);
		
		newFragment.setCallback(callback);
		newFragment.setAssetType(typeOfAsset);
		newFragment.setMediaController(mediaController);
		newFragment.setVideoStatusChangeListener(videoStatusChangeListener);
		
		return newFragment;
	}
	
	
	/**
	 * Returns the factory from the most recent launchFullscreenPlayer call, or null if none has
	 * run yet.
	 */
	public static IMediaControllerFactory getMediaControllerFactory() {
		return mediaControllerFactory;
	}
}
