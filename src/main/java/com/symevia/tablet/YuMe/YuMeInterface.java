/*
 * Wraps the YuMe ad SDK in one lazily created instance that the app uses to set up, start and show
 * pre-roll ads, and that the SDK calls back for contexts and ad events. The SDK object sits in a
 * static field that is created only on API level 8 or higher. Callers register activities with
 * setHomeView and setAdView so contexts can be resolved, then call initYuMeSDK, setParentView,
 * streamAd or displayAd, and finally deInitYuMeSDK. Incoming SDK events are logged and passed on
 * to an optional YuMeAdEventListener.
 */
package com.symevia.tablet.YuMe;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.FrameLayout;

import com.symevia.tablet.PlayMovieVideoActivity;
import com.yume.android.sdk.YuMeAdBlockType;
import com.yume.android.sdk.YuMeAdEvent;
import com.yume.android.sdk.YuMeAdParams;
import com.yume.android.sdk.YuMeAppInterface;
import com.yume.android.sdk.YuMeException;
import com.yume.android.sdk.YuMeSDKInterface;
import com.yume.android.sdk.YuMeSDKInterfaceImpl;

/**
 * Implements the SDK's callback interface, so initYuMeSDK passes this object to the SDK as its
 * event and context source.
 */
public class YuMeInterface implements YuMeAppInterface {

	/**
	 * Static and shared by every wrapper instance. It stays null below API level 8 and after
	 * deInitYuMeSDK, and every SDK call below goes through it.
	 */
	public static YuMeSDKInterface yumeSDK = null;
	/**
	 * Sole source of the activity context, and the fallback source of the application context.
	 */
	private PlayMovieVideoActivity adView;
	private PlayMovieVideoActivity homeView;
	private String TAG = "YuMeAndroidSampleApp";
	
	/**
	 * YuMe SDK related class members
	 */
	
	private static YuMeInterface yumeInterface = null;

