/*
 * Initializes the Kwai ad SDK once per process and gives the interstitial and rewarded adapters
 * shared helpers. initSDK answers at once after a success. Otherwise, under initLock, the first
 * caller sets initializing and queues its callback, and callers that arrive during the attempt
 * only queue theirs. notifyInitResult then delivers one outcome to the whole queue and clears
 * initializing, so a failed attempt can be retried. The SDK config is built from app_id and
 * app_token in the server extras, plus the app details and controller stored through the setters.
 * addMediationInfo tags ad requests, and notifyAdLoadSuccess routes a loaded full-screen ad to the
 * bidding listener or the plain load listener.
 */
package com.anythink.network.kwai;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatCallback;
import androidx.media3.exoplayer.ExoPlayer;

import com.anythink.core.api.ATAdConst;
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

import org.json.JSONObject;

public class KwaiATInitManager extends ATInitMediation{

    private static final String LOG_TAG = KwaiATInitManager.class.getSimpleName();
    /**
     * Keys read from the server extras passed to initSDK. If either value is empty, the queued
     * callbacks fail and the SDK is never called.
     */
    private static final String APP_ID_KEY = "app_id";
    private static final String APP_TOKEN_KEY = "app_token";

    /**
     * Server-extra key for the placement id. Both adapters read it before they start
     * initialization.
     */
    public static final String TAG_ID_KEY = "tagid";

    /**
     * Controller passed into SdkConfig. When it is unset, getCustomController builds a default
     * controller on each init attempt.
     */
    private KwaiCustomController customController;
    /**
     * Optional app details copied into SdkConfig. They default to empty strings and are read only
     * when an attempt reaches the builder.
     */
    private String appName = "";
    private String appDomain = "";
    private String appStoreUrl = "";

    /**
     * Private so that getInstance is the only way to get the shared instance that holds the init
     * state.
     */
    private KwaiATInitManager(){

    }

