// Stand-in for the Smaato ads SDK: the views a native ad is rendered into.
package com.smaato.sdk.nativead;

import android.view.View;
import android.widget.TextView;

public interface NativeAdView {
    TextView titleView();

    TextView textView();

    TextView sponsoredView();

    TextView ctaView();

    View iconView();

    View mediaView();

    View richMediaView();

    View videoView();

    View ratingView();

    View privacyView();
}
