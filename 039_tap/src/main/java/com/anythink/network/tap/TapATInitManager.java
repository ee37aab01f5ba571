/*
 * Starts the Tap SDK for the first caller, which parses media_id and calls TapAdManager.init.
 * Callers that arrive while that runs are queued in pendingCallbacks, and notifyInitResult answers
 * the whole queue with one result. After a success, the volatile initialized flag lets callers
 * skip the lock and get onSuccess at once. After a failure, the next call starts a new attempt.
 * The class also builds ad requests from the server and local extras, and routes a loaded ad to
 * either the bidding listener or the plain load listener.
 */
package com.anythink.network.tap;

import android.content.Context;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.MediationInitCallback;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Process-wide singleton that inits the Tap SDK once, queues the callers that arrive meanwhile,
 * and reports loaded ads to the bidding or the load listener.
 */
public class TapATInitManager extends ATInitMediation {
    private static final String MEDIA_ID_KEY = "media_id";
    private static final String MEDIA_KEY_KEY = "media_key";
    private static final String SPACE_ID_KEY = "space_id";
    private static final String USER_ID_KEY = "user_id";
    private static final String PRICE_KEY = "price";

    /**
     * Double-checked locking in getInstance needs this field to be volatile, so that no thread
     * sees a half-built instance.
     */
    private static volatile TapATInitManager instance;

    private final Object lock = new Object();
    private volatile boolean initialized;
    /**
     * Guarded by lock. It is true from the caller that starts init until notifyInitResult, so only
     * one TapAdManager.init runs per attempt.
     */
    private boolean initializing;
    private final List<MediationInitCallback> pendingCallbacks = new ArrayList<>();

    private TapATInitManager() {
    }

    public static TapATInitManager getInstance() {
        if (instance == null) {
            synchronized (TapATInitManager.class) {
                if (instance == null) {
                    instance = new TapATInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 when the key is missing or not a number; callers treat 0 as no space id.
     */
    int getSpaceId(Map<String, Object> serverExtra) {
        return getIntFromMap(serverExtra, SPACE_ID_KEY);
    }

    AdRequest getAdRequest(int spaceId, Map<String, Object> localExtra) {
        return new AdRequest(spaceId, getStringFromMap(localExtra, USER_ID_KEY));
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serverExtra, MediationInitCallback callback) {
        // Fast path without the lock once init has succeeded; the callback runs on the caller's
        // thread.
        if (initialized) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        synchronized (lock) {
            // The caller that starts init is queued too, so every caller is answered through
            // notifyInitResult in the same way.
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
            if (initializing) {
                return;
            }
            initializing = true;
        }
        String mediaId = getStringFromMap(serverExtra, MEDIA_ID_KEY);
        long id;
        try {
            // Long.parseLong throws NumberFormatException for null as well as for non-numeric
            // text, so a missing media_id fails here; "1001" parses to 1001.
            id = Long.parseLong(mediaId);
        } catch (NumberFormatException e) {
            notifyInitResult(false, "Tap init failed: media_id is empty or not a number: " + mediaId);
            return;
        }
        TapAdManager.get().init(context.getApplicationContext(), id, getStringFromMap(serverExtra, MEDIA_KEY_KEY), new TapAdManager.InitCallback() {
            @Override
            public void onSuccess() {
                // Set before the queue is answered, so any caller arriving from now on takes the
                // fast path instead of joining the queue.
                initialized = true;
                notifyInitResult(true, null);
            }

            @Override
            public void onFail(int code, String message) {
                notifyInitResult(false, "Tap init failed: " + code + ", " + message);
            }
        });
    }

    private void notifyInitResult(boolean success, String errorMsg) {
        List<MediationInitCallback> callbacks;
        synchronized (lock) {
            // The queue is copied and cleared under the lock and answered outside it, so the
            // callbacks' own work never runs while the lock is held.
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            // Cleared on failure as well, so the next initSDK call starts a new attempt with
            // whatever media_id it brings.
            initializing = false;
        }
        for (MediationInitCallback callback : callbacks) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFail(errorMsg);
            }
        }
    }

    /**
     * Bidding: the price comes from the ad's media extra info, and a missing price fails the bid.
     * Otherwise the plain loaded callback is sent.
     */
    void handleAdLoadedCallback(boolean biddingStarted, Map<String, Object> mediaExtraInfo, ATBiddingListener biddingListener, ATCustomLoadListener loadListener) {
        // A null ad makes the other overload send the no-argument loaded callback, or a bid result
        // with no ad.
        handleAdLoadedCallback(biddingStarted, mediaExtraInfo, null, biddingListener, loadListener);
    }

    /**
     * The same, for a native ad: the ad goes along with the loaded callback or the bidding result.
     */
    void handleAdLoadedCallback(boolean biddingStarted, Map<String, Object> mediaExtraInfo, BaseAd ad, ATBiddingListener biddingListener, ATCustomLoadListener loadListener) {
        if (!biddingStarted) {
            if (loadListener != null) {
                if (ad != null) {
                    loadListener.onAdCacheLoaded(ad);
                } else {
                    loadListener.onAdCacheLoaded();
                }
            }
            return;
        }
        if (biddingListener == null) {
            return;
        }
        double price = getDoubleFromMap(mediaExtraInfo, PRICE_KEY);
        // Any price of 0 or less fails the bid; a price of 4.01 is sent on as a bid of 4.01.
        if (price <= 0) {
            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("Tap bidding failed: no price in " + mediaExtraInfo), null);
            return;
        }
        // Each successful bid carries a fresh random UUID as its token, together with the ad when
        // one is given.
        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, UUID.randomUUID().toString(), null), ad);
    }

    @Override
    public String getNetworkName() {
        return "Tap";
    }

    @Override
    public String getNetworkVersion() {
        return TapAdManager.get().getSdkVersion();
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.tapsdk.tapad.TapAdManager";
    }
}
