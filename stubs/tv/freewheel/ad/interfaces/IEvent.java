package tv.freewheel.ad.interfaces;

import java.util.HashMap;

/** Stand-in for FreeWheel's ad event: its type and data. */
public interface IEvent {
	String getType();

	HashMap<String, Object> getData();
}
