// Stand-in for the TaurusX ads SDK: the view a native ad's media goes into.
package com.taurusx.tax.api;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
