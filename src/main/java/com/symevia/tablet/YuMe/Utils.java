package com.symevia.tablet.YuMe;

import android.content.Context;
import android.widget.Toast;

/** The YuMe screen's short messages: one toast at a time, removed when the player closes. */
public class Utils {

	private static Toast toast;

	public static void displayShortToastMsg(Context context, String message) {
		removeToastMsg();
		toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void removeToastMsg() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
