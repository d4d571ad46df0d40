/*
 * Sends a background report to the server that an ad was served for a given request. Errors are
 * logged and never reach the caller.
 */
package com.qualara.sdk;

import android.content.Context;

import org.apache.http.HttpResponse;

// Tells the server that an ad was served.

public class AdServedReporter extends AdBase {

   public AdServedReporter(final Context context) {
      super(context);
   }
   public final void reportAdServed(final String requestId, final String adId) {

      // The request runs on the shared executor, so reportAdServed returns at once and never
      // blocks the caller.
      TaskExecutor.instance.submit(new Runnable() {
         public final void run() {
            HttpResponse response = null;
            try {
               // For example, requestId r1 and adId a7 give base/adServed?requestId=r1&id=a7&v=3.
               final String uri = String.format("%s/adServed?requestId=%s&id=%s&%s=%d",
                     getBaseUrl(), requestId, adId, "v", 3);
               response = sendRequest(HttpRequest.forUrl(uri), null);
            } catch (final Throwable t) {
               RhythmLog.error(t, "Error during ack");
            } finally {
               // This runs even when sendRequest threw, so response may still be null here.
               releaseResponse(response);
            }
         }
      });
   }
}
