/*
 * Wraps one SDK native ad as a CustomNativeAd. startLoadAd creates the NativeAd, routes load
 * results to loadCallback and clicks and impressions to the base notify methods, attaches a
 * combined bid token when there is one, and loads. After a successful load, fillAdData copies the
 * ad's content into the base fields and registerVideoCallback tracks the playing and pendingResume
 * flags that resumeVideo and pauseVideo consult. prepare and clear bind and unbind the rendered
 * view, and destroy detaches the video callbacks before destroying the SDK ad.
 */
package com.anythink.network.xiaomi;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.MediaView;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.AdListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.VideoController;
import com.zeus.gmc.sdk.mobileads.columbus.common.GetappsAppInfo;

import java.util.List;

public class XMATNativeAd extends CustomNativeAd {

    NativeAd nativeAd;
    Context context;
    MediaView mediaView;
    /**
     * pendingResume is set only by a reported pause and cleared once resumeVideo plays. playing
     * follows the load, start, resume, pause and end events.
     */
    boolean pendingResume = false;
    boolean playing = false;
    LoadCallbackListener loadCallback;

    /**
     * The context is kept so getAdMediaView can build a MediaView later.
     */
    public XMATNativeAd(Context context, LoadCallbackListener listener) {
        this.context = context;
        this.loadCallback = listener;
    }

