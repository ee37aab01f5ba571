// Stand-in for the Huawei ads SDK: the video of a native ad (the plain ads here carry none).
package com.huawei.hms.ads;

public class VideoOperator {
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

    public interface VideoLifecycleListener {
        void onVideoStart();

        void onVideoPlay();

        void onVideoPause();

        void onVideoEnd();

        void onVideoMute(boolean isMute);
    }
}
