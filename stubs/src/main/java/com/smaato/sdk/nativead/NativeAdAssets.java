// Stand-in for the Smaato ads SDK: a native ad's assets, built from its ad space id.
package com.smaato.sdk.nativead;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class NativeAdAssets {
    private final String adSpaceId;

    NativeAdAssets(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public String title() {
        return "ad for " + adSpaceId;
    }

    public String text() {
        return "text of the ad for " + adSpaceId;
    }

    public String cta() {
        return "Open";
    }

    /**
     * A fixed 64 by 64 size and an address built from the id, unlike real assets, which come from
     * the served ad.
     */
    public Image icon() {
        return new Image(Uri.parse("https://ads.invalid/" + adSpaceId + "/icon.png"), 64, 64);
    }

    public List<Image> images() {
        return Collections.singletonList(new Image(Uri.parse("https://ads.invalid/" + adSpaceId + "/image.png"), 1200, 628));
    }

    public static class Image {
        private final Uri uri;
        private final int width;
        private final int height;

        Image(Uri uri, int width, int height) {
            this.uri = uri;
            this.width = width;
            this.height = height;
        }

        public Uri uri() {
            return uri;
        }

        public int width() {
            return width;
        }

        public int height() {
            return height;
        }
    }
}
