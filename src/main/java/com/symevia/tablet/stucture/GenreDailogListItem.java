/*
 * Pairs a feature item's text with a checked flag, unchecked by default, for one row of a
 * selectable list.
 */
package com.symevia.tablet.stucture;

public class GenreDailogListItem {

	
	
	String featureItem;
	boolean isChecked = false;
	
	public String getFeatureItem() {
		return featureItem;
	}
	public void setFeatureItem(String featureItem) {
		this.featureItem = featureItem;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	
}
