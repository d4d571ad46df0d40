/*
 * Holds consent settings as public mutable fields.
 */
package com.qualara.sdk;

public final class ConsentState {
	public ConsentState() {
	}

	public final void setLevel(AdClickHandler.AdEventType level) {
		this.level = level;
		// Writing level directly leaves optedOut unchanged; setLevel keeps both in step.
		optedOut = level.getTrackable();
	}

	public AdClickHandler.AdEventType level = AdClickHandler.AdEventType.none;
	public boolean enabled = true;
	public String identifier = null;
	public boolean optedOut = false;
	public Object payload = null;
}
