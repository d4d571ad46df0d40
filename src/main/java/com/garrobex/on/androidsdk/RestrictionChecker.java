package com.garrobex.on.androidsdk;

import android.app.Activity;

import com.garrobex.on.android.sdk.R;

/**
 * This class is used to check if a given video is restricted for a number of factors.  Geographic,
 * device, etc.
 */
public class RestrictionChecker {
    
    /**
     * Check if the device is restricted.
     * 
     * @param activity          Activity this is being called from
     * @param video             The video to check
     * @return                  True if the device is not allowed to play this video
     */
    public static boolean isDeviceRestricted(Activity activity, Video video)
    {
        boolean restrictDevice;
            
        // Tablet or handset is decided by the isTablet boolean resource, so it follows whichever
        // resource variant matches the device.
        if (activity.getResources().getBoolean(R.bool.isTablet)) {
            restrictDevice = !video.isDeviceRestrictionTabletsPermitted();
        } else {
            restrictDevice = !video.isDeviceRestrictionHandsetsPermitted();
        }

        return restrictDevice;
    }

    /**
     * Checks if a video is restricted (either due to geo or device).
     * 
     * @param activity          Activity this is being called from
     * @param video             The video to check
     * @param callback          The callback to invoke upon completion.  Has two values; the boolean value in the 
     *                          first argument determines if the video is restricted.  If it is, then the second
     *                          argument will have a valid exit code.
     */
    public static void isVideoRestricted(final Activity activity, final Video video, final ICallback callback) {

        // Check the device first, then whether the video has a playable URL
        if (isDeviceRestricted(activity, video)) {
            // Device and URL checks are local and answer synchronously; only when both pass is the
            // country looked up, and then the callback runs later.
            callback.invoke(true, AOLOnAndroidSDK.ExitCode.ERROR_VIDEO_RESTRICTED_DEVICE);
        } else if (video.getBestUrl() == null) {
            callback.invoke(true, AOLOnAndroidSDK.ExitCode.ERROR_VIDEO_NOT_AVAILABLE);
        } else {
            Configuration.getCountry(activity, new ICallback(){
                public void invoke(boolean error, Object result){
                    // Check the user's geographic location
                    String countryCode = (String)result;
                    // A restricted video reports an ExitCode as result; an allowed one reports no
                    // error and null.
                    if (isGeoRestricted(countryCode, video.getGeoRestriction())) {
                        callback.invoke(true, AOLOnAndroidSDK.ExitCode.ERROR_VIDEO_RESTRICTED_GEO);
                    } else {
                        callback.invoke(false, null);
                    }
                }
            });
        }
    }

    /**
     * Check if a string representation of the country of this user is restricted by the string that
     * is passed, intended to check against the restriction attribute of the videos in the video
     * info api http response.
     * 
     * @param country           String containing two letters representing ISO_3166-1 country code
     * @param setting           String that represents the geographic restriction.
     * @return                  True if the user is restricted with the given country code and given geographic restriction
     */
    public static boolean isGeoRestricted(String country, String setting) {
        // Both arguments must be non-null. Matching is exact and case-sensitive. "ZZ" (country
        // unknown) is blocked for every setting except "ALL"; apart from that, a setting not
        // listed below never restricts. "UK" and "GB" both count as the UK. "Non-US", "Non-UK" and
        // "Indigo" list blocked countries; the others list permitted ones. Example: "North
        // America" allows "CA" but blocks "MX"; "Latin America" also allows "US" and "PR".
        boolean geoRestricted = false;
        // If user is unknown don't allow viewing.
        if ((country.equals("ZZ") && !setting.equals("ALL")) ||

        (setting.equals("US") && !country.equals("US")) ||

                (setting.equals("Non-US") && country.equals("US")) || (setting
                .equals("North America") && (!country.equals("US") && !country
                .equals("CA"))) || (setting.equals("Non-UK") && (country
                .equals("UK") || country.equals("GB")))
                || (setting.equals("UK") && (!country.equals("UK") && !country
                        .equals("GB")))
                || (setting.equals("US & UK") && (!country.equals("US")
                        && !country.equals("UK") && !country.equals("GB")))
                || (setting.equals("US & Puerto Rico") && (!country
                        .equals("US") && !country.equals("PR")))
                || (setting.equals("Canada Only") && (!country.equals("CA")))
                || (setting.equals("France") && (!country.equals("FR")))

                || (setting.equals("Germany") && (!country.equals("DE")))

                || (setting.equals("ArtiMedia") && (!country.equals("IN") && !country
                        .equals("IL")))

                || (setting.equals("Indigo") && (country.equals("AU")
                        || country.equals("NZ") || country.equals("PK") || country
                            .equals("SE")))
                || (setting.equals("Latin America") && (!country.equals("BR")
                        && !country.equals("MX") && !country.equals("CO")
                        && !country.equals("AR") && !country.equals("PE")
                        && !country.equals("VE") && !country.equals("CL")
                        && !country.equals("EC") && !country.equals("GT")
                        && !country.equals("CU") && !country.equals("HT")
                        && !country.equals("BO") && !country.equals("DO")
                        && !country.equals("HN") && !country.equals("PY")
                        && !country.equals("SV") && !country.equals("NI")
                        && !country.equals("CR") && !country.equals("PR")
                        && !country.equals("PA") && !country.equals("UY") && !country
                            .equals("US"))))

        {
            geoRestricted = true;
        }
        return geoRestricted;
    }
}
