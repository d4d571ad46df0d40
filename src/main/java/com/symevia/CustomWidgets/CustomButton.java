package com.symevia.CustomWidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The phone header's page button; GroupSingleSelectedButton keeps one of them selected.
 */
public class CustomButton extends Button {

	public CustomButton(Context context) {
		super(context);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
