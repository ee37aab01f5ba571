// Stand-in for the IronSource SDK: demand-only init, bidding data, and the load and show of demand-only
// banners, interstitials and rewarded videos by instance id, answering on the main looper. A full-screen
// show puts a clickable view on the Activity the instance was loaded with and closes a second later.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IronSource {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static String appKey;
    private static boolean consent;
    private static String userId;
    private static String dynamicUserId;
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyRewardedVideos = new HashSet<>();
    private static final Map<String, ISDemandOnlyBannerLayout> banners = new HashMap<>();
    private static final Map<String, Activity> loadedWith = new HashMap<>();

    /**
     * Only the app key is kept here. The IronSource SDK also starts its own setup, which nothing
     * here does, so any non-empty key counts as initialised.
     */
    public static void initISDemandOnly(Context context, String appKey) {
        IronSource.appKey = appKey;
    }

    /** Empty until the SDK is initialised. */
    public static String getISDemandOnlyBiddingData(Context context) {
        // Gives a readable string built from the app key rather than the SDK's encoded token. An
        // empty or null key gives null.
        return TextUtils.isEmpty(appKey) ? null : "bidding data for " + appKey;
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
        Log.i("IronSource", "consent " + consent);
    }

    public static void setUserId(String userId) {
        IronSource.userId = userId;
        Log.i("IronSource", "user id " + userId);
    }

    public static void setDynamicUserId(String userId) {
        dynamicUserId = userId;
        Log.i("IronSource", "dynamic user id " + userId);
    }

    /**
     * The lifecycle calls do nothing here, unlike the IronSource SDK, which uses them to follow
     * the foreground Activity.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /**
     * Empty here, where the SDK drops the rewarded-video server parameters it holds.
     */
    public static void clearRewardedVideoServerParameters() {
    }

    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        return new ISDemandOnlyBannerLayout(activity, size);
    }

    public static void loadISDemandOnlyBanner(Activity activity, final ISDemandOnlyBannerLayout layout, final String instanceId) {
        HANDLER.post(() -> {
            if (TextUtils.isEmpty(instanceId)) {
                layout.getBannerDemandOnlyListener().onBannerAdLoadFailed(instanceId, new IronSourceError(1, "instance id is empty"));
                return;
            }
            banners.put(instanceId, layout);
            layout.show(instanceId);
        });
    }

    public static void destroyISDemandOnlyBanner(String instanceId) {
        ISDemandOnlyBannerLayout layout = banners.remove(instanceId);
        if (layout != null) {
            layout.destroy();
        }
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /** Loads an instance. */
    public static void loadISDemandOnlyInterstitial(Activity activity, final String instanceId, String adm) {
        // No ad is fetched and adm is ignored. Any non-empty instance id becomes ready on the next
        // main-looper turn.
        loadedWith.put("interstitial " + instanceId, activity);
        HANDLER.post(() -> {
            if (TextUtils.isEmpty(instanceId)) {
                interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(1, "instance id is empty"));
                return;
            }
            readyInterstitials.add(instanceId);
            interstitialListener.onInterstitialAdReady(instanceId);
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        // A transparent view over the Activity given at load stands in for the SDK's own
        // full-screen ad. The ad closes by itself after 1000 ms.
        final boolean ready = readyInterstitials.remove(instanceId);
        HANDLER.post(() -> {
            if (!ready) {
                interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(2, "instance " + instanceId + " is not loaded"));
                return;
            }
            View clickView = showOn(loadedWith.remove("interstitial " + instanceId),
                    v -> interstitialListener.onInterstitialAdClicked(instanceId));
            interstitialListener.onInterstitialAdOpened(instanceId);
            HANDLER.postDelayed(() -> {
                remove(clickView);
                interstitialListener.onInterstitialAdClosed(instanceId);
            }, 1000);
        });
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, final String instanceId, String adm) {
        loadedWith.put("rewarded " + instanceId, activity);
        HANDLER.post(() -> {
            if (TextUtils.isEmpty(instanceId)) {
                rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(1, "instance id is empty"));
                return;
            }
            readyRewardedVideos.add(instanceId);
            rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyRewardedVideos.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        final boolean ready = readyRewardedVideos.remove(instanceId);
        HANDLER.post(() -> {
            if (!ready) {
                rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(2, "instance " + instanceId + " is not loaded"));
                return;
            }
            View clickView = showOn(loadedWith.remove("rewarded " + instanceId),
                    v -> rewardedVideoListener.onRewardedVideoAdClicked(instanceId));
            rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
            HANDLER.postDelayed(() -> {
                remove(clickView);
                rewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
                rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
            }, 1000);
        });
    }

    /** A full-screen view on the activity for the ad's clicks; none without an activity. */
    private static View showOn(Activity activity, View.OnClickListener click) {
        if (activity == null) {
            return null;
        }
        View view = new View(activity);
        view.setOnClickListener(click);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
