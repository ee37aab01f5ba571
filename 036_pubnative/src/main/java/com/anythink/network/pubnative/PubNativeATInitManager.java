/*
 * Initializes the HyBid SDK for the mediation layer and passes ad load and bid outcomes to its
 * listeners. initSDK answers at once when the SDK is already initialized or the app token is
 * empty. Otherwise it queues the caller's callback, sets test mode and starts HyBid
 * initialization, and notifyInitCallbacks hands the result to every queued callback. The shared
 * instance from getInstance owns that queue and the test mode flag. Adapters use getStringByMap to
 * read server settings and the load helpers to report either a client-side bid or a plain cache
 * load.
 */
package com.anythink.network.pubnative;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.MediationInitCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.utils.PrebidUtils;

public class PubNativeATInitManager extends ATInitMediation {

    private static final String logTag = "anythink_pubNative";
    private boolean testMode = false;
    private static volatile PubNativeATInitManager instance;

    public static final String ZONE_ID_KEY = "zone_id";

    /**
     * Callbacks waiting for the SDK initialization to finish
     */
    private final List<MediationInitCallback> initCallbacks = Collections.synchronizedList(new ArrayList<MediationInitCallback>());

    private PubNativeATInitManager() {
    }

    /**
     * Double-checked locking on the volatile field: the first check skips the lock once the
     * instance exists, and the second check stops two racing threads from each creating one.
     */
    public static PubNativeATInitManager getInstance() {
        if (instance == null) {
            synchronized (PubNativeATInitManager.class) {
                if (instance == null) {
                    instance = new PubNativeATInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback callback) {
        //Apply COPPA setting
        try {
            // COPPA is applied before the initialized check, so every call updates it even when
            // the SDK is already running; a missing key gives false.
            HyBid.setCoppaEnabled(getBooleanFromMap(serviceExtras, "app_coppa_switch", false));
        } catch (Throwable e) {
        }

        // An already initialized SDK answers the callback directly without queueing it, so it is
        // not notified again later.
        if (HyBid.isInitialized()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        String appToken = getStringByMap(serviceExtras, "app_token");

        // A null or empty token fails only this caller; callbacks queued by earlier calls keep
        // waiting.
        if (TextUtils.isEmpty(appToken)) {
            if (callback != null) {
                callback.onFail("The app token of PubNative can not be empty.");
            }
            return;
        }

        if (initCallbacks != null && callback != null) {
            // The contains check stops a callback passed to several pending calls from being
            // answered twice for one result.
            if (!initCallbacks.contains(callback)) {
                initCallbacks.add(callback);
            }
        }

        try {
            // Only the string "1" enables test mode. getStringByMap turns an Integer 1 into "1",
            // so both forms work, while "true" leaves it off.
            testMode = TextUtils.equals(getStringByMap(serviceExtras, "is_test"), "1");
            Log.i(logTag, "PubNative setTestMode:" + testMode);
            HyBid.setTestMode(testMode);
        } catch (Throwable e) {
        }

        try {
            HyBid.initialize(appToken, (Application) context.getApplicationContext(), new HyBid.InitialisationListener() {
                @Override
                public void onInitialisationFinished(boolean success) {
                    // Both success and failure drain the whole queue, including callbacks from
                    // earlier pending calls; a failure here carries an empty message.
                    notifyInitCallbacks(success, "");
                }
            });
        } catch (Exception e) {
            // A synchronous exception, for example a ClassCastException when the application
            // context is not an Application, fails every queued callback with that exception's
            // message.
            notifyInitCallbacks(false, e.getMessage());
        }
    }


    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        HyBid.getUserDataManager().getIABGDPRConsentString();
        return super.setUserDataConsent(context, isConsent, isEUTraffic);
    }

    @Override
    public String getNetworkName() {
        return "PubNative";
    }

    @Override
    public String getNetworkVersion() {
        return PubNativeATConst.getNetworkVersion();
    }

    public String getNetworkSDKClass() {
        return "net.pubnative.lite.sdk.HyBid";
    }

    public static void setLocationTrackingEnabled(boolean isEnable) {
        HyBid.setLocationTrackingEnabled(isEnable);
    }

    public static void setLocationUpdatesEnabled(boolean isEnable) {
        HyBid.setLocationUpdatesEnabled(isEnable);
    }

    /**
     * Clearing before notifying means each queued callback is answered at most once, and one that
     * a callback queues again waits for the next result.
     */
    private synchronized void notifyInitCallbacks(boolean success, String msg) {
        List<MediationInitCallback> callbacks = new ArrayList<>(initCallbacks);
        initCallbacks.clear();
        for (MediationInitCallback callback : callbacks) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFail(msg);
            }
        }
    }

    /**
     * Returns "" for a missing or null value and for any exception, such as a null map; a
     * non-String value goes through toString, so Integer 7 gives "7".
     */
    public static String getStringByMap(Map<String, Object> serverExtra, String key) {
        try {
            if (serverExtra.get(key) instanceof String) {
                return (String) serverExtra.get(key);
            } else {
                if (serverExtra.get(key) == null) return "";
                return serverExtra.get(key).toString();
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * With client-side bidding the error reaches the bidding listener as a failed bid with no
     * cached ad; otherwise it reaches the load listener with an empty error code. A null listener
     * is skipped.
     */
    public void onAdLoadErrorCalled(boolean isC2SBidding, ATBiddingListener biddingListener, ATCustomLoadListener loadListener, String errStr) {
        if (isC2SBidding) {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(errStr), null);
            }
        } else {
            if (loadListener != null) {
                loadListener.onAdLoadError("", errStr);
            }

        }
    }

    public void onAdLoadSuccessCalled(boolean isC2SBidding, ATBiddingListener biddingListener, ATCustomLoadListener loadListener, int price, String requestId) {
        onAdLoadSuccessCalled(isC2SBidding, biddingListener, loadListener, price, requestId, null);
    }

    /**
     * @param baseAd when this baseAd is not null, that means, there is ad data at the mean time.
     */
    public void onAdLoadSuccessCalled(boolean isC2SBidding, ATBiddingListener biddingListener, ATCustomLoadListener loadListener, int price, String requestId, BaseAd baseAd) {
        if (isC2SBidding) {
            if (biddingListener != null) {
                try {
                    // PrebidUtils turns the price points into a dollar string with three decimals,
                    // which is then parsed; a failure in either step lands in the catch and
                    // reports a failed bid.
                    String priceUSD = PrebidUtils.getBidFromPoints(price, PrebidUtils.KeywordMode.THREE_DECIMALS);
                    // A null id would otherwise be appended as "null". For example, id "abc" at
                    // millisecond value 1234 gives the token "abc1234", and an empty id gives just
                    // "1234".
                    if (TextUtils.isEmpty(requestId)) {
                        requestId = "";
                    }
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(Double.parseDouble(priceUSD), requestId + System.currentTimeMillis(), null, ATAdConst.CURRENCY.USD), baseAd);
                } catch (Exception e) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(e.getMessage()), null);
                }

            }
        } else {
            // Without bidding, price and requestId are unused, and the ad object is passed along
            // only when one was given.
            if (loadListener != null) {
                if (baseAd != null) {
                    loadListener.onAdCacheLoaded(baseAd);
                } else {
                    loadListener.onAdCacheLoaded();
                }

            }
        }
    }

    @Override
    public String getAdapterVersion() {
        return "UA_6.5.07";
    }
}
