// Stand-in for the mediation host SDK: the base of splash adapters.
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {
    public CustomSplashEventListener mImpressionListener;
    protected int mFetchAdTimeout = 5000;

    public abstract void show(Activity activity, ViewGroup container);
}
