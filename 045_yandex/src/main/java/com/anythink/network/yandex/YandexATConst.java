/*
 * Holds the network id and the local-extra key names that callers use to steer native preferable
 * size and banner sticky width.
 */
package com.anythink.network.yandex;

public class YandexATConst {
    public static final int NETWORK_FIRM_ID = 34;

    public static final String PREFERABLE_WIDTH_KEY = "preferable_width";
    public static final String PREFERABLE_HEIGHT_KEY = "preferable_height";
    public static final String BANNER_STICKY_WIDTH_KEY = "banner_sticky_width";

    public static class DEBUGGER_CONFIG {
        public static final int YANDEX_NETWORK = NETWORK_FIRM_ID; //Yandex Ads
    }
}
