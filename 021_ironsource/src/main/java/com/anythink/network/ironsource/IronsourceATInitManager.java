/*
 * Keeps one process-wide object that starts the IronSource demand-only SDK and answers every init
 * request. Callbacks that arrive while a start is running are queued and answered together. After
 * a successful start it installs one SDK-wide interstitial listener and one rewarded video
 * listener. Each SDK event carries only an instance id, so these listeners add the format prefix
 * and look up the adapter listener that loadInterstitial or loadRewardedVideo stored in a
 * concurrent map. Load failures, show failures and closes remove that entry; the other events keep
 * it. A synchronized set separately records loaded banner instance ids.
 */
package com.anythink.network.ironsource;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Inits IronSource demand-only once and routes the SDK's per-instance interstitial and rewarded
 * video callbacks to the adapter registered under "inter_" or "rv_" plus the instance id.
 */
public class IronsourceATInitManager extends ATInitMediation {

    /**
     * The prefixes keep interstitial and rewarded video entries for the same instance apart in one
     * map; for example, instance "7" becomes "inter_7" and "rv_7".
     */
    private static final String INTER_KEY = "inter_";
    private static final String RV_KEY = "rv_";
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile IronsourceATInitManager instance;

    /** elapsedRealtime until which interstitial and rewarded video loads are refused; 0 = none. */
    public long mVideoAdLastShowTime;

    /**
     * Guards pendingCallbacks and the initializing flag together, so a caller either joins the
     * running start or becomes the one that starts it.
     */
    private final Object lock = new Object();
    /**
     * initialized is read without the lock as the fast path in initSDK. initializing changes only
     * under lock.
     */
    private volatile boolean initialized = false;
    private volatile boolean initializing = false;
    /**
     * Callbacks that wait on the current start. notifyInitResult drains and clears them.
     */
    private final List<MediationInitCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Each single add, remove or contains call on this set is synchronized.
     */
    private final Set<String> loadedBannerIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Maps a prefixed key to the adapter listener. A later registration for the same key replaces
     * the earlier one.
     */
    private final Map<String, IronsourceATEventListener> eventListeners = new ConcurrentHashMap<>();

