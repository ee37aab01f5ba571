// Stand-in for the Klevin ads SDK: the size, in dp, at which a template ad renders (height 0 = auto).
package com.tencent.klevin.ads.ad;

public class AdSize {
    final float widthDp;
    final float heightDp;

    public AdSize(float widthDp, float heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
