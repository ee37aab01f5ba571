// Stand-in for the Mintegral ads SDK: an interstitial for one unit id; a show puts a clickable view on the
// Activity it was made with, plays it through and closes a second later.
package com.mbridge.msdk.newinterstitial.out;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String unitId;
    private NewInterstitialListener listener;
    private boolean ready;

    public MBNewInterstitialHandler(Context context, String appId, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        loadFor(unitId);
    }

    /**
     * Nothing is fetched. Any non-empty unit id or bid payload is ready on the next main-looper
     * turn.
     */
    void loadFor(String request) {
        handler.post(() -> {
            if (TextUtils.isEmpty(request)) {
                listener.onResourceLoadFail(new MBridgeIds(), "empty request");
                return;
            }
            ready = true;
            listener.onLoadCampaignSuccess(new MBridgeIds());
            listener.onResourceLoadSuccess(new MBridgeIds());
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        handler.post(() -> {
            if (!ready) {
                listener.onShowFail(new MBridgeIds(), "no ad ready");
                return;
            }
            ready = false;
            // A view over the Activity stands in for Mintegral's own ad screen. A context that is
            // not an Activity gets no view, yet the events still fire.
            View clickView = new View(context);
            clickView.setOnClickListener(v -> listener.onAdClicked(new MBridgeIds()));
            if (context instanceof Activity) {
                ((Activity) context).addContentView(clickView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            listener.onAdShow(new MBridgeIds());
            handler.postDelayed(() -> {
                if (clickView.getParent() != null) {
                    ((ViewGroup) clickView.getParent()).removeView(clickView);
                }
                listener.onVideoComplete(new MBridgeIds());
                listener.onAdClose(new MBridgeIds(), new RewardInfo());
            }, 1000);
        });
    }
}
