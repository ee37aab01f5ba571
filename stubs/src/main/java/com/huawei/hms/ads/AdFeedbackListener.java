// Stand-in for the Huawei ads SDK: the user's feedback on a shown ad.
package com.huawei.hms.ads;

public interface AdFeedbackListener {
    void onAdDisliked();

    void onAdLiked();

    void onAdFeedbackShowFailed();
}
