package com.garrobex.on.androidsdk;

/**
 * This interface represents the observer pattern when using this SDK.  A developer can implement
 * this interface in order to be notified of when the status of the current video changes and be
 * able to take the appropriate action.
 * 
 */
public interface IVideoStatusChangeListener {
    
    /**
     * Method to be invoked when the duration of the video changes.
     * 
     * @param timeEnd the total time of the video length in seconds
     */
    public void setTimeEnd(int timeEnd);

    /**
     * Method to be invoked when the current play time of the video changes
     * 
     * @param timeCurrent   the current time of playback of the video in seconds
     */
    public void setTimeCurrent(int timeCurrent);
    
    /**
     * Method to be invoked when the current title of the current video changes
     * 
     * @param title The title of the currently playing video
     */
    public void setTitle(String title);
}
