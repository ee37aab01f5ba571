/*
 * Starts the TaurusX SDK once for all adapters and answers bid token requests. initSDK returns at
 * once if the SDK is already running. Otherwise the first caller takes the initializing flag under
 * initLock, and later callers only queue their callbacks. That first caller applies privacy flags,
 * the app icon and test mode, then calls init. notifyInitCallbacks runs every queued callback with
 * the result, clears the queue and drops the flag, so a failed start can be tried again.
 * requestBidInfo runs through initSDK and then fetches a token for the placement.
 */
package com.anythink.network.taurusx;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.MediationInitCallback;
import com.iab.omid.library.taurusx.Omid;
import com.taurusx.tax.api.BidManager;
import com.taurusx.tax.api.OnTaurusXTokenListener;
import com.taurusx.tax.api.TaurusXAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TaurusxATInitManager extends ATInitMediation {

    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile TaurusxATInitManager instance;

    /**
     * Values of zero or less mean no icon; initSDK passes only positive ids to the SDK.
     */
    private int appIconId = -1;

    final static String PLACEMENT_ID_KEY = "placement_id";

    final static String SIZE_KEY = "size";
    final static String UNIT_TYPE_KEY = "unit_type";
    final static String VIDEO_MUTED_KEY = "video_muted";

    private TaurusxATInitManager() {
        initializing = new AtomicBoolean(false);
    }

    public static TaurusxATInitManager getInstance() {
        if (instance == null) {
            synchronized (TaurusxATInitManager.class) {
                if (instance == null) {
                    instance = new TaurusxATInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Created lazily by the first initSDK that takes the flag and reused afterwards; callers that
     * arrive while init is running are appended here.
     */
    private List<MediationInitCallback> pendingCallbacks;
    private AtomicBoolean initializing;

    private final Object initLock = new Object();

    public void initSDK(final Context context, Map<String, Object> serverExtras, MediationInitCallback callback) {
        TaurusXAds.setChannel("Topon");
        if (TaurusXAds.isInitialized()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        synchronized (initLock) {
            // A caller arriving during a running init only queues its callback and returns; it is
            // answered when the first caller finishes.
            if (initializing.get()) {
                if (pendingCallbacks != null && callback != null) {
                    pendingCallbacks.add(callback);
                }
                return;
            }
            if (pendingCallbacks == null) {
                pendingCallbacks = new ArrayList<MediationInitCallback>();
            }
            initializing.set(true);

            if (pendingCallbacks != null && callback != null) {
                pendingCallbacks.add(callback);
            }
        }

        // Read outside the lock; the flag set above keeps other callers queued until
        // notifyInitCallbacks runs.
        String appID = TaurusxATInitManager.getStringFromMap(serverExtras, "app_id");

        if(TextUtils.isEmpty(appID)) {
            // For example, an empty app_id fails every queued callback with " | init failed:
            // app_id is null or empty.", since the code here is empty.
            notifyInitCallbacks(false, "", "init failed: app_id is null or empty.");
            return;
        }

        try {
            boolean ccpa = TaurusxATInitManager.getBooleanFromMap(serverExtras, "app_ccpa_switch");
            boolean coppa = TaurusxATInitManager.getBooleanFromMap(serverExtras, "app_coppa_switch");
            boolean gdpr = TaurusxATInitManager.getBooleanFromMap(serverExtras, "gdpr_consent");
            int ccpaBool = ccpa ? 1 : 0;
            int coppaBool = coppa ? 1 : 0;
            // gdpr_consent true sends 0 to the SDK and false sends 1.
            int gdprBool = gdpr ? 0 : 1; // taurusx gdpr逻辑取反

            TaurusXAds.setCCPADoNotSell(ccpaBool);

            TaurusXAds.setCOPPAIsAgeRestrictedUser(coppaBool);

            TaurusXAds.setGDPRDataCollection(gdprBool);

            // -1 marks that setLGPDConsent was never called, so the SDK's LGPD setting is left
            // untouched.
            if(mLgpdConsent != -1) {
                TaurusXAds.setLGPDConsent(mLgpdConsent);
            }

        } catch (Throwable e) {
            // A privacy setup error is only logged; init still goes on.
            Log.e("TaurusxATInitManager", "initSDK() >>> settting privacy error: " + e.getMessage());
        }


        if(appIconId > 0) {
            try {
                TaurusXAds.setAppIcon(appIconId);
            } catch (Throwable ignore) {
            }
        }

        try {
            // Only an is_test value of exactly 1 turns test mode on.
            boolean isTestMode = TaurusxATInitManager.getIntFromMap(serverExtras, "is_test") == 1;

            if (ATSDK.isNetworkLogDebug()) {
                Log.w("TaurusxATInitManager", "initSDK() >>> isTestMode: " + isTestMode);
            }

            TaurusXAds.setTestMode(isTestMode);

            TaurusXAds.init(context, appID);
        } catch (Throwable throwable) {
            // The code is null here, so listeners see a message that begins with "null | ".
            notifyInitCallbacks(false, null, "init failed: " + throwable.getMessage());
            return;
        }

        notifyInitCallbacks(true, null, null);

    }

    public void setAppIconId(int appIconId) {
        this.appIconId = appIconId;
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        // Same inversion as in initSDK: consent true sends 0 and false sends 1; the EU flag is not
        // used and the result is always true.
        int consent = isConsent ? 0 : 1;
        TaurusXAds.setGDPRDataCollection(consent);
        return true;
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.taurusx.tax.api.TaurusXAds";
    }

    @Override
    public String getNetworkVersion() {
        return TaurusXAds.getSdkVersion();
    }

    @Override
    public Map<String, Boolean> getPluginClassStatus() {
        Map<String, Boolean> statusMap = new HashMap<>();

        statusMap.put("omsdk-core-*.aar", false);
        try {
            // Referring to Omid.class fails with a linkage error when the OM SDK library is
            // absent; the catch then leaves the entry false, otherwise it becomes true.
            Class omidClazz = Omid.class;
            statusMap.put("omsdk-core-*.aar", true);
        } catch (Throwable e) {

        }
        return statusMap;
    }

    @Override
    public String getAdapterVersion() {
        return "UA_6.4.88.1";
    }

    @Override
    public String getNetworkName() {
        return "TaurusX";
    }

    private int mLgpdConsent = -1;

    public void setLGPDConsent(int lgpdConsent) {
        mLgpdConsent = lgpdConsent;
    }


    /**
     * Runs each non-null callback in queue order while holding initLock, then clears the queue and
     * resets the flag; failure text joins code and error with " | ".
     */
    private void notifyInitCallbacks(boolean isSuccess, String code, String error) {
        if (pendingCallbacks != null) {
            synchronized (initLock) {
                int size = pendingCallbacks.size();
                MediationInitCallback callback;
                for (int i = 0; i < size; i++) {
                    callback = pendingCallbacks.get(i);
                    if (callback != null) {
                        if (isSuccess) {
                            callback.onSuccess();
                        } else {
                            callback.onFail(code + " | " + error);
                        }
                    }
                }
                pendingCallbacks.clear();
                initializing.set(false);
            }
        }
    }

    final void requestBidInfo(Context context, final Map<String, Object> serverExtra, final ATBidRequestInfoListener bidRequestInfoListener, final boolean isBanner) {
        initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // The token is fetched only after init succeeds, and the placement id is read from
                // serverExtra at that point.
                final String placementID = TaurusxATInitManager.getStringFromMap(serverExtra, PLACEMENT_ID_KEY);
                BidManager.getInstance().getToken(placementID, new OnTaurusXTokenListener() {
                    @Override
                    public void getToken(String bidToken) {
                        // A null or empty token fails the bid request; otherwise the bid info is
                        // built from the token and placement id, plus the size for banners.
                        if (!TextUtils.isEmpty(bidToken)) {
                            if (bidRequestInfoListener != null) {
                                final TaurusxATBidRequestInfo bidRequestInfo = new TaurusxATBidRequestInfo(placementID, bidToken, serverExtra);
                                if(isBanner) {
                                    bidRequestInfo.fillBannerData(serverExtra);
                                }
                                bidRequestInfoListener.onSuccess(bidRequestInfo);
                            }
                        } else {
                            if (bidRequestInfoListener != null) {
                                bidRequestInfoListener.onFailed("token is null or empty.");
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(String message) {
                if (bidRequestInfoListener != null) {
                    bidRequestInfoListener.onFailed("init failed: " + message);
                }
            }
        });
    }
}
