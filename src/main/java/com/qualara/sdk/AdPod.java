/*
 * Groups ad items in play order and keeps their summed duration alongside playback flags and
 * descriptive strings. Callers move currentIndex themselves and read the ad there through
 * getCurrentAd, which yields null when the index falls outside the list.
 */
package com.qualara.sdk;

import java.util.ArrayList;
import java.util.List;

public final class AdPod {

    public List<AdItem> ads = new ArrayList<AdItem>();
    public int totalDuration;
    public int currentIndex;
    public int position;
    public boolean autoStart;
    
    public boolean playing = false;
    public boolean enabled = true;
    public boolean finished = false;
    public boolean skipped = false;
    
    public String adId, adSystem, adTitle, title, adUrl, description;
    public String sequenceId = null;

    public AdPod() {
    }

    /**
     * The byte argument is never read and only selects this overload, which sets the sequence id
     * to "-1".
     */
    public AdPod(byte simple) {
        sequenceId = "-1";
    }

    public final void addAd(AdItem ad) {
        ads.add(ad);
        // Adding ads of 15 and 30 gives a totalDuration of 45; the total only stays in step when
        // ads are added here, not when the public list is changed directly.
        totalDuration += ad.duration;
    }

    public final AdItem getAd(int index) {
        // Any index below zero or at or past the size, including -1 on an empty pod, gives null
        // instead of throwing.
        return index < 0 || index >= ads.size() ? null : ads.get(index);
    }
    
    public final AdItem getCurrentAd() {
        return getAd(currentIndex);
    }
}
