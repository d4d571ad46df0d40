/*
 * Turns ad click URLs into actions and a ConsentState that records which AdEventType happened and
 * whether the action went through. handleClick is the main entry point. It unwraps a tracking
 * redirect, then offers the URI to the compliance parser, then to the ad container's page handlers
 * (or the rhythm connector when there is no container), then to the legacy handler. Only when all
 * of these return null does it fall back to its own checks for phone numbers, market links, media
 * file suffixes, mailto, webcal, an rmb query flag and vnd.youtube. Each static action helper
 * first records its event type on the ConsentState it is given, then starts an activity or drives
 * a RhythmVideoView or RhythmDisplayAdView, and sets enabled to false where it refuses. parseAd
 * only classifies a URL by scheme and host, mapping command words through resolveEventType, and
 * performs no action.
 */
package com.qualara.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.widget.Toast;

import com.qualara.sdk.display.RhythmDisplayAdView;
import com.qualara.sdk.display.VideoAdPlacement;
import com.qualara.sdk.video.RhythmVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdClickHandler {

    public final ConsentState result = new ConsentState();

    /**
     * A bare number gets a tel: prefix so Uri.parse yields a dial URI: "555-1234" becomes
     * "tel:555-1234", while "tel:555" is left as is. ACTION_DIAL opens the dialer with the number
     * filled in and does not place the call. FLAG_ACTIVITY_NEW_TASK is needed because the context
     * may not be an Activity. An ActivityNotFoundException is not caught here; when called from
     * handleClick, its Throwable catch turns the result into a disabled one with event type none.
     */
    public static void dialPhone(final ConsentState result, Context context, String url) {
        result.setLevel(AdEventType.clickCall);
        if (!url.startsWith("tel:")) {
            url = String.format("tel:%s", url);
        }
        Intent intent = new Intent(Intent.ACTION_DIAL).setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds a preroll-placement player and stores it as the result's payload, so the caller can
     * reach it through the result. It makes the player fullscreen with the custom skip button off
     * and sets the source URL, all before play(0) starts playback.
     */
    public static void playVideo(final ConsentState result, Context context, String url) {
        result.setLevel(AdEventType.clickVideo);
        RhythmVideoView videoView = new RhythmVideoView(context, VideoAdPlacement.preroll);
        result.payload = videoView;
        videoView.setFullscreen(true);
        videoView.setVideoUrl(url);
        videoView.setCustomSkipButton(false);
        videoView.play(0);
    }

    /**
     * Follows the same sequence as playVideo, but hands the URL to setAudioUrl. The player is
     * still a fullscreen RhythmVideoView stored as the payload.
     */
    public static void playAudio(final ConsentState result, Context context, String url) {
        result.setLevel(AdEventType.clickAudio);
        RhythmVideoView videoView = new RhythmVideoView(context, VideoAdPlacement.preroll);
        result.payload = videoView;
        videoView.setFullscreen(true);
        videoView.setAudioUrl(url);
        videoView.setCustomSkipButton(false);
        videoView.play(0);
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it. Unlike openMarketplace, a missing
     * handler is not caught here.
     */
    public static void openBrowser2(final ConsentState result, Context context, String url) {
		result.setLevel(AdEventType.openBrowser);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

    public static void launchAndroidIntent(final ConsentState result, Context context, Uri uri) {
        result.setLevel(AdEventType.androidIntent);
        String query = uri.getQuery();
        List<String> dataNames = new ArrayList<String>();
        // These names steer routing and choose the package, so they are never forwarded as extras.
        String[] params = {"cmd", "pkg", "label"};
        String[] q = (query == null) ? new String[0] : query.split("&");
        for (String p : q) {
            String[] pp = p.split("=");
            // Only pieces that split into exactly two parts count. A value containing '=' gives
            // three or more parts, and "k=" gives one part because split drops trailing empties,
            // so both are skipped. A key that appears twice is added twice, and each time
            // getQueryParameter returns its first value.
            if ((pp.length == 2) && !Arrays.asList(params).contains(pp[0])) {
                dataNames.add(pp[0]);
            }
        }
        String pkg = uri.getQueryParameter("pkg");
        // getLaunchIntentForPackage returns null for a package that is not installed or has no
        // launcher activity; that null takes the disabled branch below.
        Intent deeplink = (pkg == null) ? null : context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (deeplink != null) {
            result.enabled = true;
            for (String name : dataNames) {
                // The name "data" becomes the intent's data URI instead of an extra; every other
                // name is put as a String extra.
                if (name.equals("data")) {
                    deeplink.setData(Uri.parse(uri.getQueryParameter(name)));
                } else {
                    deeplink.putExtra(name, uri.getQueryParameter(name));
                }
            }
            context.startActivity(deeplink);
        } else {
            result.enabled = false;
        }
    }

    /**
     * Opens the URL with ACTION_VIEW, for example a market: link. When no app can handle it,
     * ActivityNotFoundException is caught, a short toast is shown, and the result is disabled
     * instead of the exception reaching the caller.
     */
    public static void openMarketplace(final ConsentState result, Context context, String url) {
        result.setLevel(AdEventType.clickMarketplace);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "Sorry, could not open the Marketplace", Toast.LENGTH_SHORT).show();
            result.enabled = false;
		}
	}

    /**
     * The recipient is wrapped in a one-element array because EXTRA_EMAIL takes a String array.
     * Subject and body go in as plain extras, and null values are passed through unchanged. With
     * no app for ACTION_SEND, the toast-and-disable path runs, as in openMarketplace.
     */
    public static void sendEmail(final ConsentState result, Context context, String to, String subject, String body) {
        result.setLevel(AdEventType.clickEmail);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "Sorry, mail is not enabled on this device", Toast.LENGTH_SHORT).show();
            result.enabled = false;
		}
	}

	/**
	 * handleClick tests these with endsWith on the URI path. The match is case-sensitive and
	 * includes no dot, so "/promo.mp4" matches while "/promo.MP4" does not. Video suffixes are
	 * checked first, so the audio list only decides for paths that matched no video suffix.
	 */
	private static final String[] videoExtensions = {"3gp", "mov", "avi", "qt", "mp4"};
	private static final String[] audioExtensions = {"mp3", "wav"};

    /**
     * Copies the opt-out flag onto the result and stores the player as payload. Fullscreen is
     * requested only when the video is not inline. playInteractive then receives both the video
     * URL and the URL to use for clicks inside it.
     */
    public static void playInteractiveVideo(final ConsentState result, Context context, String videoUrl, String clickUrl, boolean optedOut, boolean inline) {
        result.setLevel(AdEventType.clickInteractiveVideo);
        result.optedOut = optedOut;
        RhythmVideoView videoView = new RhythmVideoView(context, VideoAdPlacement.preroll);
        result.payload = videoView;
        if (!inline) {
            videoView.setFullscreen(true);
        }
        videoView.playInteractive(videoUrl, clickUrl);
    }

    /**
     * Only records clickWebcal; no activity is started here.
     */
    public static void openWebcal(final ConsentState result) {
        result.setLevel(AdEventType.clickWebcal);
    }

    /**
     * Expansion is allowed only from DEFAULT. A null view, or a view in any other state, is logged
     * and disables the result without calling expand. Aside from taking ExpandOptions2, the checks
     * match expandAdWithCallback.
     */
    public static void expandAd(final ConsentState result, RhythmDisplayAdView view, RhythmDisplayAdView.ExpandParams params, RhythmDisplayAdView.ExpandOptions2 options) {
        result.setLevel(AdEventType.expand);
        if (view == null) {
            RhythmLog.info("Attempted to expand a null ad view");
            result.enabled = false;
        } else  {
            RhythmDisplayAdView.ViewState state = view.getState();
            if (state != RhythmDisplayAdView.ViewState.DEFAULT) {
                RhythmLog.info("Attempted to expand an ad view that was not in the default state (%s)", state.name());
                result.enabled = false;
            } else {
                view.expand(params, options);
            }
        }
    }

    /**
     * Runs the same null and DEFAULT-state checks as expandAd. The only difference is the
     * ExpandOptions type passed to the view's expand overload.
     */
    public static void expandAdWithCallback(final ConsentState result, RhythmDisplayAdView view, RhythmDisplayAdView.ExpandParams params, RhythmDisplayAdView.ExpandOptions options) {
        result.setLevel(AdEventType.expand);
        if (view == null) {
            RhythmLog.info("Attempted to expand a null ad view");
            result.enabled = false;
        } else {
            RhythmDisplayAdView.ViewState state = view.getState();
            if (state != RhythmDisplayAdView.ViewState.DEFAULT) {
                RhythmLog.info("Attempted to expand an ad view that was not in the default state (%s)", state.name());
                result.enabled = false;
            } else {
                view.expand(params, options);
            }
        }
    }

    /**
     * Only an EXPANDED view is collapsed. In any other state, DEFAULT and HIDDEN included, the
     * attempt is logged and the result disabled, so this never hides an unexpanded ad.
     */
    public static void closeAd(final ConsentState result, RhythmDisplayAdView view) {
        result.setLevel(AdEventType.close);
        if (view == null) {
            RhythmLog.info("Attempted to close a null ad view");
            result.enabled = false;
        } else {
            RhythmDisplayAdView.ViewState state = view.getState();
            if (state != RhythmDisplayAdView.ViewState.EXPANDED) {
                RhythmLog.info("Attempted to close an ad view that was not expanded");
                result.enabled = false;
            } else {
				view.collapse();
			}
        }
    }

    /**
     * Runs a two-step close. EXPANDED collapses and DEFAULT hides, so two calls on an expanded
     * view first collapse it and then hide it. Any other state, such as HIDDEN, is logged and
     * disables the result.
     */
    public static void closeOrCollapseAd(final ConsentState result, RhythmDisplayAdView view) {
        result.setLevel(AdEventType.close);
        if (view == null) {
            RhythmLog.info("Attempted to close a null ad view");
            result.enabled = false;
        } else {
            RhythmDisplayAdView.ViewState state = view.getState();
            if (state == RhythmDisplayAdView.ViewState.EXPANDED) {
				view.collapse();
            }
			else if (state == RhythmDisplayAdView.ViewState.DEFAULT) {
				view.hide();
			}
			else {
                RhythmLog.info("Attempted to close an ad view that was not expanded");
                result.enabled = false;
            }
        }
    }

    /**
     * Hides only from DEFAULT, so an expanded ad must be collapsed first; otherwise the result is
     * disabled.
     */
    public static void hideAd(final ConsentState result, RhythmDisplayAdView view) {
        result.setLevel(AdEventType.hide);
        if (view == null) {
            RhythmLog.info("Attempted to hide a null ad view");
            result.enabled = false;
        } else {
            RhythmDisplayAdView.ViewState state = view.getState();
            if (state != RhythmDisplayAdView.ViewState.DEFAULT) {
                RhythmLog.info("Attempted to hide an ad view that was not in the default state");
                result.enabled = false;
            } else {
				view.hide();
			}
        }
    }

    /**
     * Shows only from HIDDEN, the counterpart of hideAd. Any other state is logged and disables
     * the result.
     */
    public static void showAd(final ConsentState result, RhythmDisplayAdView view) {
        result.setLevel(AdEventType.show);
        if (view == null) {
            RhythmLog.info("Attempted to show a null ad view");
            result.enabled = false;
        } else {
            RhythmDisplayAdView.ViewState state = view.getState();
            if (state != RhythmDisplayAdView.ViewState.HIDDEN) {
                RhythmLog.info("Attempted to how an ad view that was already visible");
                result.enabled = false;
            } else {
				view.show();
			}
        }
    }

    /**
     * Returns a new ConsentState whose level is the derived event type, or null, and whose
     * identifier is a label. Nothing is launched and the view is not touched.
     */
    public static ConsentState parseAd(String url) {
        ConsentState result = new ConsentState();
        AdEventType eventType = null;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String cmd = "";
        String label = "";

        // Uri.parse of an opaque string such as "mailto:a@b" yields a null host, so the URL skips
        // classification here. Such a URL still ends as clickUrl below, because its scheme is
        // neither ormma nor mraid.
        if ((scheme == null) || (host == null)) {
            eventType = null;
        } else {
            // A non-null scheme and host imply a hierarchical URI, so getQueryParameter, which
            // throws on opaque URIs, is safe to call here. Either value may still be null when the
            // parameter is absent.
            cmd = uri.getQueryParameter("cmd");
            label = uri.getQueryParameter("label");
            if (url.contains("http://tracker.example/redirect")) {
                Uri url2 = Uri.parse(url);
                String newUrl = url2.getQueryParameter("url");
                if (newUrl != null) {
                    url = newUrl;
                }
            }
            if (scheme.equals("rhythm")) {
                if ("adConnector".equals(cmd)) {
                    eventType = AdEventType.adConnector;
                }
            } else if (scheme.equals("ormma")) {
                eventType = resolveEventType(host, uri);
            } else if (scheme.equals("mraid")) {
                eventType = resolveEventType(host, uri);
            } else if (host.equals("rhythm.sdk")) {
                eventType = (cmd == null) ? null : resolveEventType(cmd, uri);
            } else if (scheme.equals("vpaid")) {
                eventType = resolveEventType(host, uri);
            }
        }


        if (eventType == AdEventType.expand) {
            label = "expand";
        } else if (eventType == AdEventType.close) {
            label = "close(expanded)";
        } else if (eventType == AdEventType.hide) {
            label = "hide";
        } else if (eventType == AdEventType.show) {
            label = "show";
        }
        // Unrecognized commands of any scheme except ormma/mraid are treated as plain URL clicks
        if ((eventType == null) && (scheme != null) && !scheme.equals("ormma") && !scheme.equals("mraid")) {
            eventType = AdEventType.clickUrl;
        }

        // level is assigned directly, so it stays null for an unrecognized ormma or mraid command
        // and for a URL with no scheme.
        result.level = eventType;
        result.identifier = label;

        RhythmLog.format("****************************************************************************\n");
        RhythmLog.format("*url=" + url + "*");
        RhythmLog.format("*scheme=" + scheme + "*");
        RhythmLog.format("*host=" + host + "*");
        RhythmLog.format("*cmd=" + cmd + "*");
        RhythmLog.format("*label=" + label + "*");
        if (eventType != null) {
            // Logging the name next to the code tells constants apart that share a code, such as
            // clickUrl and openBrowser.
            RhythmLog.format("*clickEventType=" + eventType.getCode() + ":" + eventType + "*");
        } else {
            RhythmLog.format("*clickEventType=isnull*");
        }
        RhythmLog.format("****************************************************************************\n");
        return result;
    }

    /**
     * Maps a command word to an event type by exact, case-sensitive match, and returns null for
     * any unknown word. Several words share a type: mail and mailto both give clickEmail, open
     * gives clickUrl, and itunes gives clickMarketplace.
     */
    private static AdEventType resolveEventType(String cmd, Uri uri) {
        AdEventType eventType = null;
        if (cmd.equals("call")) {
            eventType = AdEventType.clickCall;
        } else if (cmd.equals("video")) {
            eventType = AdEventType.clickVideo;
        } else if (cmd.equals("audio")) {
            eventType = AdEventType.clickAudio;
        } else if (cmd.equals("browser")) {
            eventType = AdEventType.openBrowser;
        } else if (cmd.equals("androidIntent")) {
            eventType = AdEventType.androidIntent;
        } else if (cmd.equals("endcard")) {
            eventType = AdEventType.endCard;
        } else if (cmd.equals("itunes")) {
            eventType = AdEventType.clickMarketplace;
        } else if (cmd.equals("ivideo")) {
            eventType = AdEventType.clickInteractiveVideo;
        } else if (cmd.equals("webcal")) {
            eventType = AdEventType.clickWebcal;
        } else if (cmd.equals("mail")) {
            eventType = AdEventType.clickEmail;
        } else if (cmd.equals("mailto")) {
            eventType = AdEventType.clickEmail;
        } else if (cmd.equals("close")) {
            eventType = AdEventType.close;
        } else if (cmd.equals("hide")) {
            eventType = AdEventType.hide;
        } else if (cmd.equals("show")) {
            eventType = AdEventType.show;
        } else if (cmd.equals("open")) {
            eventType = AdEventType.clickUrl;
        } else if (cmd.equals("expand")) {
            eventType = AdEventType.expand;
        } else if (cmd.equals("dismiss")) {
            eventType = AdEventType.dismiss;
        } else if (cmd.equals("done")) {
            // done is the only command that reads another parameter. hide=yes yields hideDone; any
            // other value, or none at all, yields showDone.
            eventType = "yes".equals(uri.getQueryParameter("hide")) ? AdEventType.hideDone : AdEventType.showDone;
        } else if (cmd.equals("pin")) {
            eventType = AdEventType.pinAd;
        } else if (cmd.equals("unpin")) {
            eventType = AdEventType.unpinAd;
        } else if (cmd.equals("pause")) {
            eventType = AdEventType.videoPause;
        } else if (cmd.equals("play")) {
            eventType = AdEventType.videoPlay;
        }  else if (cmd.equals("onAdLog")) {
            eventType = AdEventType.onAdLog;
        } else if (cmd.equals("onAdLoaded")) {
            eventType = AdEventType.onAdLoaded;
        } else if (cmd.equals("onAdPaused")) {
            eventType = AdEventType.onAdPaused;
        } else if (cmd.equals("onAdPlaying")) {
            eventType = AdEventType.onAdPlaying;
        } else if (cmd.equals("onAdError")) {
            eventType = AdEventType.onAdError;
        } else if (cmd.equals("onAdUserAcceptInvitation")) {
            eventType = AdEventType.onAdUserAcceptInvitation;
        } else if (cmd.equals("onAdUserClose")) {
            eventType = AdEventType.onAdUserClose;
        } else if (cmd.equals("onAdSkippableStateChange")) {
            eventType = AdEventType.onAdSkippableStateChange;
        } else if (cmd.equals("onAdExpandedChange")) {
            eventType = AdEventType.onAdExpandedChange;
        } else if (cmd.equals("onAdSizeChange")) {
            eventType = AdEventType.onAdSizeChange;
        } else if (cmd.equals("onAdDurationChange")) {
            eventType = AdEventType.onAdDurationChange;
        } else if (cmd.equals("onAdRemainingTimeChange")) {
            eventType = AdEventType.onAdRemainingTimeChange;
        } else if (cmd.equals("onAdClickThru")) {
            eventType = AdEventType.onAdClickThru;
        }  else if (cmd.equals("onAdVideoStart")) {
            eventType = AdEventType.onAdVideoStart;
        } else if (cmd.equals("onAdVideoFirstQuartile")) {
            eventType = AdEventType.onAdVideoFirstQuartile;
        } else if (cmd.equals("onAdVideoMidpoint")) {
            eventType = AdEventType.onAdVideoMidpoint;
        } else if (cmd.equals("onAdVideoThirdQuartile")) {
            eventType = AdEventType.onAdVideoThirdQuartile;
        } else if (cmd.equals("onAdVideoComplete")) {
            eventType = AdEventType.onAdVideoComplete;
        } else if (cmd.equals("onAdStarted")) {
            eventType = AdEventType.onAdStarted;
        } else if (cmd.equals("onAdStopped")) {
            eventType = AdEventType.onAdStopped;
        } else if (cmd.equals("onAdSkipped")) {
            eventType = AdEventType.onAdSkipped;
        } else if (cmd.equals("onAdImpression")) {
            eventType = AdEventType.onAdImpression;
        }  
		
        return eventType;
    }

    /**
     * Returns a ConsentState for the click and never returns null, since even failures produce a
     * disabled result. Handlers are tried in a fixed order, and the first non-null result is kept.
     */
    public static ConsentState handleClick(String url, Context context, RhythmDisplayAdView adContainer, String command, String identifier) {
        ConsentState result = null;
        RhythmLog.format(" handle click *********************** %s", url);
        Uri uri = null;
        String label = null;
        try {
            // Unwrap tracking redirect URLs that may be found around landing page urls
            if (url.contains("http://tracker.example/redirect")) {
                Uri url2 = Uri.parse(url);
                String newUrl = url2.getQueryParameter("url");
                // The label is read from the redirect wrapper before url is replaced. After
                // replacement, only the landing URL's own label would be visible. This wrapper
                // label later wins over any label on the landing URL.
                label = url2.getQueryParameter("label");
                if (newUrl != null) {
                    url = newUrl;
                }
            }

            uri = Uri.parse(url);
            // The rhythm handler is fetched up front because it also routes the URI when there is
            // no ad container.
            RhythmConnector rhythmHandler = (RhythmConnector) UrlHandler.HandlerType.rhythm.get();
            // A non-null compliance result is returned at once, so no other handler runs and the
            // label steps below are skipped.
            result = RhythmConnector.parseCompliance(uri);
            if (result != null) {
                return result;
            }
            if (adContainer != null) {
                // Page handlers are tried in the container's order, and the first non-null result
                // ends the loop, so an earlier page wins when several could handle the URI.
                for (UrlHandler handler : adContainer.getPages()) {
                    result = handler.handleUri(uri, adContainer, command, identifier);
                    if (result != null) {
                        break;
                    }
                }
            } else {
                // With no container, the rhythm connector routes the URI, with null passed for the
                // view argument.
                result = rhythmHandler.routeUri(uri, context, null, command, identifier);
            }
            if (result == null) {
                RhythmLog.format("Click Handler --------- if not handled, let the legacy connector have a turn  %s ", url);
                LegacyUrlHandler legacyhandler = (LegacyUrlHandler) UrlHandler.HandlerType.rhythmLegacy.get();
                result = legacyhandler.handleUri(uri, context, adContainer, command, identifier);
            }


            if (result == null) {
                result = new ConsentState();

                //Phone
                boolean isPhone = isPhoneNumber(url);
                // The check runs on the raw url string, so "tel:" links and plain digit strings
                // with no scheme both dial.
                if (isPhone) {
                    dialPhone(result, context, url);
                } else if ("market".equals(uri.getScheme()) || "market.android.com".equals(uri.getHost())) {
                    //Marketplace
                    openMarketplace(result, context, url);
                } else {
                    //Video file
                    String path = uri.getPath();
                    boolean isVideo = false;
                    if (path != null) {
                        for (String extension : videoExtensions) {
                            if (path.endsWith(extension)) {
                                isVideo = true;
                                break;
                            }
                        }
                    }
                    if (isVideo) {
                        playVideo(result, context, url);
                    } else {
                        //Audio file
                        String audioPath = uri.getPath();
                        boolean isAudio = false;
                        if (audioPath != null) {
                            for (String extension : audioExtensions) {
                                if (audioPath.endsWith(extension)) {
                                    isAudio = true;
                                    break;
                                }
                            }
                        }
                        if (isAudio) {
                            playAudio(result, context, url);
                        } else if ("mailto".equals(uri.getScheme())) {
                            // MailTo.parse extracts the address, subject and body from the URI; a
                            // missing subject or body reaches sendEmail as null.
                            if (!MailTo.isMailTo(uri.toString())) {
                                RhythmLog.warning("Mailto failed: %s is not a valid mailto: URL", uri.toString());
                                result.enabled = false;
                            } else {
                                MailTo mailTo = MailTo.parse(uri.toString());
                                sendEmail(result, context, mailTo.getTo(), mailTo.getSubject(), mailTo.getBody());
                            }
                        } else if ("webcal".equals(uri.getScheme())) {
                            openWebcal(result);
                        } else if (uri.isHierarchical() && (uri.getQueryParameter("rmb") != null)) {
                            result.setLevel(AdEventType.openBrowser);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if (url.startsWith("vnd.youtube")) {
                            result.setLevel(AdEventType.clickVideo);
                            Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(videoIntent);
                        } else {
                            result.setLevel(AdEventType.clickUrl);
                        }
                    }
                }
            }

            // A wrapper label takes precedence. Otherwise, a hierarchical landing URI overwrites
            // identifier with its own label value, which is null when absent, replacing any
            // identifier a handler set. An opaque URI with no wrapper label keeps the handler's
            // identifier.
            if (label != null) {
                result.identifier = label;
            }
            if (uri.isHierarchical() && (label == null)) {
                RhythmLog.format("In isHierarchical uri.getQueryParameter %s ", uri.getQueryParameter("label"));
                result.identifier = uri.getQueryParameter("label");
            }
            return result;
        } catch (Throwable t) {
            RhythmLog.warning(t, "Error handling click url %s", url);
            if (result == null) {
                result = new ConsentState();
            }
            result.enabled = false;
            result.setLevel(AdEventType.none);
            return result;
        }
    }

    private static boolean isPhoneNumber(final String phone) {
        if ((phone == null) || ((phone.indexOf(":") > 0) && !phone.startsWith("tel"))) {
            return false;
        }
        String checkPhone = phone;
        if (phone.startsWith("tel:")) {
            checkPhone = phone.substring(4);
        }
        int length = checkPhone.length();
        for (int i = 0; i < length; i++) {
            char c = checkPhone.charAt(i);
            if (!Character.isDigit(c) && (c != '-') && (c != '(') && (c != ')') && (c != '/')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each constant carries a numeric code, whether it counts as a user action, and whether it is
     * trackable. Codes repeat: 10 is shared by openBrowser, clickUrl and onAdClickThru, and 110 by
     * adConnector and onAdDurationChange, so compare constants rather than codes when the
     * difference matters. Only clickUrl, clickVideo, clickMarketplace, clickMap and
     * clickInteractiveVideo are trackable.
     */
    public enum AdEventType {
        none(0, false, false),
        event(2, false, false),
        dismiss(3, true, false),
        showDone(4, false, false),
        hideDone(5, false, false),
        pinAd(6, false, false),
        unpinAd(7, false, false),
        videoPause(8, false, false),
        videoPlay(9, false, false),
        openBrowser(10, true, false),
        adConnector(110, false, false),
        clickUrl(10, true, true),
        clickCall(11, true, false),
        clickVideo(12, true, true),
        clickAudio(13, true, false),
        clickMarketplace(14, true, true),
        clickMap(15, true, true),
        clickEmail(16, true, false),
        clickInteractiveVideo(17, true, true),
        clickWebcal(18, true, false),
        expand(19, true, false),
        close(20, true, false),
        hide(21, true, false),
        show(22, true, false),
        androidIntent(58, true, false),
        endCard(61, true, false),
        onAdLoaded(100, false, false),
        onAdLog(101, false, false),
        onAdPaused(102, false, false),
        onAdPlaying(103, false, false),
        onAdError(104, false, false),
        onAdUserAcceptInvitation(105, false, false),
        onAdUserClose(106, false, false),
        onAdSkippableStateChange(107, false, false),
        onAdExpandedChange(108, false, false),
        onAdSizeChange(109, false, false),
        onAdDurationChange(110, false, false),
        onAdRemainingTimeChange(111, false, false),
        onAdClickThru(10, true, false),
        onAdVideoStart(113, false, false),
        onAdVideoFirstQuartile(114, false, false),
        onAdVideoMidpoint(115, false, false),
        onAdVideoThirdQuartile(116, false, false),
        onAdVideoComplete(117, false, false),
        onAdStarted(118, false, false),
        onAdStopped(119, false, false),
        onAdSkipped(120, false, false),
        onAdImpression(121, false, false);


        private final int code;
        private final boolean userAction;
        private final boolean trackable;

        private AdEventType(final int code, final boolean userAction, final boolean trackable) {
            this.code = code;
            this.userAction = userAction;
            this.trackable = trackable;
        }

        public final int getCode() {
            return this.code;
        }

        public final boolean getUserAction() {
            return this.userAction;
        }

        public final boolean getTrackable() {
            return this.trackable;
        }
    }

    /**
     * A single-method interface through which a caller receives a click's ConsentState.
     */
    public interface ClickCallback {
        public void onClickResult(ConsentState result);
    }
}