    public void startLoadAd(Context context, String positionId, String payload, String bidToken) {
        nativeAd = new NativeAd(context, positionId);
        nativeAd.setAdEventListener(new AdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {

                // This checks the ad passed to the callback. fillAdData and registerVideoCallback
                // read the field assigned in startLoadAd.
                if (nativeAd != null && nativeAd.isAdLoaded()) {
                    fillAdData();
                    registerVideoCallback();
                    if (loadCallback != null) {
                        loadCallback.onSuccess(XMATNativeAd.this);
                    }
                } else {
                    if (loadCallback != null) {
                        loadCallback.onFail("", "xiaomi native onAdLoaded but can't PlayAd");
                    }
                }
            }

            @Override
            public void onAdError(NativeAdError nativeAdError) {
                if (loadCallback != null) {
                    loadCallback.onFail(String.valueOf(nativeAdError.getErrorCode()), nativeAdError.getErrorMessage());
                }
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                notifyAdClicked();
            }

            @Override
            public void onLoggingImpression(NativeAd nativeAd) {
                notifyAdImpression();
            }
        });
        // An empty combined token means there is no bid data, and the ad loads without setBid.
        String finalBidToken = XMATInitManager.buildBidToken(bidToken, payload);
        if (!TextUtils.isEmpty(finalBidToken)) {
            nativeAd.setBid(finalBidToken);
        }
        nativeAd.loadAd();
    }

    private void fillAdData() {
        if (nativeAd != null) {
            setIconImageUrl(nativeAd.getAdIconUrl());
            setTitle(nativeAd.getAdTitle());
            setDescriptionText(nativeAd.getAdBody());
            setCallToActionText(nativeAd.getAdCallToAction());
            setAdChoiceIconUrl(nativeAd.getAdChoiceImageUrl());
            double starRating = nativeAd.getAdStarRating();
            // A rating of zero or below is left unset.
            if (starRating > 0) {
                setStarRating(starRating);
            }

            // The source type is "1" for video ads and "2" otherwise.
            if (nativeAd.isVideoAd()) {
                mAdSourceType = "1";
            } else {
                mAdSourceType = "2";
            }

            setMainImageUrl(nativeAd.getAdCoverImageUrl());

            GetappsAppInfo appInfo = nativeAd.getGetappsAppInfo();
            // App info is optional and is wrapped only when the SDK supplies it.
            if (appInfo != null) {
                setAdAppInfo(new XMATAppInfo(appInfo));
            }
        }
    }

    private void registerVideoCallback() {
        // Non-video ads get no lifecycle callbacks, so playing and pendingResume stay false and
        // the pause and resume calls do nothing.
        if (nativeAd != null && nativeAd.isVideoAd()) {
            VideoController controller = nativeAd.getVideoController();
            if (controller != null) {
                controller.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoLoaded() {
                        playing = true;
                    }

                    @Override
                    public void onVideoStart() {
                        playing = true;
                        notifyAdVideoStart();
                    }

                    @Override
                    public void onVideoResume() {
                        playing = true;
                    }

                    // Recording the pause here means resumeVideo restarts only playback the SDK
                    // reported as paused.
                    @Override
                    public void onVideoPause() {
                        playing = false;
                        pendingResume = true;
                        notifyAdVideoPause();
                    }

                    @Override
                    public void onVideoError(int what, int extra) {
                        notifyAdVideoError("", "xiaomi video error:" + what + "," + extra);
                    }

                    @Override
                    public void onVideoEnd() {
                        playing = false;
                        notifyAdVideoEnd();
                    }
                });
            }
        }

    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    @Override
    public View getAdMediaView(Object... obj) {
        if (nativeAd != null) {
            // The view is built once and cached, and only for video ads. For other ads this
            // returns null.
            if (mediaView == null && nativeAd.isVideoAd()) {
                mediaView = new MediaView(context);
                mediaView.setNativeAd(nativeAd);
            }
        }
        return mediaView;
    }

    @Override
    public double getVideoDuration() {
        if (nativeAd != null) {
            VideoController videoController = nativeAd.getVideoController();
            if (videoController != null) {
                return videoController.getVideoDuration();
            }
        }
        // Without a video controller, the base class's duration is returned.
        return super.getVideoDuration();
    }

    @Override
    public void resumeVideo() {
        if (nativeAd != null) {
            VideoController videoController = nativeAd.getVideoController();
            // Both control permission and a recorded pause are required. For example, calling
            // resumeVideo before any onVideoPause does nothing.
            if (canControlVideo(videoController) && pendingResume) {
                videoController.play();
                pendingResume = false;
            }
        }
    }

    @Override
    public void pauseVideo() {
        if (nativeAd != null) {
            VideoController videoController = nativeAd.getVideoController();
            // Pausing is attempted only while the lifecycle callbacks report playback.
            if (canControlVideo(videoController) && playing) {
                videoController.pause();
            }
        }
    }

    @Override
    public void setVideoMute(boolean isMute) {
        if (nativeAd != null) {
            VideoController videoController = nativeAd.getVideoController();
            if (canControlVideo(videoController)) {
                // mute is called only when the requested state differs from the current one.
                if (videoController.isMute() != isMute) {
                    videoController.mute(isMute);
                }
            }
        }
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        if (nativeAd == null) {
            return;
        }
        // The click views come from the prepare info and are registered together with the root
        // view.
        List<View> clickViewList = nativePrepareInfo.getClickViewList();
        nativeAd.registerViewForInteraction(view, clickViewList);
    }

    @Override
    public void clear(View view) {
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeAd != null) {
            VideoController controller = nativeAd.getVideoController();
            if (controller != null) {
                // Removing the lifecycle callbacks stops late video events from reaching the
                // notify methods after destroy.
                controller.setVideoLifecycleCallbacks(null);
            }
            nativeAd.destroy();
        }
    }

    /**
     * Returns true only when a controller exists and the SDK allows it to control playback.
     */
    private static boolean canControlVideo(VideoController controller) {
        return (controller != null) && controller.isCanControlsVideoPlay();
    }

    /**
     * Receives the load result. onSuccess passes this wrapper after its fields are filled, and
     * onFail passes the SDK error code as a string, or "" for a load that cannot be played.
     */
    protected interface LoadCallbackListener {
        void onSuccess(CustomNativeAd customNativeAd);

        void onFail(String errorCode, String errorMessage);
    }


}
