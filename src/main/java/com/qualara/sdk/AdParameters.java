package com.qualara.sdk;

import java.util.Calendar;

/**
 * Global settings of the ad SDK: the app id, the test app id and the user's targeting values.
 * A set test app id puts the SDK in test mode.
 */
public final class AdParameters {

	public enum Gender {
		male, female
	}

	private static final String VERSION = "3.0";

	private static String appId;
	private static String testAppId;
	private static Gender gender;
	private static String postalCode;
	private static String areaCode;
	private static Calendar birthday;

	private AdParameters() {
	}

	public static void setAppId(String id) {
		appId = id;
	}

	public static void setTestAppId(String id) {
		testAppId = id;
	}

	public static boolean isTestMode() {
		return testAppId != null;
	}

	public static String getAppId() {
		return isTestMode() ? testAppId : appId;
	}

	public static String getVersion() {
		return VERSION;
	}

	public static Gender getGender() {
		return gender;
	}

	public static String getPostalCode() {
		return postalCode;
	}

	public static String getAreaCode() {
		return areaCode;
	}

	public static Calendar getBirthday() {
		return birthday;
	}
}
