// Stand-in for the Tap ads SDK: a cached rewarded video; show answers shown, complete, reward, then closed.
package com.tapsdk.tapad;

import android.app.Activity;

import java.util.Map;

public class TapRewardVideoAd {
    final AdRequest request;
    private RewardAdInteractionListener listener;
    private boolean disposed;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onSkippedVideo();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
    }

    TapRewardVideoAd(AdRequest request) {
        this.request = request;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return TapBannerAd.mediaExtraInfo(request);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (disposed || listener == null) {
            return;
        }
        RewardAdInteractionListener l = listener;
        // All events fire in one post with no playback time, unlike the Tap SDK, where they follow
        // the video as it plays.
        TapAdNative.post(() -> {
            l.onAdShow();
            l.onVideoComplete();
            l.onRewardVerify(true, 1, "reward for " + request.spaceId, 0, "");
            l.onAdClose();
        });
    }

    public void dispose() {
        disposed = true;
    }
}
