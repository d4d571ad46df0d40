package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;

/** Stand-in for FreeWheel's ad context. */
public interface IAdContext {
	IConstants getConstants();

	void setProfile(String profile, String a, String b, String c);

	void setSiteSection(String id, int random, int networkId, int idType, int fallbackId);

	void setVideoAsset(String id, double duration, String location, int autoPlay, int random, int networkId, int idType, int fallbackId, int durationType);

	void setParameter(String name, Object value, int level);

	void setActivity(Activity activity);

	void registerVideoDisplayBase(FrameLayout base);

	void addEventListener(String type, IEventListener listener);

	void submitRequest(double timeout);

	void setActivityState(int state);

	void setVideoState(int state);

	ISlot getSlotByCustomId(String id);

	ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass);
}
