/*
 * Static entry points for ad analytics, one for each step of an ad's life: SDK start, requests,
 * responses, fill, display, impression, click, close, reward, video and revenue. Each builds a
 * TrackParams from whatever space, source and ad it is given and sends it through
 * MagBase.trackerEvent under category MAGNET, with the step as the action. Impression revenue is
 * also passed to the manager's track listener when one is set. Taichi events keep the caller's own
 * event name as the id.
 */
package com.priraro.ssp.track;

import com.brarinex.base.MagBase;
import com.google.android.gms.ads.AdValue;
import com.priraro.ssp.MagnetManager;
import com.priraro.ssp.OnThunderTrackListener;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.platform.UniformAd;

/**
 * Turns each ad event into a MagBase event (id "MAG_" + the step). The impression revenue and the
 * taichi events are also handed to the OnThunderTrackListener.
 */
public class AdEventTracker {
    private static final String CATEGORY = "MAGNET";

    /**
     * Each argument is optional, and a null one adds no keys. For example, trackUserRequest passes
     * only the space, so the event gets space_id, space_name and format plus tag. Null values from
     * the getters are dropped by TrackParams.put.
     */
    private static TrackParams adParams(AdSpace space, AdSource source, UniformAd ad) {
        TrackParams params = new TrackParams();
        if (space != null) {
            params.put("space_id", space.getSpaceId()).put("space_name", space.getSpaceName())
                    .put("format", space.getFormat());
        }
        if (source != null) {
            params.put("ad_source", source.getAdSource()).put("placement_id", source.getPlacementId());
        }
        if (ad != null) {
            params.put("ad_platform", ad.getPlatformName()).put("render_style", ad.getRenderStyle())
                    .put("extra_info", ad.getExtraInfo()).put("duration", ad.getDuration());
        }
        return params;
    }

    private static void track(String step, TrackParams params) {
        // The id is prefixed while the action stays bare, e.g. step "USER_CLICK" gives id
        // "MAG_USER_CLICK" and action "USER_CLICK".
        MagBase.trackerEvent("MAG_" + step, CATEGORY, step, params.getParams());
    }

    private static void track(String step, AdSpace space, AdSource source, UniformAd ad) {
        track(step, adParams(space, source, ad));
    }

    public static void trackSdkStart() {
        track("SDK_START", new TrackParams());
    }

    public static void trackFirstOpen() {
        track("FIRST_OPEN", new TrackParams());
    }

    public static void trackInterest() {
        track("INTEREST", new TrackParams());
    }

    public static void trackUserRequest(AdSpace space, String tag) {
        track("USER_REQUEST", adParams(space, null, null).put("tag", tag));
    }

    public static void trackClientRequest(AdSpace space, AdSource source, UniformAd ad) {
        track("CLIENT_REQUEST", space, source, ad);
    }

    public static void trackClientResponse(AdSpace space, AdSource source, UniformAd ad) {
        track("CLIENT_RESPONSE", space, source, ad);
    }

    public static void trackClientResponseFail(AdSpace space, AdSource source, UniformAd ad) {
        track("CLIENT_RESPONSE_FAIL", space, source, ad);
    }

    public static void trackStartShow(AdSpace space, AdSource source, UniformAd ad) {
        track("START_SHOW", space, source, ad);
    }

    public static void trackFilled(AdSpace space, AdSource source, UniformAd ad) {
        track("FILLED", space, source, ad);
    }

    public static void trackFilledFail(AdSpace space, AdSource source, UniformAd ad) {
        track("FILLED_FAIL", space, source, ad);
    }

    public static void trackUserImpress(AdSpace space, AdSource source, UniformAd ad) {
        track("USER_IMPRESS", space, source, ad);
    }

    public static void trackUserClick(AdSpace space, AdSource source, UniformAd ad) {
        track("USER_CLICK", space, source, ad);
    }

    public static void trackUserClose(AdSpace space, AdSource source, UniformAd ad) {
        track("USER_CLOSE", space, source, ad);
    }

    public static void trackRewardPlayBegin(AdSpace space, AdSource source, UniformAd ad) {
        track("REWARD_PLAY_BEGIN", space, source, ad);
    }

    public static void trackRewardComplete(AdSpace space, AdSource source, UniformAd ad) {
        track("REWARD_COMPLETE", space, source, ad);
    }

    public static void trackVideoEvent(int eventType, UniformAd ad, float position, float duration, boolean muted) {
        // The space, source and ad are all taken from the ad itself, so ad must not be null.
        // getConfig and getAdSlot fill the space and source slots.
        track("VIDEO", adParams(ad.getConfig(), ad.getAdSlot(), ad).put("video_event", eventType)
                .put("position", position).put("video_duration", duration).put("muted", muted));
    }

    public static void trackImpressRevenue(AdSpace space, AdSource source, UniformAd ad, AdValue value, String revenue) {
        // The revenue arrives as a ready-made string. Only the currency code and precision type
        // are read from the AdValue, so value must not be null.
        TrackParams params = adParams(space, source, ad).put("ad_revenue", revenue)
                .put("currency", value.getCurrencyCode()).put("precision", value.getPrecisionType());
        track("IMPRESS_REVENUE", params);
        // The listener is called after MagBase and gets the same id and the very same map object.
        OnThunderTrackListener listener = MagnetManager.getInstance().getTrackListener();
        if (listener != null) {
            listener.onTrack("MAG_IMPRESS_REVENUE", params.getParams());
        }
    }

    public static void trackTaichi(String eventName, TrackParams params) {
        // Here the id is the caller's eventName with no prefix and the action is always "TAICHI".
        // Nothing is sent to the track listener.
        MagBase.trackerEvent(eventName, CATEGORY, "TAICHI", params.getParams());
    }
}
