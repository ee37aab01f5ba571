/*
 * Initializes the ad SDK at most once per process through a lazily created singleton, and passes
 * the outcome to every callback that arrived while initialization was running. initSDK reads
 * app_key and app_secret from the extras, applies the debug and consent settings, then calls
 * AdGlobalSdk.initialize. notifyInitCallbacks drains the shared callback list under initLock and
 * clears the in-progress flag. requestBidInfo builds bid info once init succeeds, and
 * buildBidToken packs a bid token and payload into JSON for the ad loaders.
 */
package com.anythink.network.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.MediationInitCallback;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class XMATInitManager extends ATInitMediation {
    private static final String TAG = XMATInitManager.class.getSimpleName();

    private static XMATInitManager instance;

    private XMATInitManager() {

    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, so later
     * calls return the existing object without synchronizing.
     */
    public static XMATInitManager getInstance() {
        if (instance == null) {
            synchronized (XMATInitManager.class) {
                if (instance == null) {
                    instance = new XMATInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * initialized becomes true only after initialize returns without throwing. initCallbacks is
     * created on the first attempt and reused for every later attempt.
     */
    private boolean initialized;
    private final Object initLock = new Object();
    private List<MediationInitCallback> initCallbacks;
    private AtomicBoolean initializing = new AtomicBoolean(false);

    public void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback callback) {

        // Fast path after a successful init: the caller is answered at once and nothing is queued.
        if (initialized) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        synchronized (initLock) {
            // A caller that arrives while another init is running only queues its callback. It is
            // answered when the first caller reaches notifyInitCallbacks.
            if (initializing.get()) {
                if (callback != null) {
                    initCallbacks.add(callback);
                }
                return;
            }
            if (initCallbacks == null) {
                initCallbacks = new ArrayList<>();
            }
            initializing.set(true);

            if (callback != null) {
                initCallbacks.add(callback);
            }
        }


        String app_key = getStringFromMap(serviceExtras, "app_key");
        String app_secret = getStringFromMap(serviceExtras, "app_secret");

        // Missing credentials fail every queued callback. With code "" the callback receives " |
        // xiaomi init failed: app_key or app_secret is empty".
        if (TextUtils.isEmpty(app_key) || TextUtils.isEmpty(app_secret)) {
            notifyInitCallbacks(false, "", "xiaomi init failed: app_key or app_secret is empty");
            return;
        }

        if (ATSDK.isNetworkLogDebug()) {
            AdGlobalSdk.setDebugOn(true);
        }

        try {
            // Consent is passed to the SDK before initialize runs.
            AdGlobalSdk.setGDPRConsent(getBooleanFromMap(serviceExtras, "gdpr_consent"));

            AdGlobalSdk.initialize(context.getApplicationContext(), app_key, app_secret);
        } catch (Exception e) {
            notifyInitCallbacks(false, "", e.getMessage());
            return;
        }

        // The flag is set before notifying, so a callback that calls initSDK again takes the fast
        // path instead of queueing.
        initialized = true;
        notifyInitCallbacks(true, null, null);
    }

    /**
     * Failure text is code + " | " + errMsg. For example, code "" and message "timeout" give " |
     * timeout". Clearing the list and resetting initializing lets a call made after a failure
     * start a new attempt.
     */
    private void notifyInitCallbacks(boolean isSuccess, String code, String errMsg) {
        synchronized (initLock) {
            int size = initCallbacks.size();
            for (int i = 0; i < size; i++) {
                MediationInitCallback callback = initCallbacks.get(i);
                if (callback != null) {
                    if (isSuccess) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(code + " | " + errMsg);
                    }
                }
            }
            initCallbacks.clear();
            initializing.set(false);
        }
    }

    @Override
    public String getNetworkName() {
        return "xiaomi";
    }

    @Override
    public String getNetworkVersion() {
        return XMATConst.getNetworkVersion();
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk";
    }

    @Override
    public String getAdapterVersion() {
        return "UA_6.5.07";
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        AdGlobalSdk.setGDPRConsent(isConsent);
        return true;
    }

    /**
     * Each bid request goes through initSDK first. Bid info is built only inside onSuccess, and
     * init failures are forwarded to the listener unchanged.
     */
    final void requestBidInfo(Context context, Map<String, Object> serverExtras, boolean isBanner, ATBidRequestInfoListener bidRequestInfoListener) {
        XMATInitManager.getInstance().initSDK(context, serverExtras, new MediationInitCallback() {
            @Override
            public final void onSuccess() {
                XMBidRequestInfo bidRequestInfo = new XMBidRequestInfo(context, serverExtras);
                if (isBanner) {
                    bidRequestInfo.fillBannerData(serverExtras);
                }

                // For banners, fillBannerData runs before this validity check, so banner data is
                // part of what is checked.
                if (!bidRequestInfo.isValid()) {
                    if (bidRequestInfoListener != null) {
                        bidRequestInfoListener.onFailed("Network BidToken or Custom bid info is Empty.");
                    }
                } else {
                    if (bidRequestInfoListener != null) {
                        bidRequestInfoListener.onSuccess(bidRequestInfo);
                    }
                }
            }

            @Override
            public final void onFail(String errorMsg) {
                if (bidRequestInfoListener != null) {
                    bidRequestInfoListener.onFailed(errorMsg);
                }
            }
        });
    }

    /**
     * Returns "" when either input is empty, and callers then skip setBid. With bidToken "t" and
     * payload "p", the result is a JSON object holding payload "p" and bidToken "t".
     */
    static String buildBidToken(String bidToken, String payload) {
        if (TextUtils.isEmpty(bidToken) || TextUtils.isEmpty(payload)) {
            return "";
        }
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("payload", payload);
            jsonObject.put("bidToken", bidToken);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
