// Stand-in for the Tap ads SDK: one ad request, for a space id and an optional user id.
package com.tapsdk.tapad;

public class AdRequest {
    final long spaceId;
    final String userId;

    public AdRequest(long spaceId, String userId) {
        this.spaceId = spaceId;
        this.userId = userId;
    }
}
