// Stand-in for the Klevin ads SDK: a self-rendered native ad, its assets built from its pos id.
package com.tencent.klevin.ads.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.klevin.ComplianceInfo;
import com.tencent.klevin.KlevinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAd {
    private final long posId;
    private boolean destroyed;

    private NativeAd(long posId) {
        this.posId = posId;
    }

    /**
     * This stub makes adCount ads locally from the pos id, with no server request; only a pos id
     * of 0 or less fails.
     */
    public static void load(final NativeAdRequest request, final NativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.posId <= 0) {
                listener.onAdLoadError(1, "invalid pos id " + request.posId);
                return;
            }
            List<NativeAd> ads = new ArrayList<>();
            for (int i = 0; i < request.adCount; i++) {
                ads.add(new NativeAd(request.posId));
            }
            listener.onAdLoaded(ads);
        });
    }

    /**
     * The play policy here and the mute setting below are ignored in this stub.
     */
    public void setAutoPlayPolicy(int policy) {
    }

    public void setMute(boolean mute) {
    }

    public String getTitle() {
        return "ad for " + posId;
    }

    public String getDescription() {
        return "description of " + posId;
    }

    public String getIconUrl() {
        return "icon of " + posId;
    }

    public List<String> getImageUrls() {
        return Collections.singletonList("image of " + posId);
    }

    public String getCallToAction() {
        return "download";
    }

    public ComplianceInfo getComplianceInfo() {
        return new ComplianceInfo("app " + posId);
    }

    /** The ad's media view (its video), on the context given at init. */
    public View getAdView() {
        TextView view = new TextView(KlevinManager.getContext());
        view.setText("video of " + posId);
        return view;
    }

    /** Reports the impression, and a click on each of the views. */
    public void registerAdInteractionViews(List<View> clickViews, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (!destroyed) {
                    listener.onAdClick(this);
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                listener.onAdShow(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public interface NativeAdLoadListener {
        void onAdLoadError(int code, String msg);

        void onAdLoaded(List<NativeAd> ads);
    }

    public interface AdInteractionListener {
        void onAdShow(NativeAd ad);

        void onAdClick(NativeAd ad);
    }
}
