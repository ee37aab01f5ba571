/*
 * Adapts an Amazon DTB interstitial video ad to the rewarded-video adapter contract, loading only
 * through client-side bidding. startBiddingRequest sets biddingRequested and reuses
 * loadCustomNetworkAd, which reads the slot id, waits for SDK initialization through
 * AmazonATInitManager and then calls loadAmazonAd. That method requests a bid, builds a
 * DTBAdInterstitial from the winning bid info and reports the bidding result once the ad loads.
 * Later interstitial events are translated into rewarded-video impression callbacks, and show and
 * isAdReady depend on interstitialAd having been assigned.
 */
package com.anythink.network.amazon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.Map;
import java.util.UUID;

public class AmazonATRewardedVideoAdapter extends CustomRewardVideoAdapter {
    /**
     * Read from the "adslot_id" server key; an empty value stops the load before the SDK is
     * initialized.
     */
    String placementId;
    String payload;
    DTBAdInterstitial interstitialAd;
    static String TAG = AmazonATRewardedVideoAdapter.class.getSimpleName();
    /**
     * Set only by startBiddingRequest; when false, loadAmazonAd reports a failure instead of
     * requesting an ad.
     */
    boolean biddingRequested;

    @Override
    public void show(Activity activity) {
        // With no interstitial built yet, or after destory, the call does nothing.
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }


    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // The placement must be parsed first, because both the emptiness check and the later bid
        // request read the field.
        parseServerExtra(serverExtra);
        if (TextUtils.isEmpty(placementId)) {
            notifyATLoadFail("", "Amazon: placement_id is empty");
            return;
        }


        // Initialization may finish later, so the ad request runs only from onSuccess, and an init
        // failure is passed through as the load failure message.
        AmazonATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadAmazonAd(context);
            }

            @Override
            public void onFail(String message) {
                notifyATLoadFail("", message);
            }
        });
    }

    private void loadAmazonAd(final Context context) {
        if (biddingRequested) {
            DTBAdRequest loader = AmazonATInitManager.getInstance().createAdRequest();
            // The bid asks for a 320 by 480 video slot identified by the configured placement id.
            loader.setSizes(new DTBAdSize.DTBVideo(320, 480, placementId));
            loader.loadAd(new DTBAdCallback() {


                @Override
                public void onFailure(AdError adError) {
                    // The error code's enum constant name becomes the failure code string.
                    notifyATLoadFail(adError.getCode().name(), adError.getMessage());
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    /* dtbAdResponse contains the winning bid information. */
                    final String pricePoint = SDKUtilities.getPricePoint(dtbAdResponse);

                    /* Load the interstitial using the winning bid. */
                    String bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                    // The interstitial is stored before fetching so that show and isAdReady can
                    // reach it after the fetch completes.
                    interstitialAd = new DTBAdInterstitial(context, new DTBAdInterstitialListener() {
                        @Override
                        public void onAdLoaded(View view) {
                            // The reported price is 0.0 with a random UUID as token; Amazon's
                            // price point string travels separately as the result's extra.
                            ATBiddingResult result = ATBiddingResult.success(0.0, UUID.randomUUID().toString(), null, ATAdConst.CURRENCY.USD);
                            result.setExtra(pricePoint);
                            if (mBiddingListener != null) {
                                // No cached ad object is passed, so the adapter itself remains the
                                // holder of the loaded interstitial.
                                mBiddingListener.onC2SBiddingResultWithCache(result, null);
                            }
                        }

                        @Override
                        public void onAdFailed(View view) {
                            // A failed fetch after a successful bid is reported as a load failure
                            // with no code.
                            notifyATLoadFail("", "Amazon callback onAdFailed()");
                        }

                        @Override
                        public void onAdClicked(View view) {
                            if (mImpressionListener != null) {
                                mImpressionListener.onRewardedVideoAdPlayClicked();
                            }
                        }

                        @Override
                        public void onAdLeftApplication(View view) {

                        }

                        @Override
                        public void onAdOpen(View view) {

                        }

                        @Override
                        public void onAdClosed(View view) {
                            if (mImpressionListener != null) {
                                mImpressionListener.onRewardedVideoAdClosed();
                            }
                        }

                        @Override
                        public void onImpressionFired(View view) {
                            if (mImpressionListener != null) {
                                mImpressionListener.onRewardedVideoAdPlayStart();
                            }
                        }

                        @Override
                        public void onVideoCompleted(View view) {
                            // Completion first signals play end and then grants the reward, both
                            // from the same callback.
                            if (mImpressionListener != null) {
                                mImpressionListener.onRewardedVideoAdPlayEnd();
                            }
                            if (mImpressionListener != null) {
                                mImpressionListener.onReward();
                            }
                        }
                    });

                    // Fetching with the bid info is what later triggers onAdLoaded or onAdFailed
                    // above.
                    interstitialAd.fetchAd(bidInfo);
                }
            });
        } else {
            notifyATLoadFail("", "unsupported in this version");
        }
    }


    @Override
    public void destory() {
        // Dropping the reference makes isAdReady return false and show do nothing.
        interstitialAd = null;
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return AmazonATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return AmazonATInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean isAdReady() {
        // Readiness is judged only by whether an interstitial object exists.
        return interstitialAd != null;
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        biddingRequested = true;
        // Bidding reuses the normal load path; the flag set just before lets loadAmazonAd take the
        // bid branch.
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }

    private void parseServerExtra(Map<String, Object> serverExtra) {
        placementId = ATInitMediation.getStringFromMap(serverExtra, "adslot_id");
        // The "payload" server key is read here alongside the slot id.
        payload = ATInitMediation.getStringFromMap(serverExtra, "payload");
    }
}