    /**
     * Installed as the SDK's interstitial listener. Each callback builds "inter_" plus the
     * instance id to find the adapter.
     */
    private final ISDemandOnlyInterstitialListener interstitialListener = new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String instanceId) {
            // Uses get rather than remove, so the listener stays registered for the show events
            // that follow readiness.
            IronsourceATEventListener listener = eventListeners.get(INTER_KEY + instanceId);
            if (listener != null) {
                listener.notifyLoaded();
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
            // A load failure removes the entry. Later events for this instance reach no one until
            // a new load registers again.
            IronsourceATEventListener listener = eventListeners.remove(INTER_KEY + instanceId);
            if (listener != null) {
                listener.notifyLoadFail(error.getErrorCode() + "", error.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            IronsourceATEventListener listener = eventListeners.get(INTER_KEY + instanceId);
            if (listener != null) {
                listener.notifyPlayStart();
            }
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
            // A failed show ends this instance's session, so its listener is removed as well.
            IronsourceATEventListener listener = eventListeners.remove(INTER_KEY + instanceId);
            if (listener != null) {
                listener.notifyPlayFail(error.getErrorCode() + "", error.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            IronsourceATEventListener listener = eventListeners.get(INTER_KEY + instanceId);
            if (listener != null) {
                listener.notifyClick();
            }
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            // Close is the last event of a shown interstitial. Removing the entry here releases
            // the adapter.
            IronsourceATEventListener listener = eventListeners.remove(INTER_KEY + instanceId);
            if (listener != null) {
                listener.notifyClose();
            }
        }
    };

    /**
     * Uses the same routing scheme as the interstitial listener, with the "rv_" prefix.
     */
    private final ISDemandOnlyRewardedVideoListener rewardedVideoListener = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            IronsourceATEventListener listener = eventListeners.get(RV_KEY + instanceId);
            if (listener != null) {
                listener.notifyLoaded();
            }
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
            IronsourceATEventListener listener = eventListeners.remove(RV_KEY + instanceId);
            if (listener != null) {
                listener.notifyLoadFail(error.getErrorCode() + "", error.getErrorMessage());
            }
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            IronsourceATEventListener listener = eventListeners.get(RV_KEY + instanceId);
            if (listener != null) {
                listener.notifyPlayStart();
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
            IronsourceATEventListener listener = eventListeners.remove(RV_KEY + instanceId);
            if (listener != null) {
                listener.notifyPlayFail(error.getErrorCode() + "", error.getErrorMessage());
            }
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            IronsourceATEventListener listener = eventListeners.get(RV_KEY + instanceId);
            if (listener != null) {
                listener.notifyClick();
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            // The reward uses get because the close event still has to reach the same listener.
            IronsourceATEventListener listener = eventListeners.get(RV_KEY + instanceId);
            if (listener != null) {
                listener.notifyReward();
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            // Close ends the rewarded session and removes the routing entry.
            IronsourceATEventListener listener = eventListeners.remove(RV_KEY + instanceId);
            if (listener != null) {
                listener.notifyClose();
            }
        }
    };

    private IronsourceATInitManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static IronsourceATInitManager getInstance() {
        if (instance == null) {
            synchronized (IronsourceATInitManager.class) {
                if (instance == null) {
                    instance = new IronsourceATInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback initCallback) {
        // This fast path answers at once without taking the lock, and the callback is never
        // queued.
        if (initialized) {
            if (initCallback != null) {
                initCallback.onSuccess();
            }
            return;
        }
        // The callback is queued before the initializing check. A caller that arrives during
        // another thread's start is then answered by that thread's notifyInitResult.
        synchronized (lock) {
            if (initCallback != null) {
                pendingCallbacks.add(initCallback);
            }
            // Only the first caller gets past this point; the others return and wait in the queue.
            if (initializing) {
                return;
            }
            initializing = true;
        }
        String appKey = getStringFromMap(serviceExtras, "app_key");
        // An empty or absent app_key fails all queued callbacks. It also resets initializing, so a
        // later call can try again.
        if (TextUtils.isEmpty(appKey)) {
            notifyInitResult(false, "Ironsource app_key is empty.");
            return;
        }
        try {
            // Both listeners are installed after the SDK init and before initialized turns true.
            // Once the fast path is open, events can always be routed.
            IronSource.initISDemandOnly(context, appKey);
            refreshInterstitialDelegate();
            refreshRewardedVideoDelegate();
            // Set before notifying, so a callback that calls initSDK again takes the fast path
            // instead of starting a second init.
            initialized = true;
            notifyInitResult(true, "");
        } catch (Throwable e) {
            // Any Throwable, errors included, is turned into onFail with its message. initialized
            // stays false, so the next initSDK call retries.
            notifyInitResult(false, "Ironsource init failed: " + e.getMessage());
        }
    }

    /**
     * Copies and clears the queue under the lock, then runs the callbacks on the copy outside it.
     * A callback that calls initSDK again cannot change the list being iterated.
     */
    private void notifyInitResult(boolean success, String message) {
        List<MediationInitCallback> callbacks;
        synchronized (lock) {
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            initializing = false;
        }
        for (MediationInitCallback callback : callbacks) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFail(message);
            }
        }
    }

    boolean isInstanceLoaded(String instanceId) {
        return loadedBannerIds.contains(instanceId);
    }

    void markInstanceLoaded(String instanceId) {
        loadedBannerIds.add(instanceId);
    }

    void clearInstanceLoaded(String instanceId) {
        loadedBannerIds.remove(instanceId);
    }

    /**
     * The listener is registered before the load call, so the SDK's ready or failure event finds
     * it whenever it arrives. An empty payload is passed to the SDK as null.
     */
    void loadInterstitial(Activity activity, String instanceId, String payload, IronsourceATEventListener listener) {
        registerEventListener(INTER_KEY + instanceId, listener);
        IronSource.loadISDemandOnlyInterstitial(activity, instanceId, TextUtils.isEmpty(payload) ? null : payload);
    }

    void loadRewardedVideo(Activity activity, String instanceId, String payload, IronsourceATEventListener listener) {
        registerEventListener(RV_KEY + instanceId, listener);
        IronSource.loadISDemandOnlyRewardedVideo(activity, instanceId, TextUtils.isEmpty(payload) ? null : payload);
    }

    /**
     * Also called from initSDK. Calling it again reinstalls the same listener object.
     */
    void refreshInterstitialDelegate() {
        IronSource.setISDemandOnlyInterstitialListener(interstitialListener);
    }

    void refreshRewardedVideoDelegate() {
        IronSource.setISDemandOnlyRewardedVideoListener(rewardedVideoListener);
    }

    /**
     * Registers the listener that the SDK's events for the key ("inter_" or "rv_" plus the
     * instance id) reach.
     */
    void registerEventListener(String key, IronsourceATEventListener listener) {
        eventListeners.put(key, listener);
    }

    /**
     * Answers the S2S bid request info, with the ad size of the format, once the SDK is initialised.
     */
    void getBidRequestInfo(final Context context, final Map<String, Object> serviceExtras, final int format, final ATBidRequestInfoListener callback) {
        // Runs the shared start, or joins it if one is running, before building the bid info. The
        // bid info is built only on success.
        initSDK(context, serviceExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                IronsourceBidRequestInfo bidRequestInfo = new IronsourceBidRequestInfo(context, serviceExtras);
                // The format number is passed unchanged to fillAdSize, which chooses how the size
                // is filled.
                bidRequestInfo.fillAdSize(context, serviceExtras, format);
                // An invalid result is reported as a failure with a fixed message rather than an
                // empty request.
                if (bidRequestInfo.isValid()) {
                    callback.onSuccess(bidRequestInfo);
                } else {
                    callback.onFailed("Ironsource bidding data or instance_id is empty.");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                callback.onFailed(errorMsg);
            }
        });
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        // Only isConsent reaches the SDK. isEUTraffic is not used, and the method always reports
        // true.
        IronSource.setConsent(isConsent);
        return true;
    }

    @Override
    public String getNetworkVersion() {
        return IronsourceATConst.getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return "Ironsource";
    }
}
