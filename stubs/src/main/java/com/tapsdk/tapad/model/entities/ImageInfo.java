// Stand-in for the Tap ads SDK: one image of a feed ad.
package com.tapsdk.tapad.model.entities;

public class ImageInfo {
    public String imageUrl;

    public ImageInfo(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
