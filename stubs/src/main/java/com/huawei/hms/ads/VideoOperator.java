// Stand-in for the Huawei ads SDK: the video of a native ad; once the ad is shown it starts, and it ends a moment later.
package com.huawei.hms.ads;

import android.os.Handler;
import android.os.Looper;

public class VideoOperator {
    static final long DURATION_MS = 50;

    private final boolean video;
    VideoLifecycleListener listener;

    public VideoOperator(boolean video) {
        this.video = video;
    }

    public boolean hasVideo() {
        return video;
    }

    public void setVideoLifecycleListener(VideoLifecycleListener listener) {
        this.listener = listener;
    }

    /** Plays the video of a shown ad through the listener that the code set. */
    public void play() {
        if (video && listener != null) {
            listener.onVideoStart();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (listener != null) {
                    listener.onVideoEnd();
                }
            }, DURATION_MS);
        }
    }

    public interface VideoLifecycleListener {
        void onVideoStart();

        void onVideoPlay();

        void onVideoPause();

        void onVideoEnd();

        void onVideoMute(boolean isMute);
    }
}