    /**
     * Volatile for the double-checked locking in getInstance, so that no thread sees a partly
     * constructed instance.
     */
    private static volatile KwaiATInitManager instance;
    /**
     * Callbacks waiting for the attempt in flight. The list is created on the first attempt, then
     * reused and cleared, and is only touched under initLock.
     */
    private List<MediationInitCallback> pendingCallbacks;
    private final Object initLock = new Object();
    /**
     * Set only by the SDK success callback and never reset, so every later initSDK call succeeds
     * at once. It is read outside the lock, hence volatile.
     */
    private volatile boolean initialized = false;
    /**
     * True from the moment a caller claims the attempt under initLock until notifyInitResult runs.
     * While it is set, new callers only join the queue.
     */
    private volatile boolean initializing = false;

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
        return "UA_6.5.07";
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.kwai.network.sdk.KwaiAdSDK";
    }

    @Override
    public Map<String, Boolean> getPluginClassStatus() {
        // Maps each dependency's coordinate to whether its class can be loaded.
        Map<String, Boolean> classStatus = new HashMap<>();

        String media3 = "androidx.media3:media3-exoplayer";
        String appcompat = "androidx.appcompat:appcompat";
        String material = "com.google.android.material:material";
        String annotation = "androidx.annotation:annotation";
        String adsIdentifier = "com.google.android.gms:play-services-ads-identifier";
        String kotlinStdlibJdk7 = "org.jetbrains.kotlin:kotlin-stdlib-jdk7";

        String [] artifacts = new String[]{
                media3,
                appcompat,
                material,
                annotation,
                adsIdentifier,
                kotlinStdlibJdk7
        };

        // Every artifact starts as available and is turned false only when its probe class fails
        // to resolve below.
        for (String artifact : artifacts) {
            classStatus.put(artifact, true);
        }

        // Referencing a class of a missing dependency throws, which marks it as unavailable
        try {
            Class<?> exoPlayerClass = ExoPlayer.class;
        } catch (Throwable e) {
            classStatus.put(media3, false);
        }

        try {
            Class<?> appCompatCallbackClass = AppCompatCallback.class;
        } catch (Throwable e) {
            classStatus.put(appcompat, false);
        }

        try {
            Class<?> materialButtonClass = MaterialButton.class;
        } catch (Throwable e) {
            classStatus.put(material, false);
        }

        try {
            Class<?> colorIntClass = ColorInt.class;
        } catch (Throwable e) {
            classStatus.put(annotation, false);
        }

        try {
            Class<?> advertisingIdClientClass = AdvertisingIdClient.class;
        } catch (Throwable e) {
            classStatus.put(adsIdentifier, false);
        }

        try {
            Class<?> unitClass = Unit.class;
        } catch (Throwable e) {
            classStatus.put(kotlinStdlibJdk7, false);
        }

        return classStatus;
    }

    @Override
    public String getNetworkName() {
        return "Kwai";
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serviceExtra, MediationInitCallback callback) {
        // 先检查是否已经初始化成功
        if (initialized) {
            // Fast path with no lock: once the SDK reported success, nothing is queued or rebuilt.
            if (null != callback) {
                callback.onSuccess();
            }
            return;
        }

        // A null context fails only this caller's callback and leaves any attempt in flight
        // untouched.
        if (context == null) {
            String errorMsg = "The context can not be null.";
            if (null != callback) {
                callback.onFail(errorMsg);
            }
            return;
        }
        
        // 使用锁确保只有一个初始化调用执行
        synchronized (initLock) {
            // 检查是否正在初始化
            if (initializing) {
                // pendingCallbacks is non-null here, because initializing is only set after the
                // list exists, inside this same lock. A null callback is simply not queued.
                if (pendingCallbacks != null && callback != null) {
                    pendingCallbacks.add(callback);
                }
                return;
            }
            
            // 没有正在进行的初始化，现在开始初始化
            if (pendingCallbacks == null) {
                pendingCallbacks = new ArrayList<>();
            }
            // Claiming the attempt inside the lock makes this caller the only one that goes on to
            // build the config and call KwaiAdSDK.init.
            initializing = true;
            
            // 添加当前回调到列表
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
        }

        // The credentials are read outside the lock. A missing one fails every queued callback,
        // including ones that joined meanwhile, and clears initializing so a later call can try
        // again.
        String appID = getStringFromMap(serviceExtra, APP_ID_KEY);
        String appToken = getStringFromMap(serviceExtra, APP_TOKEN_KEY);

        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(appToken)) {
            String errorMsg = "The app_id or app_token is empty.";
            notifyInitResult(false, errorMsg);
            return;
        }

        try {
            SdkConfig sdkConfig = new SdkConfig.Builder()
                    .appId(appID)
                    .token(appToken)
                    .customController(getCustomController())
                    .debug(ATSDK.isNetworkLogDebug())
                    .appName(appName)
                    .appDomain(appDomain)
                    .appStoreUrl(appStoreUrl)
                    .setInitCallback(new KwaiInitCallback() {
                        @Override
                        public void onSuccess() {
                            // initialized is set before the callbacks run. A callback that calls
                            // initSDK again then takes the fast path instead of queueing behind an
                            // attempt that is ending.
                            initialized = true;
                            notifyInitResult(true, "");
                        }

                        @Override
                        public void onFail(int code, String description) {
                            // For example, code 3 with description "timeout" becomes "code: 3,
                            // errorMsg: timeout". initialized stays false, so the next initSDK
                            // starts a fresh attempt.
                            String errorMsg = String.format("code: %s, errorMsg: %s", code, description);
                            notifyInitResult(false, errorMsg);
                        }
                    })
                    .build();

            // 避免传入 Activity context
            if (context instanceof Activity) {
                context = context.getApplicationContext();
            }
            KwaiAdSDK.init(context, sdkConfig);
        } catch (Throwable e) {
            String errorMsg = "init failed: " + e.getMessage();
            notifyInitResult(false, errorMsg);
        }
    }
    
    /**
     * Runs the callbacks while holding initLock. A caller arriving during delivery waits, then
     * sees either initialized set or initializing cleared and starts a new attempt. The list is
     * cleared after the loop so each callback hears exactly once.
     */
    private void notifyInitResult(boolean success, String message) {
        synchronized (initLock) {
            if (null != pendingCallbacks && pendingCallbacks.size() > 0) {
                for (int i = 0; i < pendingCallbacks.size(); i++) {
                    MediationInitCallback cb = pendingCallbacks.get(i);
                    if (cb != null) {
                        if (success) {
                            cb.onSuccess();
                        } else {
                            cb.onFail(message);
                        }
                    }
                }
                pendingCallbacks.clear();
            }
            initializing = false;
        }
    }

    /**
     * The default controller reads the privacy status each time the SDK asks, so a change made
     * after init is still picked up. A controller set through setCustomController replaces it
     * entirely.
     */
    private KwaiCustomController getCustomController() {
        if (customController == null) {
            return new KwaiCustomController() {
                @Override
                public boolean isCanUsePersonalInfo() {
                    // Personal info is allowed for every status except the limited one.
                    return ATSDK.getPersionalizedAdStatus() != ATAdConst.PRIVACY.PERSIONALIZED_LIMIT_STATUS;
                }
            };
        }
        return customController;
    }

    /**
     * Like the app-detail setters, this only affects the SdkConfig of a later attempt, because
     * initSDK returns before building a config once it has succeeded.
     */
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
     * Does nothing if either map is null. Otherwise it marks the request with mediation type "2"
     * and, when a mediation_request_id is present, attaches it as JSON: an id of "abc" gives
     * knMediationExtInfo {"request_id":"abc"}.
     */
    static void addMediationInfo(Map<String, String> extParams, Map<String, Object> serverExtras) {
        if (extParams != null && serverExtras != null) {
            extParams.put("knMediationType", "2");
            String extRequestId = getStringFromMap(serverExtras, "mediation_request_id");
            if (!TextUtils.isEmpty(extRequestId)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("request_id", extRequestId);
                } catch (Throwable ignore) {
                }
                // If the put throws, the empty object "{}" is still stored under
                // knMediationExtInfo.
                extParams.put("knMediationExtInfo", jsonObject.toString());
            }
        }
    }


    /**
     * Shared by both adapters. The bidding flag chooses which listener hears the result, and a
     * null ad is reported as a failure to that same listener.
     */
    public void notifyAdLoadSuccess(boolean bidding, KwaiFullScreenAd kwaiFullScreenAd, ATCustomLoadListener loadListener, ATBiddingListener biddingListener) {
        if (kwaiFullScreenAd == null) {
            String errorMsg = "kwaiFullScreenAd is null.";
            if (!bidding && loadListener != null) {
                loadListener.onAdLoadError("", errorMsg);
            }

            if (bidding && biddingListener != null) {
                // A failed bid is reported with no cached ad attached.
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(errorMsg),null);
            }
            return;
        }
        if (bidding) {
            // The price string is parsed as a plain double, so "1.25" bids 1.25. A null string
            // also throws in parseDouble and ends up as 0.
            String priceValue = kwaiFullScreenAd.getPrice();
            double price = 0;
            try {
                price = Double.parseDouble(priceValue);
            } catch (Throwable e) {
                // an unparsable price is reported as 0
            }
            // The current time in milliseconds, as a string, serves as the bid token. The notice
            // wraps the ad's bid controller.
            ATBiddingResult atBiddingResult = ATBiddingResult.success(price, System.currentTimeMillis() + "", new KwaiATBiddingNotice(kwaiFullScreenAd.getBidController()));
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(atBiddingResult, null);
            }
        } else {
            if (loadListener != null) {
                // Outside bidding, a loaded ad is reported only as cache loaded.
                loadListener.onAdCacheLoaded();
            }
        }
    }

}
