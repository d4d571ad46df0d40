package com.garrobex.on.androidsdk;

/**
 * This provides a simple interface to be implemented when making requests 
 * that may or may not fail.
 */
public interface ICallback {
    
    /**
     * Method to be invoked when a function completes.
     * 
     * @param error     If true, there was an error executing the action
     * @param result    If error is false, this object may or may not be populated
     */
    public void invoke(boolean error, Object result);
}
