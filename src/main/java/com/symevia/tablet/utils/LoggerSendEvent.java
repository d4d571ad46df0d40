/*
 * Accepts an app, device and event description, and its empty body does nothing with them.
 */
package com.symevia.tablet.utils;

public class LoggerSendEvent 
{
	public static void sendEvent(String appName, String appVersion, String uniquedeviceId, String eventName, String eventMessage)
	{
	}
}
