// Stand-in for the Xiaomi ads SDK: a native ad's video; it plays for a short plain time, pause and play answer through the callbacks.
package com.zeus.gmc.sdk.mobileads.columbus.ad.nativead;

import android.os.Handler;
import android.os.Looper;

public class VideoController {
    static final long DURATION_MS = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = this::end;
    private VideoLifecycleCallbacks callbacks;
    private boolean mute;

    public interface VideoLifecycleCallbacks {
        void onVideoLoaded();

        void onVideoStart();

        void onVideoResume();

        void onVideoPause();

        void onVideoError(int what, int extra);

        void onVideoEnd();
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
        if (callbacks == null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void start() {
        handler.post(() -> {
            if (callbacks != null) {
                callbacks.onVideoLoaded();
                callbacks.onVideoStart();
                handler.postDelayed(end, DURATION_MS);
            }
        });
    }

    private void end() {
        if (callbacks != null) {
            callbacks.onVideoEnd();
        }
    }

    public long getVideoDuration() {
        return DURATION_MS;
    }

    public void play() {
        if (callbacks != null) {
            callbacks.onVideoResume();
            handler.postDelayed(end, DURATION_MS);
        }
    }

    public void pause() {
        handler.removeCallbacks(end);
        if (callbacks != null) {
            callbacks.onVideoPause();
        }
    }

    public boolean isMute() {
        return mute;
    }

    public void mute(boolean mute) {
        this.mute = mute;
    }

    public boolean isCanControlsVideoPlay() {
        return true;
    }
}
