/*
 * Provides one process-wide helper that the Yandex adapters share for SDK setup and request
 * building. initSDK posts MobileAds initialization to the main thread and records success in a
 * flag, so later callers get onSuccess without initializing again. loadBidderToken runs after
 * initSDK, maps an adapter format constant to a Yandex AdType and returns the token wrapped in
 * YandexBidRequestInfo. buildAdRequest, buildAdRequestConfiguration and fillParameters attach the
 * same sdkParameters map to ad requests. getBannerAdSize turns the server size code and local
 * overrides into a BannerAdSize for both banner loading and banner bidding.
 */
package com.anythink.network.yandex;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.MediationInitCallback;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdType;
import com.yandex.mobile.ads.common.BidderTokenLoadListener;
import com.yandex.mobile.ads.common.BidderTokenLoader;
import com.yandex.mobile.ads.common.BidderTokenRequestConfiguration;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;

import java.util.HashMap;
import java.util.Map;

public class YandexATInitManager extends ATInitMediation {

    final String TAG = YandexATInitManager.class.getSimpleName();

    /**
     * Format codes that adapters pass to loadBidderToken; any value other than 1, 2 or 3 is
     * treated as rewarded there.
     */
    public static final int NATIVE_TYPE = 1;

    public static final int BANNER_TYPE = 2;

    public static final int INTERSTITIAL_TYPE = 3;

    public static final int REWARD_VIDEO_TYPE = 4;


    /**
     * Set only in the initialization-complete listener and read inside the main-thread task.
     */
    private volatile boolean initialized = false;
    /**
     * Double-checked locking: volatile ensures another thread never sees a partly constructed
     * instance, and the lock stops two threads from both creating one.
     */
    private static volatile YandexATInitManager instance;
    /**
     * Filled once in the constructor, then attached to every ad request, request configuration,
     * bidder-token configuration and native parameter map.
     */
    private final Map<String, String> sdkParameters = new HashMap<>();

