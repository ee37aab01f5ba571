/*
 * Wraps one Tap feed ad as a framework native ad. The constructor copies the title, description,
 * icon, rating, main image, source type and compliance info into the base fields. getAdMediaView
 * builds a container for video ads, and prepare registers the host views for clicks, tracks the
 * download state to relabel the call-to-action view, and places the SDK's ad view in that
 * container. Pause and resume calls, and the container's visibility hooks, all go to the shared
 * TapAdNative, and destroy drops the references.
 */
package com.anythink.network.tap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.china.api.CustomAdapterDownloadListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.tapsdk.tapad.ComplianceInfo;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAppDownloadListener;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.model.entities.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class TapATNativeAd extends CustomNativeAd {
    private static final int DEFAULT_PRICE = 100;
    /**
     * Held as the application context so the ad keeps no Activity. destroy clears it, and after
     * that getAdMediaView builds no container.
     */
    private Context context;
    /**
     * Created lazily by getAdMediaView for video ads and filled by prepare with the SDK's ad view.
     */
    private FrameLayout mediaContainer;

    private TapFeedAd feedAd;
    private TapAdNative adNative;
    /**
     * The download listener in prepare sets it: 0 idle, 1 downloading, 2 complete, 3 installed, -1
     * error. getCtaText picks the label from it.
     */
    private int downloadState;
    private int downloadProgress;
    private View adView;
    private View ctaView;

    /**
     * Static, so it switches automatic pause and resume for the media containers of every instance
     * at once.
     */
    public static boolean isAutoControlVideo = true;

    public TapATNativeAd(Context context, TapFeedAd feedAd, TapAdNative adNative) {
        this.context = context.getApplicationContext();
        this.feedAd = feedAd;
        this.adNative = adNative;
        // Runs in the constructor, so the call-to-action text is set while downloadState is still
        // 0 and shows the idle label.
        fillAdFields();
    }

    private void fillAdFields() {
        if (feedAd == null) {
            return;
        }
        setIconImageUrl(feedAd.getIconUrl());
        setTitle(feedAd.getTitle());
        setDescriptionText(feedAd.getDescription());
        setStarRating(feedAd.getScore());
        setCallToActionText(getCtaText());

        // image mode 1 is a plain image, 2 is a video
        int imageMode = feedAd.getImageMode();
        if (imageMode == 1){
            // Source type is the reverse of the image mode: mode 1 gives "2" and mode 2 gives "1".
            // Any other mode leaves the field unchanged.
            mAdSourceType = "2";
        } else if (imageMode == 2){
            mAdSourceType = "1";
        }

        List<ImageInfo> imageInfoList = feedAd.getImageInfoList();
        // Only the first image becomes the main image; a null or empty list leaves it unset.
        if (imageInfoList != null && imageInfoList.size() > 0){
            setMainImageUrl(imageInfoList.get(0).imageUrl);
        }

        ComplianceInfo complianceInfo = feedAd.getComplianceInfo();
        if (complianceInfo != null){
            setAdAppInfo(new TapATAdAppInfo(complianceInfo));
        }
    }

    @Override
    public View getAdMediaView(Object... objects) {
        // Built once, so later calls return the same container. An image ad or a null context gets
        // null back.
        if (mediaContainer == null && feedAd != null) {
            int imageMode = feedAd.getImageMode();
            if (imageMode == 2){
                if (context != null){
                    mediaContainer = new FrameLayout(context) {
                        @Override
                        protected void onWindowVisibilityChanged(int visibility) {
                            // While isAutoControlVideo is on, becoming visible resumes the loader
                            // and any other visibility pauses it.
                            if (adNative != null && isAutoControlVideo){
                                if (visibility == View.VISIBLE){
                                    adNative.resume();
                                } else {
                                    adNative.pause();
                                }
                            }
                        }

                        @Override
                        protected void onDetachedFromWindow() {
                            super.onDetachedFromWindow();
                            if (adNative != null && isAutoControlVideo){
                                adNative.pause();
                            }
                        }
                    };
                }
            }
        }
        return mediaContainer;
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        if (feedAd == null){
            return;
        }
        ctaView = nativePrepareInfo.getCtaView();
        // Each download event updates downloadState and relabels ctaView if it is a TextView.
        // Every event except onIdle also forwards to mDownloadListener when it is a
        // CustomAdapterDownloadListener, passing the ad title.
        feedAd.setDownloadListener(new TapAppDownloadListener() {
            @Override
            public void onIdle() {
                downloadState = 0;
                updateCtaText(ctaView);
            }

            @Override
            public void onDownloadStart() {
                downloadState = 1;
                updateCtaText(ctaView);
                if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                    ((CustomAdapterDownloadListener) mDownloadListener).onDownloadStart(100L, 0L, "", getTitle());
                }
            }

            @Override
            public void onUpdateDownloadProgress(int progress) {
                downloadState = 1;
                updateCtaText(ctaView);
                downloadProgress = progress;
                // Reports a fixed total of 100 with the latest progress, e.g. progress 40 is sent
                // as 40 of 100.
                if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                    ((CustomAdapterDownloadListener) mDownloadListener).onDownloadUpdate(100L, downloadProgress, "", getTitle());
                }
            }

            @Override
            public void onDownloadError() {
                // The error report reuses the last progress value, so a failure at 40 reports 40.
                downloadState = -1;
                updateCtaText(ctaView);
                if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                    ((CustomAdapterDownloadListener) mDownloadListener).onDownloadFail(100L, downloadProgress, "", getTitle());
                }
            }

            @Override
            public void onDownloadComplete() {
                downloadState = 2;
                updateCtaText(ctaView);
                if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                    ((CustomAdapterDownloadListener) mDownloadListener).onDownloadFinish(100L, "", getTitle());
                }
            }

            @Override
            public void onInstalled() {
                downloadState = 3;
                updateCtaText(ctaView);
                if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                    ((CustomAdapterDownloadListener) mDownloadListener).onInstalled("", getTitle());
                }
            }
        });
        ViewGroup container = null;
        // Interactions are registered on the view itself if it is a ViewGroup, otherwise on its
        // parent. A plain view with no parent leaves the container null.
        if (view instanceof ViewGroup){
            container = (ViewGroup) view;
        } else if(view.getParent() != null) {
            container = (ViewGroup) view.getParent();
        }
        List<View> clickViews = nativePrepareInfo.getClickViewList();
        List<View> creativeViews = new ArrayList<>();
        List<View> privacyViews = new ArrayList<>();
        List<View> permissionViews = new ArrayList<>();

        // Creative, privacy and permission click lists exist only on the extended prepare info;
        // otherwise all three are passed as empty lists.
        if (nativePrepareInfo instanceof ATNativePrepareExInfo){
            ATNativePrepareExInfo ex = (ATNativePrepareExInfo)  nativePrepareInfo;
            List<View> creativeClickViewList = ex.getCreativeClickViewList();
            List<View> privacyClickViewList = ex.getPrivacyClickViewList();
            List<View> permissionClickViewList = ex.getPermissionClickViewList();
            if (creativeClickViewList != null && creativeClickViewList.size() > 0){
                creativeViews.addAll(creativeClickViewList);
            }
            if (privacyClickViewList != null && privacyClickViewList.size() >0){
                privacyViews.addAll(privacyClickViewList);
            }
            if (permissionClickViewList != null && permissionClickViewList.size() >0){
                permissionViews.addAll(permissionClickViewList);
            }
        }
        feedAd.registerViewForInteraction(container, clickViews, creativeViews, privacyViews, permissionViews, new TapFeedAd.AdInteractionListener() {
            @Override
            public void onAdShow(TapFeedAd tapFeedAd) {
                notifyAdImpression();
            }

            @Override
            public void onAdClicked(View view, TapFeedAd tapFeedAd) {
                notifyAdClicked();
            }

            @Override
            public void onAdCreativeClick(View view, TapFeedAd tapFeedAd) {
                // Creative clicks go through the same notifyAdClicked as ordinary clicks.
                notifyAdClicked();
            }
        });

        // Has effect only if getAdMediaView ran before prepare, since that is where the container
        // is made. The ad view is first detached from any old parent, because Android refuses to
        // add a view that already has a parent.
        if (mediaContainer != null && feedAd != null) {
            mediaContainer.removeAllViews();
            adView = feedAd.getAdView();
            if (adView == null){
                return;
            }
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            mediaContainer.addView(adView);
        }
    }

    @Override
    public void onResume() {
        if (adNative != null){
            adNative.resume();
        }
    }

    @Override
    public void onPause() {
        if (adNative != null){
            adNative.pause();
        }
    }

    @Override
    public void resumeVideo() {
        if (adNative != null){
            adNative.resume();
        }
    }

    @Override
    public void pauseVideo() {
        if (adNative != null){
            adNative.pause();
        }
    }

    @Override
    public void destroy() {
        // Pauses the loader and drops the ad, views and context, so later prepare and
        // getAdMediaView calls return without work.
        super.destroy();
        if (adNative != null){
            adNative.pause();
        }
        feedAd = null;
        adView = null;
        mediaContainer = null;
        context = null;
        ctaView = null;
    }

    @Override
    public boolean supportSetPermissionClickViewList(){
        // Both support flags return true, which matches prepare's use of the permission and
        // privacy lists from ATNativePrepareExInfo.
        return true;
    }

    @Override
    public boolean supportSetPrivacyClickViewList(){
        return true;
    }

    private String getCtaText(){
        String text;
        // Maps downloadState to a label; 0 and any unknown state fall to the default idle label.
        switch (downloadState){
            case 1:
                text = "下载中";
                break;
            case 2:
                text = "安装";
                break;
            case 3:
                text = "打开";
                break;
            case -1:
                text = "重新下载";
                break;
            default:
                text = "立即下载";
        }
        return text;
    }
    private void updateCtaText(View v){
        if (v instanceof TextView){
            ((TextView)v).setText(getCtaText());
        }
    }
}
