/*
 * Joins the fixed version, build number and git hash constants into one identifying string.
 */
package com.garrobex.on.androidsdk;

public class Version
{
	private static final String CMBUILDNUM = "38"; // build number
	private static final String CMVERSION = "1.5.1.0";
  
	private static final String GITHASH = "00ca3b1c4fe986c0323ccf4f4c324c824c78afa1";

	public static String get()
	{
		return "CMVERSION: "+CMVERSION+", build #"+CMBUILDNUM+", git: "+ GITHASH;
	}
}
