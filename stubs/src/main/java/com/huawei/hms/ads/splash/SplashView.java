// Stand-in for the Huawei ads SDK: a splash view. It loads for an ad id, shows once attached, reports clicks
// on itself and dismisses itself after its display time. A bid's price is 1.00 to 9.75 CNY
// in quarters (exact in a Float), from the ad id's hash.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingInfo;

public class SplashView extends FrameLayout {
    static final long DISPLAY_TIME_MS = 2000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdDisplayListener displayListener;
    private SplashAdLoadListener loadListener;
    private BiddingInfo biddingInfo;
    private boolean loaded;
    private final Runnable dismiss = () -> {
        if (loadListener != null) {
            loadListener.onAdDismissed();
        }
    };

    public SplashView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (loaded && displayListener != null) {
                displayListener.onAdClick();
            }
        });
    }

    /**
     * The setting is ignored here, while the real SDK applies it to the splash's audio.
     */
    public void setAudioFocusType(int audioFocusType) {
    }

    public void setAdDisplayListener(SplashAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void setSplashLoadListener(SplashAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * The listener is dropped here, unlike the real SDK, which reports ad events to it.
     */
    public void setAdListener(AdListener adListener) {
    }

    public void load(final String adId, int orientation, final AdParam adParam, SplashAdLoadListener listener) {
        this.loadListener = listener;
        handler.post(() -> {
            if (TextUtils.isEmpty(adId)) {
                listener.onAdFailedToLoad(1);
                return;
            }
            loaded = true;
            if (adParam != null && adParam.isBidding()) {
                // The bid here comes from the ad id's hash rather than from the real SDK's
                // auction.
                biddingInfo = new BiddingInfo((4 + Math.floorMod(adId.hashCode(), 36)) / 4f, "CNY", "http://localhost/win?slot=" + adId
                        + "&price=SECOND_PRICE&cur=AUCTION_CURRENCY", "http://localhost/loss?slot=" + adId
                        + "&price=AUCTION_PRICE&reason=AUCTION_LOSS&cur=AUCTION_CURRENCY&cp=AUCTION_CP_ID");
            }
            TextView text = new TextView(getContext());
            text.setText("splash for " + adId);
            addView(text);
            listener.onAdLoaded();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            if (displayListener != null) {
                displayListener.onAdShowed();
            }
            handler.postDelayed(dismiss, DISPLAY_TIME_MS);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public BiddingInfo getBiddingInfo() {
        return biddingInfo;
    }

    public void pauseView() {
        handler.removeCallbacks(dismiss);
    }

    public void destroyView() {
        loaded = false;
        handler.removeCallbacks(dismiss);
    }

    public interface SplashAdLoadListener {
        void onAdLoaded();

        void onAdFailedToLoad(int errorCode);

        void onAdDismissed();
    }
}
