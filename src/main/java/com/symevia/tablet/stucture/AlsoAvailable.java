/*
 * Holds one also-available entry with a name, key, thumbnail and web link. Equality and hashing
 * use only the affiliate name and key, so two entries that differ only in thumbnail or link count
 * as the same in sets and maps.
 */
package com.symevia.tablet.stucture;

public class AlsoAvailable {

	public String affiliateName = null;
	public String alsoAvailableKey = null;
	public String thubmnail = null;
	public String  webLink= null;


	/**
	 * Built from the same two fields equals compares, which keeps equal objects hashing alike. A
	 * null field adds 0, so with both fields null the result is 31*(31*1+0)+0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((affiliateName == null) ? 0 : affiliateName.hashCode());
		result = prime
				* result
				+ ((alsoAvailableKey == null) ? 0 : alsoAvailableKey.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requiring the exact same class means a subclass instance never equals a plain
		// AlsoAvailable.
		if (getClass() != obj.getClass())
			return false;
		AlsoAvailable other = (AlsoAvailable) obj;
		if (affiliateName == null) {
			if (other.affiliateName != null)
				return false;
		} else if (!affiliateName.equals(other.affiliateName))
			return false;
		if (alsoAvailableKey == null) {
			if (other.alsoAvailableKey != null)
				return false;
		} else if (!alsoAvailableKey.equals(other.alsoAvailableKey))
			return false;
		return true;
	}
}