    public static YandexATInitManager getInstance() {
        if (instance == null) {
            synchronized (YandexATInitManager.class) {
                if (instance == null) {
                    instance = new YandexATInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager; it records the adapter name
     * and the version read from ATSDK.
     */
    private YandexATInitManager() {
        // add sdk info
        sdkParameters.put("adapter_network_name", "topon");
        sdkParameters.put("adapter_version", ATSDK.getSDKVersionName());
        sdkParameters.put("adapter_network_sdk_version", ATSDK.getSDKVersionName());
    }


    /**
     * Convenience overload for callers that need no completion callback.
     */
    public void initSDK(Context context, Map<String, Object> serviceExtras) {
        initSDK(context, serviceExtras, null);

    }

    @Override
    public boolean setUserDataConsent(final Context context, final boolean isConsent, boolean isEUTraffic) {
        // Consent is applied asynchronously on the main thread, and true is returned at once
        // without waiting for that call to run.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MobileAds.setUserConsent(isConsent);
            }
        });
        return true;
    }


    public synchronized void initSDK(final Context context, Map<String, Object> serviceExtras, final MediationInitCallback callback) {

        // The synchronized modifier only covers posting the task; the flag check and the SDK call
        // happen later on the main thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Once initialized, the callback fires immediately and MobileAds.initialize is not
                // called again.
                if (initialized) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                }
                try {
                    MobileAds.enableDebugErrorIndicator(false);
                    MobileAds.initialize(context, new InitializationListener() {
                        @Override
                        public void onInitializationCompleted() {
                            initialized = true;
                            if (null != callback) {
                                callback.onSuccess();
                            }
                        }
                    });

                } catch (Throwable e) {
                    if (callback != null) {
                        callback.onFail("Yandex init fail:" + e.getMessage());
                    }
                }
            }
        });


    }

    @Override
    public String getNetworkName() {
        return "Yandex";
    }

    @Override
    public String getNetworkVersion() {
        return MobileAds.getLibraryVersion();
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.yandex.mobile.ads.common.MobileAds";
    }

    final void loadBidderToken(final Context context, final Map<String, Object> serverExtras, final Map<String, Object> localExtras, final int adFormat, final ATBidRequestInfoListener listener) {
        initSDK(context, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                AdType adType;

                // For example, BANNER_TYPE (2) becomes AdType.BANNER, while REWARD_VIDEO_TYPE (4),
                // or any unknown code, becomes AdType.REWARDED.
                switch (adFormat) {
                    case INTERSTITIAL_TYPE:
                        adType = AdType.INTERSTITIAL;
                        break;
                    case BANNER_TYPE:
                        adType = AdType.BANNER;
                        break;
                    case NATIVE_TYPE:
                        adType = AdType.NATIVE;
                        break;
                    default:
                        adType = AdType.REWARDED;
                        break;
                }
                BidderTokenRequestConfiguration.Builder configurationBuilder = new BidderTokenRequestConfiguration.Builder(adType);
                if (YandexATInitManager.this.sdkParameters != null) {
                    configurationBuilder.setParameters(YandexATInitManager.this.sdkParameters);
                }
                BannerAdSize bannerAdSize = null;
                // A size is computed only for banners that have server extras, and it uses the
                // same rules as banner loading. Other formats leave it null.
                if (adFormat == BANNER_TYPE && serverExtras != null) {
                    bannerAdSize = getBannerAdSize(context, serverExtras, localExtras);
                    configurationBuilder.setBannerAdSize(bannerAdSize);
                }

                // Copied into a final local so the inner listener can read it.
                final BannerAdSize fbannerAdSize = bannerAdSize;
                BidderTokenLoader.loadBidderToken(context, configurationBuilder.build(), new BidderTokenLoadListener() {
                    @Override
                    public void onBidderTokenLoaded(@NonNull String bidderToken) {
                        // An empty token counts as a failure. A non-empty token is wrapped with
                        // the server extras, and banners also get the chosen width and height.
                        if (!TextUtils.isEmpty(bidderToken)) {
                            YandexBidRequestInfo requestInfo = new YandexBidRequestInfo(serverExtras, bidderToken);
                            if (fbannerAdSize != null) {
                                requestInfo.setAdWidthHeight(fbannerAdSize.getWidth(), fbannerAdSize.getHeight());
                            }
                            if (listener != null) {
                                listener.onSuccess(requestInfo);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed("get bidderToken failed");
                            }
                        }
                    }

                    @Override
                    public void onBidderTokenFailedToLoad(@NonNull String reason) {
                        if (listener != null) {
                            listener.onFailed(reason);
                        }
                    }
                });
            }

            @Override
            public void onFail(String errorMsg) {
                if (listener != null) {
                    listener.onFailed(errorMsg);
                }
            }
        });
    }

    /**
     * Both branches attach sdkParameters; the builder call differs only in whether bidding data is
     * set.
     */
    final AdRequest buildAdRequest(String payload) {
        AdRequest adRequest;
        if (TextUtils.isEmpty(payload)) {
            adRequest = new AdRequest.Builder().setParameters(sdkParameters).build();
        } else {
            adRequest = new AdRequest.Builder().setParameters(sdkParameters).setBiddingData(payload).build();
        }

        return adRequest;
    }

    /**
     * Same rules as buildAdRequest, applied to the unit-based configuration builder: parameters
     * always, bidding data only for a non-empty payload.
     */
    final AdRequestConfiguration buildAdRequestConfiguration(String adUnit, String payload) {
        AdRequestConfiguration.Builder builder = new AdRequestConfiguration.Builder(adUnit);
        if (sdkParameters != null) {
            builder.setParameters(sdkParameters);
        }

        if (!TextUtils.isEmpty(payload)) {
            builder.setBiddingData(payload);
        }
        return builder.build();
    }

    /**
     * Copies the shared parameters into the caller's map, replacing any existing keys with the
     * same name; the shared map itself is not changed.
     */
    final void fillParameters(Map<String, String> nativeadParams) {
        if (sdkParameters.size() > 0) {
            nativeadParams.putAll(sdkParameters);
        }
    }

    /**
     * Precedence: a positive "banner_sticky_width" local extra wins, then a positive "key_width"
     * and "key_height" pair, then the server "size" code. For example, size "2" with no local
     * extras gives an inline 320x250 size.
     */
    protected static BannerAdSize getBannerAdSize(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        BannerAdSize bannerAdSize;
        // A missing size defaults to "", which falls through to the sticky full-width case.
        String adSize = ATInitMediation.getStringFromMap(serverExtras, "size", "");
        switch (adSize) {
            case "1":
                // Codes "1" to "7" pass fixed values straight through, while the pixel values
                // below go through pxToDp first, so these numbers are treated as dp.
                bannerAdSize = BannerAdSize.inlineSize(context, 240, 400);
                break;
            case "2":
                bannerAdSize = BannerAdSize.inlineSize(context, 320, 250);
                break;
            case "3":
                bannerAdSize = BannerAdSize.inlineSize(context, 300, 300);
                break;
            case "4":
                bannerAdSize = BannerAdSize.inlineSize(context, 320, 100);
                break;
            case "5":
                bannerAdSize = BannerAdSize.inlineSize(context, 320, 50);
                break;
            case "6":
                bannerAdSize = BannerAdSize.inlineSize(context, 400, 240);
                break;
            case "7":
                bannerAdSize = BannerAdSize.inlineSize(context, 728, 90);
                break;
            case "8":
            // Code "8", an empty code or an unknown code gives a sticky banner as wide as the
            // screen. For example, 1080 px at density 2.75 gives 1080 / 2.75 + 0.5 = 393.2, which
            // becomes 393 dp.
            default:
                bannerAdSize = BannerAdSize.stickySize(context, pxToDp(context, context.getResources().getDisplayMetrics().widthPixels));
                break;
        }

        if (localExtras != null) {
            // The -1 default, like 0 or any negative value, fails the > 0 test and leaves the
            // server-chosen size in place.
            int bannerAdWidth = ATInitMediation.getIntFromMap(localExtras, YandexATConst.BANNER_STICKY_WIDTH_KEY, -1);
            if (bannerAdWidth > 0) {
                bannerAdSize = BannerAdSize.stickySize(context, pxToDp(context, bannerAdWidth));
            } else {
                int width = ATInitMediation.getIntFromMap(localExtras, "key_width", -1);
                int height = ATInitMediation.getIntFromMap(localExtras, "key_height", -1);
                // Both dimensions must be positive; a width without a height leaves the earlier
                // size unchanged.
                if (width > 0 && height > 0) {
                    bannerAdSize = BannerAdSize.inlineSize(context, pxToDp(context, width), pxToDp(context, height));
                }
            }
        }

        return bannerAdSize;
    }

    @Override
    public String getAdapterVersion() {
        return "UA_6.3.71";
    }

    /**
     * Rounds to the nearest dp for positive input. For example, 1000 px at density 3 gives 333.33
     * + 0.5 = 333.83, which becomes 333.
     */
    private static int pxToDp(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // A density of zero or less is treated as 1 so the division cannot produce infinity or
        // flip the sign.
        if (density <= 0) {
            density = 1;
        }
        return (int) (pxValue / density + 0.5f);
    }

}
