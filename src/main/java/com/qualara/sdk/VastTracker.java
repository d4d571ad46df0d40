/*
 * Holds one VAST ad's tracking state: event name constants, primary and secondary tracker tables
 * keyed by event name and then by an inner key, and flags for ready, completed, errored,
 * interactive and rhythm-ack reported. Quartile progress lives in a four-slot boolean array that
 * isEventFired and markEventFired index by event name. Tracker lookups flatten every inner list
 * for one event into a new list of requests. The click url, actions, UrlHandler and tracking
 * params are stored and handed back through accessors.
 */
package com.qualara.sdk;

import com.qualara.sdk.AdBase.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VastTracker extends AdItem {

    /**
     * Represents a VAST ad with associated tracking info.
     */

    public static String FIRST_QUARTILE = "firstQuartile";
    public static String MIDPOINT = "midpoint";
    public static String THIRD_QUARTILE = "thirdQuartile";
    public static String COMPLETE = "complete";

    public static String START = "start";
    public static String PAUSE = "pause";
    public static String RESUME = "resume";

    public static String CREATIVE_VIEW = "creativeView";
    public static String CLOSE = "close";
    public static String SKIP = "skip";

    public static String RHYTHM_ACK = "rhythmAck";
    public static String RHYTHM_COMPLETION = "rhythmCompletion";
    public static String CLICK_THROUGH = "clickThrough";
    public static String CLICK_TRACKING = "clickTracking";
    public static String CUSTOM_CLICKS = "cusomtClicks";
    public static String ERROR_ACK = "errorAck";
    

    // {{{ Data
    private List<Action> actions;
    /**
     * The outer key is an event name, and each inner key holds a list of requests;
     * getPrimaryTrackers merges all inner lists of one name.
     */
    public HashMap<String, HashMap<String, List<HttpRequest>>> primaryTrackers = new HashMap<String, HashMap<String, List<HttpRequest>>>();
    public HashMap<String, HashMap<String, List<HttpRequest>>> secondaryTrackers = new HashMap<String, HashMap<String, List<HttpRequest>>>();

    private boolean ready;
    private double duration2;
    private boolean completed;

    private boolean errored = false;
    private boolean interactive = true;

    private String clickUrl;

    /**
     * -1 means no current index, and resetCurrentIndex returns it to that value.
     */
    private int currentIndex = -1;

    /**
     * Slots 0 to 3 stand for first quartile, midpoint, third quartile and complete, in that order.
     */
    public boolean eventFired[] = new boolean[4];
    private boolean rhythmAckReported = false;

    UrlHandler adView;

    private HashMap<String, HashMap<String, String>> trackingParams;

    /**
     * Constructor.
     * @param id ad id
     * @param url ad url
     */
    public VastTracker(String id, String url, String content, int duration) {
        super(id, url, content, duration);
        resetEventFlags();
    }

    private void resetEventFlags() {
        // Uses the array length as the bound, so every slot of eventFired is cleared.
        for (int i=0, j = eventFired.length; i < j; i++) eventFired[i] = false;
    }

    public final boolean isEventFired(final String event) {
        // Names other than the four quartile events give false. For example, isEventFired(START)
        // stays false even after markEventFired(START), which changes nothing. A null event throws
        // NullPointerException from equals.
        boolean result = false;
        if (event.equals(VastTracker.FIRST_QUARTILE)) result = eventFired[0];
        else if (event.equals(VastTracker.MIDPOINT)) result = eventFired[1];
        else if (event.equals(VastTracker.THIRD_QUARTILE)) result = eventFired[2];
        else if (event.equals(VastTracker.COMPLETE)) result = eventFired[3];
        return result;
    }

    public final void markEventFired(final String event) {
        // Marking is one-way; only resetEventFlags clears the slots, and it runs only in the
        // constructor.
        if (event.equals(VastTracker.FIRST_QUARTILE)) eventFired[0] = true;
        else if (event.equals(VastTracker.MIDPOINT)) eventFired[1] = true;
        else if (event.equals(VastTracker.THIRD_QUARTILE)) eventFired[2] = true;
        else if (event.equals(VastTracker.COMPLETE)) eventFired[3] = true;
    }

    /**
     * Sets all primary trackers for this ad.
     * @param trackers 3D trackers hashmap
     */
    public final void setPrimaryTrackers(HashMap<String, HashMap<String, List<HttpRequest>>> trackers) {
        // Replaces the whole table with the caller's map instead of merging, so the ad and the
        // caller share the same map object.
        this.primaryTrackers = trackers;
    }

    /**
     * Sets all secondary trackers for this ad.
     * @param trackers 3D trackers hashmap
     */
    public final void setSecondaryTrackers(HashMap<String, HashMap<String, List<HttpRequest>>> trackers) {
        this.secondaryTrackers = trackers;
    }

    public final Iterable<HttpRequest> getSecondaryTrackers(String name) {
        List<HttpRequest> trackers = new ArrayList<HttpRequest>();
        // Inner lists are appended in HashMap iteration order, which is unspecified. If the name
        // has no entry, get returns null and the loop throws NullPointerException.
        for (final Map.Entry<String, List<HttpRequest>> e : secondaryTrackers.get(name).entrySet()) {
            trackers.addAll(e.getValue());
        }
        return trackers;
    }

    public final Iterable<HttpRequest> getPrimaryTrackers(String name) {
       List<HttpRequest> trackers = new ArrayList<HttpRequest>();
       // Same flattening over the primary table; for example, inner lists of 2 and 3 requests for
       // one name give a single list of 5.
       for (final Map.Entry<String, List<HttpRequest>> e : primaryTrackers.get(name).entrySet()) {
           trackers.addAll(e.getValue());
       }
       return trackers;
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final void resetCurrentIndex() {
        currentIndex = -1;
    }

    public final String getClickUrl() {
        return clickUrl;
    }

    public final void setClickUrl(String url) {
        clickUrl = url;
    }

    public final void setDuration(double d) {
        // Stored apart from the inherited int duration, which keeps the value passed to the
        // constructor.
        duration2 = d;
    }

    public final List<Action> getActions() {
        return actions;
    }

    public final void addAction(Action action) {
        // actions stays null until the first addAction, so getActions returns null for an ad
        // without actions. The null check is repeated while holding this object's lock before the
        // list is created, and the add runs outside that lock.
        if (actions == null) {
            synchronized (this) {
                if (actions == null) actions = new ArrayList<Action>();
            }
        }
        actions.add(action);
    }

    public final boolean isCompleted() {
        return completed;
    }

    public final void markCompleted() {
        // completed, errored and the rhythm-ack report only go from false to true; no method here
        // clears them.
        this.completed = true;
    }

    public final UrlHandler getAdView() {
        return adView;
    }
    public final void setAdView(UrlHandler view) {
        this.adView = view;
    }

    public final void markErrored() {
        this.errored = true;
    }

    public final boolean isErrored() {
        return this.errored;
    }

    public final void disableInteractive() {
        // interactive starts true and can only be turned off.
        this.interactive = false;
    }

    public final boolean isInteractive() {
        return this.interactive;
    }
    public final boolean isReady() {
        return this.ready;
    }
    public final void setReady(boolean ready) {
        // ready, unlike the other flags, can be set back to false.
        this.ready = ready;
    }

    public final void setTrackingParams(HashMap<String, HashMap<String, String>> params) {
        this.trackingParams = params;
    }
    public final String getTrackingId() {
        // Reads "id" from the params group keyed "0"; for example {"0":{"id":"abc"}} gives "abc",
        // and a missing group or id gives "". Before setTrackingParams is called, trackingParams
        // is null and this call throws NullPointerException.
        return (trackingParams.containsKey("0") && trackingParams.get("0").containsKey("id") ? trackingParams.get("0").get("id") : "");
    }
    public final void markReported() {
        // One-way flag that isReported reads back.
        this.rhythmAckReported = true;
    }
    public final boolean isReported() {
        return this.rhythmAckReported;
    }
}
// }}}


// vim: foldmethod=marker
