// Stand-in for the Kwai ads SDK: init answers success; a loader answers on the main looper with an ad
// for the request's tag id (price: the request's bid floor, else 1.00 to 9.99 from the tag id's hash); a
// shown ad lays a clickable view over the activity, then plays to its end, rewards and closes. A lost bid
// or a released loader ends the ad.
package com.kwai.network.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.network.sdk.api.KwaiAdLoaderManager;
import com.kwai.network.sdk.api.SdkConfig;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAd;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAdConfig;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAdRequest;
import com.kwai.network.sdk.loader.business.interstitial.interf.IKwaiInterstitialAdListener;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAd;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAdConfig;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAdRequest;
import com.kwai.network.sdk.loader.business.reward.interf.IKwaiRewardAdListener;
import com.kwai.network.sdk.loader.common.interf.AdLoadListener;
import com.kwai.network.sdk.loader.common.interf.IKwaiAdLoader;
import com.kwai.network.sdk.loader.common.interf.IKwaiBidController;
import com.kwai.network.sdk.loader.model.KwaiError;

import java.util.Map;

public class KwaiAdSDK {
    private static boolean initialized;

    /**
     * Every setting but the callback is ignored, and init always reports success, whereas the Kwai
     * SDK can answer onFail.
     */
    public static void init(Context context, SdkConfig config) {
        initialized = true;
        post(() -> config.initCallback.onSuccess(), 0);
    }

    /**
     * A fixed version string in this stub.
     */
    public static String getSDKVersion() {
        return "1.0";
    }

    public static KwaiAdLoaderManager getKwaiAdLoaderManager() {
        return !initialized ? null : new KwaiAdLoaderManager() {
            @Override
            public IKwaiAdLoader<KwaiInterstitialAdRequest> buildInterstitialAdLoader(KwaiInterstitialAdConfig config) {
                return new Loader<KwaiInterstitialAdRequest>(config.loadListener, config.adListener) {
                    @Override
                    public void loadAd(KwaiInterstitialAdRequest request) {
                        load(request.tagId, request.extParams);
                    }
                };
            }

            @Override
            public IKwaiAdLoader<KwaiRewardAdRequest> buildRewardAdLoader(KwaiRewardAdConfig config) {
                return new Loader<KwaiRewardAdRequest>(config.loadListener, config.adListener) {
                    @Override
                    public void loadAd(KwaiRewardAdRequest request) {
                        load(request.tagId, request.extParams);
                    }
                };
            }
        };
    }

    private static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    private abstract static class Loader<R> implements IKwaiAdLoader<R> {
        private final AdLoadListener<Ad> loadListener;
        private final Object adListener;
        private Ad ad;

        @SuppressWarnings({"unchecked", "rawtypes"})
        Loader(AdLoadListener loadListener, Object adListener) {
            this.loadListener = loadListener;
            this.adListener = adListener;
        }

        void load(String tagId, Map<String, String> extParams) {
            post(() -> {
                loadListener.onAdLoadStart(tagId);
                if (tagId.trim().isEmpty()) {
                    KwaiError error = new KwaiError(40001, "tag id is blank");
                    loadListener.onAdLoadFailed(tagId, error);
                    loadListener.onAdLoadFailed(tagId, (com.kwai.network.sdk.constant.KwaiError) error);
                    return;
                }
                String floor = extParams.get("bidfloor");
                // No bid is fetched. The price is the request's bidfloor, or is taken from the tag
                // id's hash: a floorMod of 250 gives (100 + 250) / 100 = 3.5, so prices run from
                // 1.0 to 9.99.
                ad = new Ad(floor != null ? floor : String.valueOf((100 + Math.floorMod(tagId.hashCode(), 900)) / 100.0), adListener);
                loadListener.onAdLoadSuccess(tagId, ad);
            }, 0);
        }

        @Override
        public void release() {
            if (ad != null) {
                ad.ended = true;
            }
        }
    }

    private static final class Ad implements KwaiInterstitialAd, KwaiRewardAd, IKwaiBidController {
        private final String price;
        private final Object listener;
        private boolean ended;

        Ad(String price, Object listener) {
            this.price = price;
            this.listener = listener;
        }

        @Override
        public String getPrice() {
            return price;
        }

        @Override
        public IKwaiBidController getBidController() {
            return this;
        }

        /**
         * Nothing is reported here, where the Kwai SDK sends a win notice.
         */
        @Override
        public void sendBidWin() {
        }

        @Override
        public void sendBidLose() {
            ended = true;
        }

        @Override
        public boolean isReady() {
            return !ended;
        }

        @Override
        public void show(Activity activity) {
            if (ended) {
                return;
            }
            ended = true;
            // A transparent view over the activity stands in for the SDK's own full-screen ad,
            // which here completes and closes by itself after 1000 ms.
            View view = new View(activity);
            view.setOnClickListener(v -> event("click"));
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            post(() -> event("show"), 0);
            post(() -> {
                event("complete");
                event("close");
                ((ViewGroup) view.getParent()).removeView(view);
            }, 1000);
        }

        private void event(String name) {
            if (listener instanceof IKwaiRewardAdListener) {
                IKwaiRewardAdListener l = (IKwaiRewardAdListener) listener;
                switch (name) {
                    case "show": l.onAdShow(); break;
                    case "click": l.onAdClick(); break;
                    case "complete": l.onAdPlayComplete(); l.onRewardEarned(); break;
                    default: l.onAdClose();
                }
            } else if (listener instanceof IKwaiInterstitialAdListener) {
                IKwaiInterstitialAdListener l = (IKwaiInterstitialAdListener) listener;
                switch (name) {
                    case "show": l.onAdShow(); break;
                    case "click": l.onAdClick(); break;
                    case "complete": l.onAdPlayComplete(); break;
                    default: l.onAdClose();
                }
            }
        }
    }
}
