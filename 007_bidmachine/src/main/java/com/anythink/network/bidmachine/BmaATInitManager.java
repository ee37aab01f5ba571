/*
 * Coordinates a single BidMachine SDK initialization that all adapters share, and builds bid
 * tokens. Once initialization has succeeded, initSDK answers at once. Otherwise the first caller
 * to take initLock sets the initializing flag and starts SDK setup, while callers arriving during
 * that run are queued in initCallbacks. notifyInitCallbacks gives the outcome to every queued
 * callback, empties the queue and clears the flag, so a later call can start again after a
 * failure. requestBidToken goes through initSDK and then asks the SDK for a token matching the
 * adapter's format code.
 */
package com.anythink.network.bidmachine;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;

import io.bidmachine.AdsFormat;
import io.bidmachine.BidMachine;
import io.bidmachine.BidTokenCallback;
import io.bidmachine.InitializationCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BmaATInitManager extends ATInitMediation {

    private static final String TAG = BmaATInitManager.class.getSimpleName();
    private static BmaATInitManager instance;
    private final Object initLock = new Object();
    /**
     * Set only by the SDK's onInitialized callback; once it is true, initSDK returns success
     * without taking the lock.
     */
    private boolean initialized;
    private final AtomicBoolean initializing;
    /**
     * Created lazily under initLock; callbacks wait here until notifyInitCallbacks delivers the
     * result.
     */
    private List<MediationInitCallback> initCallbacks;
    /**
     * Keyed by placement ID: add and remove ignore empty or null IDs, and adding a duplicate ID
     * replaces the previous listener.
     */
    private final Map<String, Object> listenerObjects = new HashMap<String, Object>();

    public void addListenerObject(String placementId, Object listener) {
        if(!TextUtils.isEmpty(placementId)) {
            listenerObjects.put(placementId, listener);
        }
    }

    public void removeListenerObject(String placementId) {
        if(!TextUtils.isEmpty(placementId)) {
            listenerObjects.remove(placementId);
        }
    }

    private BmaATInitManager() {
        this.initializing = new AtomicBoolean(false);
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls still share a single
     * instance.
     */
    public static BmaATInitManager getInstance() {
        if (instance == null) {
            synchronized (BmaATInitManager.class) {
                if (instance == null) {
                    instance = new BmaATInitManager();
                }
            }
        }

        return instance;
    }


    public void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback initCallback) {
        if (initialized) {
            if (initCallback != null) {
                initCallback.onSuccess();
            }

            return;
        }

        synchronized (initLock) {
            // A caller arriving during a run in progress only queues its callback and receives the
            // outcome of that run.
            if (initializing.get()) {
                if (initCallback != null) {
                    initCallbacks.add(initCallback);
                }

                return;
            }

            if (initCallbacks == null) {
                initCallbacks = new ArrayList<MediationInitCallback>();
            }

            initializing.set(true);

            if (initCallback != null) {
                initCallbacks.add(initCallback);
            }
        }


        final String sourceId = getStringFromMap(serviceExtras, "source_id"); //应用程序 ID


        // With an empty code the failure text becomes " | bidmachine init failed: source_id is
        // empty". It goes to every queued callback and also clears the initializing flag.
        if (TextUtils.isEmpty(sourceId)) {
            notifyInitCallbacks(false, "", "bidmachine init failed: source_id is empty");
            return;
        }

        try {
            // The three privacy flags are pushed to the SDK before initialize is called, so they
            // are already set when setup begins.
            boolean isUSAccess = getBooleanFromMap(serviceExtras, "app_ccpa_switch"); //加州消费者隐私法案（CCPA）
            boolean isChildrenDirected = getBooleanFromMap(serviceExtras, "app_coppa_switch"); //儿童在线隐私保护法（COPPA）
            boolean gdprConsent = getBooleanFromMap(serviceExtras, "gdpr_consent"); //欧盟《通用数据保护条例》(GDPR)


            BidMachine.setCoppa(isChildrenDirected);

            BidMachine.setConsentConfig(gdprConsent, null);

            // The CCPA switch selects one of two fixed US privacy strings.
            BidMachine.setUSPrivacyString(isUSAccess ? "1YY-" : "1YN-");

            BidMachine.setLoggingEnabled(true);
            BidMachine.initialize(context, sourceId, new InitializationCallback() {
                @Override
                public void onInitialized() {
                    // Set before notifying, so any callback that calls initSDK again gets
                    // immediate success instead of being queued.
                    initialized = true;

                    notifyInitCallbacks(true, null, null);

                }
            });
        } catch (Exception e) {
            // A thrown exception reaches callbacks as " | " followed by its message, because the
            // code here is empty.
            notifyInitCallbacks(false, "", e.getMessage());
        }

    }

    private void notifyInitCallbacks(boolean success, String code, String message) {
        synchronized (initLock) {

            // The list is read and cleared while holding initLock, so a callback queued by another
            // thread during delivery waits instead of being dropped mid-iteration.
            int count = initCallbacks.size();

            for (int i = 0; i < count; i++) {
                MediationInitCallback initCallback = initCallbacks.get(i);

                if (initCallback != null) {
                    if (success) {
                        initCallback.onSuccess();
                    } else {
                        // Failures are formatted as code, " | ", message; for example, code "" and
                        // message "timeout" give " | timeout".
                        initCallback.onFail(code+" | "+message);
                    }
                }
            }

            initCallbacks.clear();
            // Clearing the flag after a failure lets the next initSDK call start a fresh attempt.
            initializing.set(false);
        }
    }

    @Override
    public String getNetworkName() {
        return "Bidmachine";
    }

    @Override
    public String getNetworkVersion() {
        return BmaATConst.getNetworkVersion();
    }

    @Override
    public String getNetworkSDKClass() {
        return "io.bidmachine.BidMachine";
    }

    @Override
    public String getAdapterVersion() {
        return "UA_6.5.07";
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {

        try {
            // Only the consent flag is forwarded, and errors are swallowed, so this method always
            // returns true.
            BidMachine.setConsentConfig(isConsent, null);
        } catch (Exception e) {

        }

        return true;
    }


    /**
     * Initialization runs first. A non-empty token is wrapped in BmaBidRequestInfo and filled with
     * banner data for the given format code, while an empty token is reported through onFailed.
     */
    final void requestBidToken(final Context context, final Map<String, Object> extras, final int format, final ATBidRequestInfoListener listener) {
        getInstance().initSDK(context, extras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // An unknown format or an empty banner size gives a null AdsFormat here.
                BidMachine.getBidToken(context.getApplicationContext(), getAdsFormat(format, extras), new BidTokenCallback() {
                    @Override
                    public void onCollected(@NonNull String bidToken) {
                        if (TextUtils.isEmpty(bidToken)) {
                            if (listener != null) {
                                listener.onFailed("Network BidToken or Custom bid info is Empty.");
                            }
                        } else {
                            BmaBidRequestInfo info = new BmaBidRequestInfo(extras, bidToken);
                            info.fillBannerData(extras, format);

                            if (listener != null) {
                                listener.onSuccess(info);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(String message) {
                if (listener != null) {
                    listener.onFailed(message);
                }
            }
        });
    }


    // format: 0 native, 1 rewarded, 2 banner, 3 interstitial
    private static AdsFormat getAdsFormat(int format, Map<String, Object> extras) {
        switch (format) {
            case 1:
                return AdsFormat.Rewarded;
            case 3:
                return AdsFormat.Interstitial;
            case 0:
                return AdsFormat.Native;
            // When extras is null, case 2 falls through to the default and returns null.
            case 2:
                if (extras != null) {
                    // The "320x50" default means a banner request with no size, or a size not
                    // matched below, asks for a 320x50 token, as the banner adapter loads it.
                    String size = getStringFromMap(extras, "size", "320x50");
                    if (!TextUtils.isEmpty(size)) {
                        switch (size) {
                            case "728x90":
                                return AdsFormat.Banner_728x90;
                            case "320x50":
                            default:
                                return AdsFormat.Banner_320x50;
                            case "300x250":
                                return AdsFormat.Banner_300x250;
                        }
                    }
                }
            default:
                return null;
        }
    }

    /**
     * Returns "" when serverExtras is null; otherwise it returns whatever getStringFromMap yields
     * for the "payload" key.
     */
    static String getPayload(Map<String, Object> serverExtras) {

        String payload = "";

        if (serverExtras != null) {
            payload = getStringFromMap(serverExtras, "payload");
        }
        return payload;

    }

}
