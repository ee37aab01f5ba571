// Stand-in for the Mimo ads SDK: a rewarded video shown over the activity as a clickable view with a "skip" button on top;
// it plays for one second, then rewards and closes, unless the skip button is clicked first.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class RewardVideoAd {
    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String msg);
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdClick();

        void onAdDismissed();

        void onAdFailed(String msg);

        void onVideoStart();

        void onVideoPause();

        void onVideoSkip();

        void onVideoComplete();

        void onPicAdEnd();

        void onReward();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public void loadAd(String unitId, RewardVideoLoadListener listener) {
        handler.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onAdLoadFailed(-1, "empty unit id");
                return;
            }
            loaded = true;
            listener.onAdRequestSuccess();
            listener.onAdLoadSuccess();
        });
    }

    public void showAd(Activity activity, RewardVideoInteractionListener listener) {
        if (!loaded) {
            listener.onAdFailed("no ad loaded");
            return;
        }
        loaded = false;
        View video = new View(activity);
        video.setOnClickListener(v -> listener.onAdClick());
        TextView skip = new TextView(activity);
        skip.setText("skip");
        Runnable end = () -> {
            ((ViewGroup) skip.getParent()).removeView(skip);
            ((ViewGroup) video.getParent()).removeView(video);
            listener.onVideoComplete();
            listener.onReward();
            listener.onAdDismissed();
        };
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(end);
            ((ViewGroup) skip.getParent()).removeView(skip);
            ((ViewGroup) video.getParent()).removeView(video);
            listener.onVideoSkip();
            listener.onAdDismissed();
        });
        activity.addContentView(video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.addContentView(skip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listener.onAdPresent();
        listener.onVideoStart();
        // The ad ends one second after it is shown, whatever it holds, where a real rewarded video
        // runs for the length of the served video before it rewards.
        handler.postDelayed(end, 1000);
    }

    public void recycle() {
        loaded = false;
    }
}
