/*
 * Adapts a Klevin splash ad to the mediation framework's splash adapter. Loading reads a position
 * id from the server settings, initializes the network SDK through the shared init manager, and
 * then requests one splash ad sized to the requested or screen dimensions. The loaded ad is kept
 * in a field that isAdReady checks. show connects that ad's interaction callbacks to the
 * impression listener before adding its view to the container, and destory releases it. Load
 * results go to mLoadListener, and display events go to mImpressionListener.
 */
package com.anythink.network.klevin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;

import java.util.Map;

public class KlevinATSplashAdapter extends CustomSplashAdapter {
    private long posId;
    SplashAd splashAd;
    boolean impressionReported = false;

    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        String placeId = ATInitMediation.getStringFromMap(serverExtra, "pos_id");
        // An empty or missing pos_id fails the load at once, without initializing the SDK.
        if (TextUtils.isEmpty(placeId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "PosId is empty!");
            }
            return;
        }
        try {
            // A non-numeric id leaves posId at its previous value, which is 0 for a new adapter,
            // and loading goes on with that value.
            posId = Long.parseLong(placeId);
        } catch (NumberFormatException e) {
        }
        // The splash request is only built once initialization reports success; an init failure is
        // forwarded as a load error with the init message.
        KlevinATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadSplashAd(context, localExtra);
            }

            @Override
            public void onFail(String errorMsg) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", errorMsg);
                }
            }
        });
    }

    private void loadSplashAd(Context context, Map<String, Object> localExtra) {
        Context applicationContext = context.getApplicationContext();
        // A missing or non-positive size falls back to the display size, so a width of 0 becomes
        // the screen width in pixels.
        int width = ATInitMediation.getIntFromMap(localExtra, "key_width", 0);
        int height = ATInitMediation.getIntFromMap(localExtra, "key_height", 0);
        if (width <= 0) {
            width = applicationContext.getResources().getDisplayMetrics().widthPixels;
        }
        if (height <= 0) {
            height = applicationContext.getResources().getDisplayMetrics().heightPixels;
        }
        SplashAdRequest.Builder builder = new SplashAdRequest.Builder();
        // The timeout comes from the inherited mFetchAdTimeout, and only one ad is requested.
        builder.setTimeOut(mFetchAdTimeout).setViewSize(width, height).setAdCount(1).setPosId(posId);
        SplashAd.load(builder.build(), new SplashAd.SplashAdLoadListener() {
            public void onAdLoadError(int code, String msg) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(String.valueOf(code), msg);
                }
            }

            public void onTimeOut() {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "onTimeout");
                }
            }

            public void onAdLoaded(SplashAd ad) {
                splashAd = ad;
                if (mLoadListener != null) {
                    // No BaseAd objects are passed on, because the ad itself is held in splashAd
                    // and displayed through show.
                    mLoadListener.onAdCacheLoaded(new BaseAd[0]);
                }
            }
        });
    }

    public boolean isAdReady() {
        if (splashAd == null || !splashAd.isValid()) {
            return false;
        }
        return true;
    }

    public void show(Activity activity, ViewGroup container) {
        // show dereferences splashAd, so it needs a prior successful load that isAdReady has
        // confirmed.
        this.splashAd.registerAdInteractionListener(new SplashAd.SplashAdListener() {
            public void onAdShow() {
                // impressionReported makes sure onSplashAdShow fires at most once per adapter,
                // even if the SDK repeats onAdShow.
                if (!impressionReported && mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                    impressionReported = true;
                }
            }

            public void onAdSkip() {
                // Skip, close and error each set their own mDismissType (2, 3 and 99) before
                // reporting the dismissal.
                mDismissType = 2;
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            public void onAdClick() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            public void onAdClosed() {
                mDismissType = 3;
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            public void onAdError(int code, String message) {
                mDismissType = 99;
                if (mImpressionListener != null) {
                    // The SDK error code and message are wrapped under code 4006, and the failure
                    // is followed by a dismiss callback.
                    mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", String.valueOf(code), message));
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onAdDetailClosed(int i) {

            }
        });
        container.addView(this.splashAd.getSplashView());
    }

    public String getNetworkName() {
        return KlevinATInitManager.getInstance().getNetworkName();
    }

    public void destory() {
        if (this.splashAd != null) {
            this.splashAd.destroy();
        }
        // Clearing the field makes isAdReady return false after destruction.
        splashAd = null;
    }

    public String getNetworkPlacementId() {
        // Reports the parsed position id, or "0" if it never parsed.
        return String.valueOf(posId);
    }

    public String getNetworkSDKVersion() {
        return KlevinATInitManager.getInstance().getNetworkVersion();
    }

}
