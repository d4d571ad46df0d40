package com.garrobex.on.androidsdk;

import android.content.Context;
import android.widget.MediaController;

/**
 * Interface to be used when creating custom media controllers.
 * 
 */
public interface IMediaControllerFactory {
	
    /**
     * Creates an instance of a MediaController class that will get used in the player.
     * 
     * @param context    The application environment
     * @return MediaController class described above
     */
	public MediaController create(Context context);
}
