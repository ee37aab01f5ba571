// Stand-in for the IronSource SDK: the view of a demand-only banner; shown once attached, clicks reach its listener.
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.ISBannerSize;

public class ISDemandOnlyBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private ISDemandOnlyBannerListener listener;
    private String instanceId;

    public ISDemandOnlyBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        this.listener = listener;
    }

    public ISDemandOnlyBannerListener getBannerDemandOnlyListener() {
        return listener;
    }

    /** Called by the SDK when the instance has loaded into this layout. */
    public void show(final String instanceId) {
        this.instanceId = instanceId;
        TextView text = new TextView(getContext());
        text.setText("banner " + size + " for " + instanceId);
        addView(text);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onBannerAdClicked(instanceId);
            }
        });
        listener.onBannerAdLoaded(instanceId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (instanceId != null && listener != null) {
            listener.onBannerAdShown(instanceId);
        }
    }

    /** Called by the SDK when the instance is destroyed. */
    public void destroy() {
        listener = null;
        instanceId = null;
        removeAllViews();
    }
}
