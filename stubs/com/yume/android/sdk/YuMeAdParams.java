package com.yume.android.sdk;

/** Stand-in for the YuMe ad SDK's settings. */
public class YuMeAdParams {
	public String adServerUrl;
	public String domainId;
	public int adTimeout;
	public int videoTimeout;
	public boolean bSupportMP4;
	public boolean bSupport3GPP;
	public boolean bSupportHighBitRate;
	public boolean bSupportAutoNetworkDetect;
}