	/**
	 * Creates an SDK object only when none exists, so a wrapper built after cleanUp reuses any SDK
	 * still held in the static field.
	 */
	private YuMeInterface() {
		if (Build.VERSION.SDK_INT >= 8) {
			Log.i(TAG, "Android API Level >= 8.");

			if (yumeSDK == null) {
				yumeSDK = new YuMeSDKInterfaceImpl();
				Log.i(TAG, "YuMe SDK instantiated...");
			}
		} else {
			Log.i(TAG,
					"Android API Level < 8. Hence, not instantiating YuMe SDK, BSP and Player.");
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls still produce a single instance.
	 */
	public static synchronized YuMeInterface getYuMeInterface(){
		if (yumeInterface == null) {
			yumeInterface = new YuMeInterface();
		}
		return yumeInterface;
	}

	/**
	 * Prevents cloning of the singleton instance.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/**
	 * Drops only the singleton reference. The static SDK object is left as is, and the next
	 * getYuMeInterface call builds a fresh wrapper with no views or listener.
	 */
	public void cleanUp() {
		yumeInterface = null;
	}

	public void setHomeView(PlayMovieVideoActivity activityObj) {
		homeView = activityObj;
	}

	public void setAdView(PlayMovieVideoActivity activityObj) {
		adView = activityObj;
	}

	/**
	 * YuMeAppInterface related methods
	 */
	@Override
	public void YuMeApp_EventListener(YuMeAdBlockType adBlockType,
			YuMeAdEvent adEvent, String eventInfo) {
		Log.d(TAG, "YuMeAdBlockType: " + adBlockType + ", YuMeAdEvent: "
				+ adEvent + ", Event Info: " + eventInfo);
		// Each listener call is null-checked because the listener is optional. AD_AND_ASSETS_READY
		// has no listener method and only produces a toast.
		switch (adEvent) {
		case AD_READY:
			if (yuMeAdEventListener !=null) {
				yuMeAdEventListener.AdReady();
			}
			// showError only writes a log entry, so this message never appears as a toast.
			showError("Playlist Received, Ad Caching in Progress...");
			break;
		case AD_AND_ASSETS_READY:
			showInfo("All Ad Creatives Downloaded. Ad Ready for Playing.");
			break;
		case AD_NOT_READY:
			showInfo("AD NOT READY.");
			if (yuMeAdEventListener !=null) {
				yuMeAdEventListener.AdNotReady();
			}
			break;
		case AD_PRESENT:
			if (yuMeAdEventListener !=null) {
				yuMeAdEventListener.AdPresent();
			}
			break;
		case AD_ABSENT:
			if (yuMeAdEventListener !=null) {
				yuMeAdEventListener.AdAbsent();
			}
			Log.i(TAG, "AD ABSENT.");
			break;
		case AD_PLAYING:
			if (yuMeAdEventListener !=null) {
				yuMeAdEventListener.AdPlaying();
			}
			Log.i(TAG, "AD PLAYING.");
			break;
		case AD_COMPLETED:
			if (yuMeAdEventListener !=null) {
				yuMeAdEventListener.AdComplete();
			}
			// eventInfo may be null, so it is appended only when present.
			if (null == eventInfo) {
				Log.i(TAG, "AD COMPLETED.");
			} else {
				Log.i(TAG,
						"AD COMPLETED Event received from SDK, Event Info: "
								+ eventInfo);
			}
			break;
		case AD_ERROR:
			if (yuMeAdEventListener !=null) {
				yuMeAdEventListener.AdError();
			}
			showError("AD ERROR Event received from SDK, Event Info: "
					+ eventInfo);
			break;
		case AD_EXPIRED:
			if (yuMeAdEventListener !=null) {
				yuMeAdEventListener.AdExpired();
			}
			Log.i(TAG, "AD EXPIRED.");
			break;
		default:
			break;
		}
	}

	@Override
	public Context YuMeApp_GetApplicationContext() {
		return this.getApplicationContext();
	}

	@Override
	public Context YuMeApp_GetActivityContext() {
		return this.getActivityContext();
	}

	public Context getActivityContext() {
		// Returns null until setAdView has been called.
		return (adView != null) ? adView.getActivityContext() : null;
	}

	public Context getApplicationContext() {
		// Prefers homeView, falls back to adView, and returns null when neither is set.
		return (homeView != null) ? homeView.getAppContext()
				: ((adView != null) ? adView.getAppContext() : null);
	}

	public String getVersion() {
		String version = null;
		try {
			version = yumeSDK.YuMeSDK_GetVersion();
		} catch (YuMeException e) {
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {}
		return version;
	}

	/**
	 * Returns true only if both YuMeSDK_Init and YuMeSDK_SetAutoPrefetch complete without
	 * throwing. Any exception, including a null SDK, yields false.
	 */
	public boolean initYuMeSDK(String adserver, String domainid) {
		boolean retVal = false;
		try {
			YuMeAdParams adparams = new YuMeAdParams();
			adparams.adServerUrl = adserver;
			adparams.domainId = domainid;
			adparams.adTimeout = 58;
			adparams.videoTimeout = 58;
			adparams.bSupportMP4 = true;
			adparams.bSupport3GPP = true;
			adparams.bSupportHighBitRate = true;
			adparams.bSupportAutoNetworkDetect = true;
			yumeSDK.YuMeSDK_Init(adparams, this);
			yumeSDK.YuMeSDK_SetAutoPrefetch(false);
			retVal = true;
		} catch (YuMeException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	public void deInitYuMeSDK(){
		try {
			yumeSDK.YuMeSDK_DeInit();
			Log.d(TAG, "deInitYuMe SDk");
		} catch (YuMeException e) {
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {}
		// Cleared even when DeInit throws. A new SDK object is created only by the constructor, so
		// reuse needs cleanUp followed by getYuMeInterface.
		yumeSDK = null;
	}

	/**
	 * Unlike displayAd, this method catches only YuMeException, so other exceptions reach the
	 * caller.
	 */
	public boolean streamAd() {
		YuMeAdBlockType adBlock = YuMeAdBlockType.PREROLL;
		boolean retVal = false;
		try {
			yumeSDK.YuMeSDK_StartAd(adBlock);
			retVal = true;
		} catch (YuMeException e) {
			Log.e("Error", "YuMeException: " + e.getMessage());
		}
		return retVal;
	}

	/**
	 * Returns true when ShowAd returns normally. A YuMeException message is routed to showError,
	 * which only logs it.
	 */
	public boolean displayAd() {
		YuMeAdBlockType adBlock = YuMeAdBlockType.PREROLL;
		boolean retVal = false;
		try {
			yumeSDK.YuMeSDK_ShowAd(adBlock);
			retVal = true;
		} catch (YuMeException e) {
			showError(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}

	/**
	 * Returns nothing. Failures are logged or dropped, so callers cannot tell whether the view was
	 * attached.
	 */
	public void setParentView(FrameLayout fLayout) {
		try {
			yumeSDK.YuMeSDK_SetParentView(fLayout);
		} catch (YuMeException e) {
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {}
	}

	public void backKeyPressed() {
		try {
			yumeSDK.YuMeSDK_BackKeyPressed();
		} catch (YuMeException e) {
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {}
	}
	
	public void stopAd() {
		try {
			yumeSDK.YuMeSDK_StopAd();
		} catch (YuMeException e) {
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {}
	}

	/**
	 * Shows a toast only when an application context is available, but always writes the log
	 * entry.
	 */
	public void showInfo(String infoMsg) {
		Context context = getApplicationContext();
		if (context != null) {
			Utils.displayShortToastMsg(context, infoMsg);
		}
		Log.i(TAG, infoMsg);
	}
	
	/**
	 * Logs only when an application context is available, and never shows a toast.
	 */
	public void showError(String errMsg) {
		Context context = getApplicationContext();
		if (context != null) {
			Log.e(TAG, errMsg);
		}
	}

	/**
	 * YuMeAdEventListener
	 */

	public YuMeAdEventListener yuMeAdEventListener;

	/**
	 * Holds a single listener, so each call replaces the previous one.
	 */
	public void setYuMeAdEventListener(YuMeAdEventListener yuMeAdEventListener) {
		this.yuMeAdEventListener = yuMeAdEventListener;
	}

	public void removeAdListener() {
		this.yuMeAdEventListener = null;
	}

	/**
	 * Has one callback per forwarded ad event, and each is called on the SDK callback's thread.
	 */
	public interface YuMeAdEventListener {
		public void AdReady();

		public void AdNotReady();

		public void AdError();

		public void AdPresent();

		public void AdAbsent();

		public void AdPlaying();

		public void AdExpired();

		public void AdComplete();
	}

}
