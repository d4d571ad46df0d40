/*
 * A TextView subclass whose two constructors only hand their arguments to TextView, adding no
 * behaviour of its own.
 */
package com.torrirel.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text in the app's own look.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
