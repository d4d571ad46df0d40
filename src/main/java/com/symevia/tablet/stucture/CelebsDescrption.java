/*
 * Serializable celebrity detail record. It starts flagged as a celebrity, with the CATEGORY_OTHER
 * category index and null text fields, which callers then fill in.
 */
package com.symevia.tablet.stucture;

import com.symevia.tablet.AppConstants;

import java.io.Serializable;

public class CelebsDescrption implements Serializable
{


	private static final long serialVersionUID = -315443499077429143L;
	
	public boolean isCelebrity = true;
	public int ovg_ci = AppConstants.CATEGORY_OTHER;
	
	public String mid = null;
	public String thumbailUrl = null;
	public String category = null;
	public String description = null;
	public String name = null;
	public String hasImage = null;
	


}
