// Stand-in for the mediation host SDK: the base of rewarded-video adapters.
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

import java.lang.ref.WeakReference;

public abstract class CustomRewardVideoAdapter extends ATBaseAdAdapter {
    public CustomRewardedVideoEventListener mImpressionListener;
    protected String mUserId;
    protected String mUserData;
    protected WeakReference<Activity> mActivityRef = new WeakReference<>(null);

    public abstract void show(Activity activity);
}
