package com.symevia.aolplayer;

import android.content.Context;
import android.widget.MediaController;

import com.garrobex.on.androidsdk.IMediaControllerFactory;

/**
 * Create the DemoMediaController and return it when asked. 
 *
 */
public class DemoMediaControllerFactory implements IMediaControllerFactory {
	/**
	 * Every call builds a new controller; none is reused.
	 */
	@Override
	public MediaController create(Context context)
	{
		return new DemoMediaController(context);
	}
}
