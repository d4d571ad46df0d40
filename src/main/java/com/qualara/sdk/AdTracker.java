package com.qualara.sdk;

import android.content.Context;

import com.qualara.sdk.video.VideoDataSource;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Utility for tracking ad events.
 */
public class AdTracker extends AdBase {

    /**
     * Constructs the ad tracker
     * @param context Android context
     */
    public AdTracker(Context context){
        super(context);

    }

    /**
     * Reports a served ad to the ad server in the background.
     * @param requestId id for the request that produced the ad
     * @param id id that represents the ad.
     * @param timeStarted value sent as the {@code completed} parameter
     * @param avgFps value sent as the {@code timeCompleted} parameter
     * @param sourceType the source type of the content
     */
    public final void reportAdServed(final String requestId, final String id,
                               final double timeStarted, final double avgFps,
                               final VideoDataSource.SourceType sourceType){
        // Returns at once; the caller gets no result and no error from the request.
        TaskExecutor.instance.submit(new Runnable() {
            @Override
            public final void run() {
                HttpResponse resp = null;
                try{
                    // With v fixed at 3, the values 1.234 and 29.97 give
                    // "completed=1.23&timeCompleted=29.97".
                    String fmt = "%s/adServed?requestId=%s&id=%s&%s=%d&completed=%.2f&timeCompleted=%.2f&sourceType=%d";
                    String url = String.format(fmt, getBaseUrl(), requestId,
                            id, "v", 3,
                            timeStarted, avgFps, sourceType.code);
                    resp = sendRequest(HttpRequest.forUrl(url), null);
                }catch (Throwable ex){
                    RhythmLog.error(ex, "Error during ack");
                }finally{
                    // Runs on success and on failure; resp is still null if doRequest never
                    // returned.
                    releaseResponse(resp);
                }
            }
        });
    }

}
