package io.presage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import events.AdEvent;

import io.presage.ads.AdManager;
import io.presage.callbacks.AdEventCallbacks;
import io.presage.core.CacheEntry;
import io.presage.core.ResponseListener;
import io.presage.core.SdkContext;
import io.presage.campaign.AdServer;
import io.presage.campaign.CacheCallback;
import io.presage.campaign.CampaignStore;
import io.presage.helper.ActivityCallback;
import io.presage.util.AdErrorCodes;
import io.presage.util.AdRequest;
import io.presage.util.CampaignCache;
import io.presage.util.Logger;
import io.presage.util.RequestQueue;
import io.presage.util.RequestQueue.RequestType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that covers the distribution and management of ads. When {@link #loadAds(int, AdListener2)}
 * is called the ad sync response is requested and the campaigns it references are downloaded and
 * cached.
 */
public class AdController implements AdEventCallbacks, LoadListener {

    public final static String TAG = AdController.class.getSimpleName();

    /**
     * These hold the last prepared ad sync response and the time its request started. They are
     * used to skip ad syncs within the configured interval.
     */
    private JSONObject lastSyncResponse;
    private long lastSyncTime;

    private LinkedList<Long> pendingTimestamps;
    /**
     * Holds the start times of recent allowed loads, oldest first, for isRateLimited.
     */
    private LinkedList<Long> loadTimestamps;

    // Did the user give us a custom amount of ads to cache?
    private int adsToPrecache;

    // Did the user ask us to potentially cache a specific ad?
    private String campaignToLoad;

    private Context context;
    private Handler mainHandler;

    // Ad server that serves the received ads
    AdServer adServer;

    // Listeners for ad and launch lifecycle events
    AdListener2 adListener;
    LoadListener interstitialListener;

    private CampaignCache campaignCache;
    private CampaignStore campaign;

    RequestQueue requestQueue = new RequestQueue();

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public AdController(Context context,
                        ActivityCallback activityCallback) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // This controller is passed as the ad event callback, so ad server events return through
        // the AdEventCallbacks methods below and are then posted to adListener.
        this.adServer = new AdServer(context,
                SdkContext.getInstance().getApiClient(),
                activityCallback,
                "ad",
                this,
                AdManager.getInstance(context));
        this.campaignCache = new CampaignCache(context);
        this.loadTimestamps = new LinkedList<Long>();
        this.pendingTimestamps = new LinkedList<Long>();
        this.adsToPrecache = 0;
        this.campaignToLoad = null;
    }

    /**
     * Replaces any earlier listener, so only the latest caller receives results. When the SDK is
     * disabled, error 1 is posted and no request is made.
     */
    public void startSession(AdListener2 listener) {
        this.adListener = listener;
        if (!SdkContext.getInstance().isEnabled()) {
            notifyLoadFailed(1);
        } else {
            // Each call creates its own single-thread executor, so concurrent calls run in
            // parallel.
            Executors.newSingleThreadExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    JSONObject content = SdkContext.getInstance().getApiClient().getRequestFactory().createBaseRequest();
                    final JSONObject data = new JSONObject();
                    try {
                        data.put("type",
                                "interstitial");
                        content.put("content", data);
                    } catch (JSONException e) {
                        notifyLoadFailed(1);
                        Logger.d("PresageAdvertising",
                                "adToServe",
                                e);
                        return;
                    }
                    String adUrl = SdkContext.getInstance().getApiClient().getUrl("ad_to_serve");
                    final AdEvent event = SdkContext.getInstance().getApiClient().getRequestFactory().createEvent();
                    SdkContext.getInstance().getApiClient().setConfig(SdkContext.getInstance().getConfig());
                    SdkContext.getInstance().getApiClient().sendRequest(adUrl, event, 1, content.toString(), new ResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonAd = new JSONObject(response);
                                // Only the first key of the response decides the outcome. An empty
                                // object makes next() throw, which the catch below reports as
                                // error 1.
                                if (jsonAd.keys().next().equals("ad")) {
                                    adServer.serveAd(jsonAd);
                                } else if (jsonAd.keys().next().equals("noad")) {
                                    // The server's "noad" value is used as an error code when it is
                                    // in range, otherwise error 1. notifyLoadFailed uses it as an
                                    // index into AdErrorCodes.messages.
                                    int error = jsonAd.getInt("noad");
                                    notifyLoadFailed(error >= 0 && error < AdErrorCodes.messages.length ? error : 1);
                                } else {
                                    notifyLoadFailed(1);
                                }
                            } catch (Exception e) {
                                Logger.d("PresageAdvertising",
                                        "adToServe onResponseReceived",
                                        e);
                                notifyLoadFailed(1);
                            }
                        }
                        @Override
                        public void onError(int exception, String errorResponse) {
                            notifyLoadFailed(1);
                        }

                    }, null);
                }
            });
        }
    }

    /**
     * The SDK being disabled, a non-"ad" response, a parse error and a network error all end in
     * notifyEulaRejected.
     */
    public void startLaunch(LoadListener listener) {
        this.interstitialListener = listener;
        if (!SdkContext.getInstance().isEnabled()) {
            notifyEulaRejected();
        } else {
            Executors.newSingleThreadExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    JSONObject content = SdkContext.getInstance().getApiClient().getRequestFactory().createBaseRequest();
                    final JSONObject data = new JSONObject();
                    try {
                        data.put("type",
                                "eula");
                        content.put("content", data);
                    } catch (JSONException e) {
                        // This path reports through adListener, not interstitialListener.
                        notifyLoadFailed(1);
                        Logger.d(TAG, e.getMessage(), e);
                        return;
                    }
                    String adUrl = SdkContext.getInstance().getApiClient().getUrl("launch");
                    final AdEvent event = SdkContext.getInstance().getApiClient().getRequestFactory().createEvent();
                    SdkContext.getInstance().getApiClient().setConfig(SdkContext.getInstance().getConfig());
                    SdkContext.getInstance().getApiClient().sendRequest(adUrl, event, 1, content.toString(),
                            new ResponseListener() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonAd = new JSONObject(response);
                                        if (jsonAd.keys().next().equals("ad")) {
                                            // This controller is passed as the LoadListener, so
                                            // launch results arrive through onLoadStarted,
                                            // onLoadFinished and onLoadFailed below.
                                            adServer.serveLaunchAd(jsonAd, AdController.this);
                                        } else {
                                            notifyEulaRejected();
                                        }
                                    } catch (Exception e) {
                                        Logger.d(TAG, e.getMessage(), e);
                                        notifyEulaRejected();
                                    }
                                }

                        @Override
                        public void onError(int exception, String errorResponse) {
                            notifyEulaRejected();
                        }

                    }, null);
                }
            });
        }
    }

    /**
     * Fire-and-forget request with empty content. Both the response and any error are ignored, and
     * nothing is sent when the SDK is disabled.
     */
    public void sendLaunchEvent() {
        if (SdkContext.getInstance().isEnabled()) {
            Executors.newSingleThreadExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    JSONObject content = SdkContext.getInstance().getApiClient().getRequestFactory().createBaseRequest();
                    final JSONObject data = new JSONObject();
                    try {
                        content.put("content", data);
                    } catch (JSONException e) {
                        notifyLoadFailed(1);
                        Logger.d(TAG, e.getMessage(), e);
                        return;
                    }
                    String adUrl = SdkContext.getInstance().getApiClient().getUrl("launch");
                    final AdEvent event = SdkContext.getInstance().getApiClient().getRequestFactory().createEvent();
                    SdkContext.getInstance().getApiClient().setConfig(SdkContext.getInstance().getConfig());
                    SdkContext.getInstance().getApiClient().sendRequest(adUrl, event, 1, content.toString(),
                            new ResponseListener() {
                                @Override
                                public void onResponse(String response) {
                                }

                                @Override
                                public void onError(int exception, String errorResponse) {
                                }

                            }, null);
                }
            });
        }
    }

    /**
     * Sliding-window limiter over loadTimestamps. The time span is configured in seconds and the
     * list holds milliseconds. Only the oldest entry is compared with now, and a rejected call is
     * not recorded. Example with span 60 and count 3: calls at 0s, 10s and 20s are recorded. A
     * call at 30s is refused because the oldest is 30s old and 3 entries exist. A call at 61s
     * drops the 0s entry and records 61s.
     */
    private boolean isRateLimited() {
        long now = System.currentTimeMillis();
        long timeSpanToCheckInSeconds = SdkContext.getInstance().getRateLimitTimeSpan();
        int rateLimitInCount = SdkContext.getInstance().getRateLimitCount();
        // An empty list means no recent load, so the call is recorded and always allowed.
        if (loadTimestamps.size() == 0) {
            loadTimestamps.addLast(now);
            return false;
        }

        // Is there still a request in the timeframe to check?
        if (now - loadTimestamps.getFirst() < timeSpanToCheckInSeconds * 1000) {
            // If there is, are there more requests in this timeframe than allowed
            if (loadTimestamps.size() >= rateLimitInCount) {
                return true;
            } else {
                // Add the current call to the list
                loadTimestamps.addLast(now);
                return false;
            }
        } else {
            // Remove the first timestamp, which is out of the timeframe to check
            loadTimestamps.pollFirst();
            // Add the current call
            loadTimestamps.addLast(now);
            // In any case we can load as we are the first since reset of the limit
            return false;
        }
    }

    /**
     * Default load operation that uses the configured amount of ads to precache.
     * @param listener {@link AdListener2} to get informed about lifecycle events of an ad
     */
    public void loadDefaultAds(AdListener2 listener) {
        loadAds(SdkContext.getInstance().getAdsToPrecache(), listener);
    }

    /**
     * Custom load operation; the amount is capped at the configured maximum of ads to precache.
     * @param adsToPrecache amount of campaigns that should be preloaded, must be > 0
     * @param listener listener to receive state changes
     */
    public void loadAds(int adsToPrecache, final AdListener2 listener) {
        // A count below 1 is only logged: no listener is called and no state changes.
        if (adsToPrecache < 1) {
            Logger.d(TAG, "load was called with adsToPrecache=" + adsToPrecache + ". Must be > 0");
        } else {
            // The requested count is capped at the configured maximum. For example, with a maximum
            // of 5, a request of 8 stores 5.
            this.adsToPrecache = adsToPrecache > SdkContext.getInstance().getMaxAdsToPrecache() ? SdkContext.getInstance().getMaxAdsToPrecache() : adsToPrecache;
            this.adListener = listener;
            // These two outcomes are reported directly on the caller's thread and use different
            // listener methods and codes from the background failures.
            if (!SdkContext.getInstance().isEnabled()) {
                if (listener != null) {
                    listener.onAdError(1, AdErrorCodes.messages[1]);
                }
            } else if (isRateLimited()) {
                if (listener != null) {
                    listener.onAdFailed(3);
                }
            } else {
                Executors.newSingleThreadExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonResponse = requestAdSync(SyncType.LOAD);

                            precacheAdsFromAdSync(jsonResponse, true);

                            // The LOAD request is queued only after the sync and the start of
                            // precaching both succeed without throwing.
                            AdRequest nextRequest = new AdRequest(RequestType.LOAD);
                            requestQueue.add(nextRequest);
                        } catch (Exception e) {
                            Logger.d("PresageAdvertising", "load", e);
                            // This failure is reported on the worker thread, not through the
                            // main-thread handler.
                            listener.onAdFailed(0);
                        }

                    }
                });
            }
        }
    }

    /**
     * Get the ad sync response either from a network request, or if the rate limit for ad sync is
     * reached from the cached last response. Replaces the urls of the ads with file uris.
     *
     * @param syncType what initiated the sync
     * @return parsed ad sync response
     * @throws IOException if the ad sync request fails
     * @throws JSONException if the ad sync response is malformed
     */
    private JSONObject requestAdSync(SyncType syncType) throws IOException, JSONException {
        JSONObject result;

        // Is the ad sync rate limited?
        if (lastSyncResponse != null &&
                (System.currentTimeMillis() - lastSyncTime) < SdkContext.getInstance().getAdSyncInterval() * 1000) {
            Logger.verbose(TAG,
                    "lastAdSyncCall was " + (System.currentTimeMillis() - lastSyncTime) / 1000 + "s ago");
            lastSyncResponse = prepareAdSyncResponse(lastSyncResponse.toString());
            result = lastSyncResponse;
        } else {
            // Update the time right before the request to ad sync
            lastSyncTime = System.currentTimeMillis();

            // Zero means no count was set by loadAds, so the configured default is sent instead.
            if (adsToPrecache == 0) {
                adsToPrecache = SdkContext.getInstance().getAdsToPrecache();
            }

            // Send message to ad sync URL
            JSONObject syncData =  SdkContext.getInstance().getApiClient().getRequestFactory().createBaseRequest();
            final JSONObject content = new JSONObject();

            content.put("ad_sync_type", syncType.toString());
            content.put("cached", getCachedCampaignIds());
            content.put("ads_to_precache", adsToPrecache);
            if (campaignToLoad != null) {
                content.put("campaign_to_load", campaignToLoad);
            }
            syncData.put("content", content);
            // The campaign to potentially load is only used once
            campaignToLoad = null;

            String adUrl = SdkContext.getInstance().getApiClient().getUrl("ad_sync");
            final AdEvent event = SdkContext.getInstance().getApiClient().getRequestFactory().createEvent();
            SdkContext.getInstance().getApiClient().setConfig(SdkContext.getInstance().getConfig());
            String response = SdkContext.getInstance().getApiClient().executeRequest(adUrl, event, 1, syncData.toString()).getBody().getString();

            // Parse the campaigns of the response
            campaign = new CampaignStore(response);
            lastSyncResponse = prepareAdSyncResponse(response);
            requestQueue.onAdSyncCompleted();

            result = lastSyncResponse;
        }
        return result;
    }

    /**
     * Check for the ad sync cached response if its campaigns are already cached and replace the
     * remote URLs with file URLs if the campaign is cached.
     *
     * @param response without any file URIs
     * @return response with file URIs if the campaign is cached
     * @throws JSONException if the response is malformed or an ad has no campaign id
     */
    private JSONObject prepareAdSyncResponse(String response) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response);
        if (campaignCache == null) {
            campaignCache = new CampaignCache(context);
        }

        if (campaign == null) {
            campaign = new CampaignStore(response);
        }

        if (!jsonResponse.has("ad") || jsonResponse.getJSONArray("ad").length() == 0) {
            Logger.d(TAG, "ad key doesn't exist or is empty");
            return jsonResponse;
        }
        // Replacements are made on the raw response text and build up across iterations. Each ad i
        // is then taken from the re-parsed text, so every remote URL of a cached campaign becomes
        // a file URI anywhere it appears in that ad.
        String adResponse = response;

        JSONArray adsArray = jsonResponse.getJSONArray("ad");
        for (int i = 0; i < adsArray.length(); i++) {
            // Every ad needs a campaign id
            if (!adsArray.getJSONObject(i).has("campaign_id")) {
                throw new JSONException("campaign_id key in ad object doesn't exist");
            }
            String campaignId = adsArray.getJSONObject(i).getString("campaign_id");
            if (campaignId.isEmpty()) {
                throw new JSONException("campaign_id key is null");
            }

            String rule = campaignCache.getCacheRule(campaignId);
            // A null or empty cache rule means the campaign is not on disk yet, so its ad keeps
            // its remote URLs.
            if (rule != null && !rule.isEmpty()) {
                // Get all urls for the current campaign
                List<String> urls = campaign.getUrls(campaignId);
                List<CacheEntry> caches = campaignCache.getCacheEntries(urls,
                        campaignId,
                        rule,
                        false);
                for (CacheEntry cacheEntry : caches) {
                    adResponse = adResponse.replace(cacheEntry.getUrl(),
                            "file://" + cacheEntry.getDirectory() + File.separator + cacheEntry.getFileName());
                }
                JSONObject adObject = new JSONObject(adResponse);
                jsonResponse.getJSONArray("ad")
                        .put(i, adObject.getJSONArray("ad").getJSONObject(i));
            } else {
                Logger.info("prepareAdSyncResponse",
                        "The campaign " + campaignId + " isn't in the cache folder yet");
            }
        }

        return jsonResponse;
    }

    /**
     * Checks if a key with name cache exists and downloads all campaigns which it references.
     * @param jsonResponse response from ad sync
     * @param syncOnSuccess whether the listener is informed about the result of the caching
     */
    private void precacheAdsFromAdSync(JSONObject jsonResponse, final boolean syncOnSuccess) {
        try {
            // A missing or empty "cache" array is reported as error 1 whatever syncOnSuccess is.
            // Only the download outcome below depends on syncOnSuccess.
            if (jsonResponse == null || !jsonResponse.has("cache")
                    || jsonResponse.getJSONArray("cache").length() == 0) {
                notifyLoadFailed(1);
            } else {
                // Download the campaigns and report the result of the caching
                campaign.cacheCampaigns(context, new CacheCallback() {
                    @Override
                    public void onSuccess() {
                        if (syncOnSuccess) {
                            notifyAdLoaded();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (syncOnSuccess) {
                            notifyLoadFailed(1);
                        }
                    }
                });
            }

            // This runs in both branches, so the cached campaign list is set to the store's ids
            // even when nothing was downloaded.
            campaignCache.setCachedCampaigns(campaign.getCampaignIds());
        } catch (Exception e) {
            Logger.d("PresageAdvertising", "precacheAdsFromAdSync", e);
            notifyLoadFailed(1);
        }
    }

    /**
     * Get all campaign ids which can be found in the campaign cache
     * @return JSON array of campaign ids
     */
    private JSONArray getCachedCampaignIds() {
        JSONArray cached = new JSONArray();
        ArrayList<String> campaigns = campaignCache.getCachedCampaigns();
        // An empty cache yields an empty JSON array, which is still sent as "cached".
        if (campaigns.size() >= 1) {
            Iterator<String> iterator = campaigns.iterator();
            while (iterator.hasNext()) {
                cached.put(iterator.next());
            }
        }
        return cached;
    }

    /**
     * error must be a valid index into AdErrorCodes.messages. The callback is posted to the main
     * thread and is dropped when no listener is set.
     */
    private void notifyLoadFailed(final int error) {
        if (adListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adListener.onAdError(error, AdErrorCodes.messages[error]);
                }
            });
        }
    }

    private void notifyAdReady() {
        if (adListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adListener.onAdRequested();
                }
            });
        }
    }

    final void notifyAdLoaded() {
        if (adListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adListener.onAdLoaded();
                }
            });
        }
    }

    private void notifyAdClosed() {
        if (adListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adListener.onAdClosed();
                }
            });
        }
    }

    private void notifyAdClicked() {
        if (adListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adListener.onAdClicked();
                }
            });
        }
    }

    private void notifyAdDisplayed() {
        if (adListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adListener.onAdDisplayed();
                }
            });
        }
    }

    /**
     * Acceptance is reported through onLoadStarted.
     */
    private void notifyEulaAccepted() {
        if (interstitialListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    interstitialListener.onLoadStarted();
                }
            });
        }
    }

    /**
     * Rejection is reported through onLoadFinished, so a listener cannot tell it apart from
     * onLoadFinished forwarded by the launch ad.
     */
    final void notifyEulaRejected() {
        if (interstitialListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    interstitialListener.onLoadFinished();
                }
            });
        }
    }

    private void notifyEulaFailed() {
        if (interstitialListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    interstitialListener.onLoadFailed();
                }
            });
        }
    }

    /**
     * The callback methods below only forward events to the matching notify method, which posts
     * them to the main thread.
     */
    @Override
    public void onAdReady() {
        notifyAdReady();
    }

    @Override
    public void onAdLoadFailed() {
        notifyLoadFailed(1);
    }

    @Override
    public void onAdClosed() {
        notifyAdClosed();
    }

    @Override
    public void onAdClicked() {
        notifyAdClicked();
    }

    @Override
    public void onAdDisplayed() {
        notifyAdDisplayed();
    }

    @Override
    public void onLoadStarted() {
        notifyEulaAccepted();
    }

    @Override
    public void onLoadFinished() {
        notifyEulaRejected();
    }

    @Override
    public void onLoadFailed() {
        notifyEulaFailed();
    }
}
