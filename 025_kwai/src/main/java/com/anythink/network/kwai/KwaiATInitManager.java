/*
 * Initializes the Kwai SDK once per process for all Kwai ad adapters and turns their load results
 * into mediation callbacks. Adapters call initSDK with their server extras. The first call reads
 * the app id and token, builds the SDK config from the custom controller and app details set
 * beforehand, and starts init. Calls that arrive while it runs queue their callbacks under a
 * shared lock until the outcome reaches all of them, and after a success later calls return at
 * once. Once an ad loads, notifyAdLoadSuccess reports it either as a bid with its price or as a
 * plain cached load.
 */
package com.anythink.network.kwai;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatCallback;
import androidx.media3.exoplayer.ExoPlayer;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.MediationInitCallback;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.material.button.MaterialButton;
import com.kwai.network.sdk.KwaiAdSDK;
import com.kwai.network.sdk.api.KwaiInitCallback;
import com.kwai.network.sdk.api.SdkConfig;
import com.kwai.network.sdk.core.KwaiCustomController;
import com.kwai.network.sdk.loader.common.full.KwaiFullScreenAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class KwaiATInitManager extends ATInitMediation {

    private static final String TAG = KwaiATInitManager.class.getSimpleName();

    public static final String TAG_ID_KEY = "tagid";
    private static final String APP_ID_KEY = "app_id";
    private static final String APP_TOKEN_KEY = "app_token";
    /**
     * Volatile so the double-checked getInstance never hands out a partly built instance.
     */
    private static volatile KwaiATInitManager instance;

    /**
     * Guards initializing and pendingCallbacks across initSDK and notifyInitResult.
     */
    private final Object lock = new Object();

    /**
     * Read only when initSDK builds the config, and after a successful init initSDK returns early,
     * so it must be set before the first successful init to take effect; null means a
     * DefaultCustomController is used.
     */
    private KwaiCustomController customController;

    /**
     * These app details go into the SdkConfig at init; as with the controller, changes made after
     * a successful init are never sent.
     */
    private String appName = "";
    private String appDomain = "";
    private String appStoreUrl = "";

    /**
     * Set only by the SDK success callback and never cleared, so after one success every initSDK
     * call takes the fast path.
     */
    private volatile boolean initialized = false;
    /**
     * True from the start of an init run until notifyInitResult delivers its result, which lets a
     * failed init be retried by the next call.
     */
    private volatile boolean initializing = false;
    /**
     * Callbacks waiting for the running init; created lazily and emptied after each result.
     */
    private List<MediationInitCallback> pendingCallbacks;

    private KwaiATInitManager() {
    }

    public static KwaiATInitManager getInstance() {
        if (instance == null) {
            synchronized (KwaiATInitManager.class) {
                if (instance == null) {
                    instance = new KwaiATInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public String getNetworkVersion() {
        return KwaiAdSDK.getSDKVersion();
    }

    @Override
    public String getAdapterVersion() {
        return "UA_6.3.76";
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.kwai.network.sdk.KwaiAdSDK";
    }

    /**
     * Each entry starts as TRUE and is then replaced by the outcome of touching one class from
     * that library: if the class cannot be loaded, resolving the class literal throws, and the
     * catch records FALSE.
     */
    @Override
    public Map<String, Boolean> getPluginClassStatus() {
        Map<String, Boolean> status = new HashMap<>();
        status.put("androidx.media3:media3-exoplayer", Boolean.TRUE);
        status.put("androidx.appcompat:appcompat", Boolean.TRUE);
        status.put("com.google.android.material:material", Boolean.TRUE);
        status.put("androidx.annotation:annotation", Boolean.TRUE);
        status.put("com.google.android.gms:play-services-ads-identifier", Boolean.TRUE);
        status.put("org.jetbrains.kotlin:kotlin-stdlib-jdk7", Boolean.TRUE);
        try {
            status.put("androidx.media3:media3-exoplayer", ExoPlayer.class != null);
        } catch (Throwable t) {
            status.put("androidx.media3:media3-exoplayer", Boolean.FALSE);
        }
        try {
            status.put("androidx.appcompat:appcompat", AppCompatCallback.class != null);
        } catch (Throwable t) {
            status.put("androidx.appcompat:appcompat", Boolean.FALSE);
        }
        try {
            status.put("com.google.android.material:material", MaterialButton.class != null);
        } catch (Throwable t) {
            status.put("com.google.android.material:material", Boolean.FALSE);
        }
        try {
            status.put("androidx.annotation:annotation", ColorInt.class != null);
        } catch (Throwable t) {
            status.put("androidx.annotation:annotation", Boolean.FALSE);
        }
        try {
            status.put("com.google.android.gms:play-services-ads-identifier", AdvertisingIdClient.class != null);
        } catch (Throwable t) {
            status.put("com.google.android.gms:play-services-ads-identifier", Boolean.FALSE);
        }
        try {
            status.put("org.jetbrains.kotlin:kotlin-stdlib-jdk7", Unit.class != null);
        } catch (Throwable t) {
            status.put("org.jetbrains.kotlin:kotlin-stdlib-jdk7", Boolean.FALSE);
        }
        return status;
    }

    @Override
    public String getNetworkName() {
        return "Kwai";
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serviceExtra, MediationInitCallback initCallback) {

        // Fast path without the lock; because initialized is volatile, a success recorded on
        // another thread is seen here.
        if (initialized) {
            if (initCallback != null) {
                initCallback.onSuccess();
            }
            return;
        }
        synchronized (lock) {
            // Another call is already running init, so this callback is queued to receive that
            // run's result instead of starting a second init.
            if (initializing) {
                if (pendingCallbacks != null && initCallback != null) {
                    pendingCallbacks.add(initCallback);
                }
                return;
            }
            if (pendingCallbacks == null) {
                pendingCallbacks = new ArrayList<>();
            }
            // Marking the run as started and queuing this caller's callback happen in one locked
            // step, so any caller arriving later waits for this run.
            initializing = true;
            if (initCallback != null) {
                pendingCallbacks.add(initCallback);
            }
        }
        String appId = getStringFromMap(serviceExtra, APP_ID_KEY);
        String appToken = getStringFromMap(serviceExtra, APP_TOKEN_KEY);

        // Missing credentials fail every queued callback and reset initializing, so a later call
        // with valid extras can try again.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appToken)) {
            notifyInitResult(false, "The app_id or app_token is empty.");
            return;
        }
        try {
            SdkConfig.Builder builder = new SdkConfig.Builder()
                    .appId(appId)
                    .token(appToken)
                    .customController(resolveCustomController())
                    .debug(ATSDK.isNetworkLogDebug())
                    .appName(appName)
                    .appDomain(appDomain)
                    .appStoreUrl(appStoreUrl)
                    .setInitCallback(new KwaiInitCallback() {
                        @Override
                        public void onSuccess() {
                            // Set before notifying so that callbacks which immediately load an ad,
                            // and any later initSDK call, see the SDK as ready.
                            initialized = true;
                            notifyInitResult(true, "");
                        }

                        @Override
                        public void onFail(int code, String description) {
                            notifyInitResult(false, String.format("code: %s, errorMsg: %s", code, description));
                        }
                    });
            KwaiAdSDK.init(context, builder.build());
        } catch (Throwable e) {
            notifyInitResult(false, "init failed: " + e.getMessage());
        }

    }

    /**
     * Delivers one result to each queued callback in queue order while holding the lock, so no
     * callback can be added mid-delivery, then clears the queue and ends the initializing state.
     */
    private void notifyInitResult(boolean success, String message) {
        synchronized (lock) {
            if (pendingCallbacks != null) {
                if (pendingCallbacks.size() > 0) {
                    for (int i = 0; i < pendingCallbacks.size(); i++) {
                        MediationInitCallback callback = pendingCallbacks.get(i);
                        if (callback != null) {
                            if (success) {
                                callback.onSuccess();
                            } else {
                                callback.onFail(message);
                            }
                        }
                    }
                    pendingCallbacks.clear();
                }
            }
            initializing = false;
        }
    }

    private KwaiCustomController resolveCustomController() {
        // Falls back to a new DefaultCustomController on each init when none has been set.
        return customController == null ? new DefaultCustomController(this) : customController;
    }

    public void setCustomController(KwaiCustomController customController) {
        this.customController = customController;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppDomain(String appDomain) {
        this.appDomain = appDomain;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }

    /**
     * Reports a loaded ad to one listener chosen by the bidding flag: the bidding listener in
     * bidding mode, otherwise the load listener. A null ad is reported as a failure with
     * GET_KWAI_AD_FAILED, and if the listener for the active mode is null nothing is reported.
     */
    public void notifyAdLoadSuccess(boolean bidding, KwaiFullScreenAd kwaiFullScreenAd, ATCustomLoadListener loadListener, ATBiddingListener biddingListener) {

        if (kwaiFullScreenAd == null) {
            final String errorMsg = KwaiATConst.ErrorMsg.GET_KWAI_AD_FAILED;
            if (!bidding && loadListener != null) {
                loadListener.onAdLoadError("", errorMsg);
            }
            if (bidding && biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(errorMsg), null);
            }
            return;
        }
        if (bidding) {
            // The price arrives as a string: "1.25" yields a bid of 1.25, while a null or
            // non-numeric price makes parseDouble throw and leaves the bid at 0.
            String price = kwaiFullScreenAd.getPrice();
            double bidPrice = 0;
            try {
                bidPrice = Double.parseDouble(price);
            }catch (Throwable t){
                // an unparsable price keeps the default of 0
            }
            // Passes the current time in milliseconds, as a string, as the second value, and a
            // notice wrapping the ad's bid controller so the auction outcome reaches Kwai.
            ATBiddingResult biddingResult = ATBiddingResult.success(bidPrice,
                    String.valueOf(System.currentTimeMillis()),
                    new KwaiATBiddingNotice(kwaiFullScreenAd.getBidController()));
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(biddingResult, null);
            }
        } else {
            if (loadListener != null) {
                loadListener.onAdCacheLoaded();
            }
        }
    }
}
