/*
 * An EditText subclass for the search box; its two constructors only pass their arguments to
 * EditText.
 */
package com.torrirel.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The header's search text box.
 */
public class CustomSearchBox extends EditText {

	public CustomSearchBox(Context context) {
		super(context);
	}

	public CustomSearchBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
