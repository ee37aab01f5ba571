/*
 * Wraps a Mimo template ad that the SDK renders itself. The constructor builds a full-width,
 * wrap-content FrameLayout, which getAdMediaView hands to the host. prepare asks the TemplateAd to
 * draw into that container and forwards its show, click and dismiss callbacks. After a dismissal,
 * a shared flag suppresses any further click notifications.
 */
package com.anythink.network.mimo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.miui.zeus.mimo.sdk.TemplateAd;

public class MimoATNativeExpressAd extends CustomNativeAd {

    private Context applicationContext;
    private TemplateAd templateAd;

    private FrameLayout mediaContainer;
    private boolean dismissed = false;

    protected MimoATNativeExpressAd(Context context,TemplateAd templateAd) {
        applicationContext = context.getApplicationContext();
        this.templateAd = templateAd;
        // The container is built from the passed context, not the application context, and the
        // same instance is returned by every getAdMediaView call.
        mediaContainer = new FrameLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mediaContainer.setLayoutParams(layoutParams);
        dismissed = false;
    }
    @Override
    public View getAdMediaView(Object... object) {
        return mediaContainer;
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        // The view argument is ignored. The ad is drawn into mediaContainer, so it appears
        // wherever the host attached the view returned by getAdMediaView.
        templateAd.show(mediaContainer, new TemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdShow() {
                notifyAdImpression();
            }

            @Override
            public void onAdClick() {
                if(!dismissed){
                    notifyAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                // A dismissal is reported as a dislike click, and the flag set here stops any
                // later click from being counted.
                dismissed = true;
                notifyAdDislikeClick();
            }

            @Override
            public void onAdRenderFailed(int code, String message) {

            }
        });
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }
}
