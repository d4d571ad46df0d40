package com.garrobex.on.androidsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * This class presents an AlertDialog that details the reason a video is being restricted.  For
 * failures the callback is invoked when the dialog is dismissed or cancelled.
 */
public class RestrictionDialog {
    /**
     * Displays the given exit code in an alert dialog.
     * 
     * @param activity Parent activity
     * @param failure boolean expressing if display info is a failure or not
     * @param info Code that will dictate what action to take
     * @param callback Callback to be invoked when a failure dialog is dismissed or cancelled
     */
    public static void show(final Activity activity, boolean failure,
        AOLOnAndroidSDK.ExitCode info, final ICallback callback) {
        
        // If the alert dialog is just saying that something finished, simply
        // display the results.
        if (failure == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // Built on the caller's thread; only create() and show() are posted below.
            builder.setTitle("XPlayer is done");
            builder.setMessage("Player finished successfully.");
            
            // Only the message changes for a user exit; the title stays the same.
            if (info == AOLOnAndroidSDK.ExitCode.SUCCESS_USER_EXITED) {
                builder.setMessage("User exited playback.");
            }

            // Creating and showing happen on the main thread whatever thread called show(). On
            // this path the callback is never invoked.
            new Handler(activity.getMainLooper()).post(new Runnable() {
                public void run() {
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
            
            return;            
        }
        
        // If it's a failure, simply notify the user with the appropriate
        // error message.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // info must be non-null here; switching on null throws NullPointerException.
        switch (info) {
            case ERROR_VIDEO_RESTRICTED_DEVICE:
                builder.setTitle("Restricted Content");
                builder.setMessage("We're sorry, but the video you are trying to watch is currently unavailable for viewing on this " + 
                        "device.");
                break;

            case ERROR_VIDEO_RESTRICTED_GEO:
                builder.setTitle("Video Unavailable Due to Location");
                builder.setMessage("We're sorry, but the video you are trying to watch cannot be viewed from " +
                        "your current location.");
                break;

            case ERROR_VIDEO_RESTRICTED_DOMAIN:
                builder.setTitle("Restricted Content");
                builder.setMessage("We're sorry, but the video you are trying to watch is currently unavailable for viewing at " +
                        "this domain.");
                break;

            case ERROR_VIDEO_RESTRICTED_ADULT:
                builder.setTitle("Blocked Content");
                builder.setMessage("To view this video you must be over 18 years old.");
                break;
                
            case ERROR_NO_NETWORK_CONNECTION:
                builder.setTitle("No data network connection");
                builder.setMessage("We're sorry, but you do not have a valid internet connection");
                break;
            case ERROR_PLAYLIST_VIDEOS_CANNOT_BE_FETCHED:
                builder.setTitle("Playlist videos cannot be fetched");
                builder.setMessage("We're sorry, but the playlist has no videos");
                break;
            case ERROR_VIDEO_NOT_AVAILABLE:
            // Any code without its own case gets this text; the cases after default are still
            // matched by label, since position does not affect dispatch.
            default:                
                builder.setTitle("Video No Longer Available");
                builder.setMessage("We're sorry, but the video you are trying to watch is no longer available.");
                break;
            case SUCCESS_USER_EXITED:
                builder.setTitle("Videos cannot be played");
                builder.setMessage("We're sorry, you need to be on the video player screen to view videos");
                break;
            // Last case, so no break is needed.
            case GENERIC_ERROR:
                builder.setTitle("Videos cannot be played");
                builder.setMessage("We're sorry, video cannot be played. Make sure your device is ON and is conntected to the internet");
 			
        }

        new Handler(activity.getMainLooper()).post(new Runnable() {
            public void run() {
                AlertDialog alertDialog = builder.create();
                final boolean[] invoked = { false };

                // Cancelling a dialog also dismisses it, so a cancel reaches both listeners; the
                // callback still runs only once. It reports no error and a null result.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    /**
                     * Called when dialog is dismissed.
                     * 
                     * @param dialog        The dialog that was dismissed will be passed into the
                     *                      method.
                     */
                    public void onDismiss(DialogInterface dialog) {
                        if (invoked[0]) return;
                        invoked[0] = true;
                        callback.invoke(false, null);
                    }
                });
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        if (invoked[0]) return;
                        invoked[0] = true;
                        callback.invoke(false, null);
                    }
                });
                alertDialog.show();
            }
        });
    }

}
