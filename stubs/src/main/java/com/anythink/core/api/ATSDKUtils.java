// Stand-in for the mediation host SDK: unit helpers.
package com.anythink.core.api;

import android.content.Context;

public class ATSDKUtils {
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
