package tv.freewheel.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * Stand-in for FreeWheel's ad manager, which can't be had here: an ad request completes at once,
 * on the main thread, with success and no slots, so that the video plays with no ad.
 */
public final class AdManager implements IAdManager {

	private static final AdManager INSTANCE = new AdManager();

	public static IAdManager getInstance(Context context) {
		return INSTANCE;
	}

	/**
	 * This stub ignores the URL, unlike FreeWheel's AdManager, which sends its ad requests to the
	 * server set here.
	 */
	public void setServer(String url) {
	}

	public void setNetwork(int networkId) {
	}

	public IAdContext newContext() {
		return new AdContext();
	}

	private static final class AdContext implements IAdContext {
		private final Constants constants = new Constants();
		private final HashMap<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();

		public IConstants getConstants() {
			return constants;
		}

		public void setProfile(String profile, String a, String b, String c) {
		}

		public void setSiteSection(String id, int random, int networkId, int idType, int fallbackId) {
		}

		public void setVideoAsset(String id, double duration, String location, int autoPlay, int random, int networkId, int idType, int fallbackId, int durationType) {
		}

		public void setParameter(String name, Object value, int level) {
		}

		public void setActivity(Activity activity) {
		}

		public void registerVideoDisplayBase(FrameLayout base) {
		}

		public void addEventListener(String type, IEventListener listener) {
			if (!listeners.containsKey(type)) {
				listeners.put(type, new ArrayList<IEventListener>());
			}
			listeners.get(type).add(listener);
		}

		/** The request completes with success and no ad. */
		public void submitRequest(double timeout) {
			// This stub sends no request: it posts a completion with success true and no slots to
			// the main thread, unlike FreeWheel, which asks its ad server and builds slots from
			// the answer.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					final HashMap<String, Object> data = new HashMap<String, Object>();
					data.put(constants.INFO_KEY_SUCCESS(), Boolean.TRUE);
					IEvent complete = new IEvent() {
						public String getType() {
							return constants.EVENT_REQUEST_COMPLETE();
						}

						public HashMap<String, Object> getData() {
							return data;
						}
					};
					List<IEventListener> toTell = listeners.get(constants.EVENT_REQUEST_COMPLETE());
					for (IEventListener listener : toTell == null ? new ArrayList<IEventListener>() : toTell) {
						listener.run(complete);
					}
				}
			});
		}

		public void setActivityState(int state) {
		}

		public void setVideoState(int state) {
		}

		public ISlot getSlotByCustomId(String id) {
			return null;
		}

		public ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass) {
			// This stub always returns an empty list, so no slot ever plays, unlike FreeWheel,
			// whose slots come from the ad response.
			return new ArrayList<ISlot>();
		}
	}

	private static final class Constants implements IConstants {
		public int ID_TYPE_CUSTOM() { return 1; }
		public int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED() { return 2; }
		public int VIDEO_ASSET_DURATION_TYPE_EXACT() { return 3; }
		public int PARAMETER_LEVEL_GLOBAL() { return 4; }
		public int TIME_POSITION_CLASS_PREROLL() { return 5; }
		public int ACTIVITY_STATE_START() { return 10; }
		public int ACTIVITY_STATE_CREATE() { return 11; }
		public int ACTIVITY_STATE_STOP() { return 12; }
		public int ACTIVITY_STATE_RESTART() { return 13; }
		public int ACTIVITY_STATE_DESTROY() { return 14; }
		public int ACTIVITY_STATE_PAUSE() { return 15; }
		public int ACTIVITY_STATE_RESUME() { return 16; }
		public int VIDEO_STATE_PAUSED() { return 20; }
		public int VIDEO_STATE_PLAYING() { return 21; }
		public int VIDEO_STATE_COMPLETED() { return 22; }
		public int VIDEO_STATE_STOPPED() { return 23; }
		public String EVENT_REQUEST_COMPLETE() { return "requestComplete"; }
		public String EVENT_SLOT_ENDED() { return "slotEnded"; }
		public String EVENT_AD_IMPRESSION() { return "adImpression"; }
		public String INFO_KEY_CUSTOM_ID() { return "customId"; }
		public String INFO_KEY_AD_ID() { return "adId"; }
		public String INFO_KEY_CREATIVE_ID() { return "creativeId"; }
		public String INFO_KEY_SUCCESS() { return "success"; }
	}
}
