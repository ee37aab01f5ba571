// Stand-in for the Amazon ads SDK: a won bid for one slot.
package com.amazon.device.ads;

public class DTBAdResponse {
    final DTBAdSize size;

    DTBAdResponse(DTBAdSize size) {
        this.size = size;
    }
}
