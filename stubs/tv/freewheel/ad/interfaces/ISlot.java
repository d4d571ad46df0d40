package tv.freewheel.ad.interfaces;

import java.util.List;

/** Stand-in for FreeWheel's ad slot. */
public interface ISlot {
	void play();

	List<Object> getAdInstances();

	int getTimePositionClass();

	double getTotalDuration();
}
