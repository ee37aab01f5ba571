/*
 * Holds the fixed ids and extra-map keys that identify and configure the Huawei network in this
 * module, with nested groups for reward extras, debug ad types and currency codes.
 */
package com.anythink.network.huawei;

public class HuaweiATConst {

    /**
     * 华为网络模块的变现方FirmID
     */
    public static final int NETWORK_FIRM_ID = 39;

    /**
     * 自定义dislike的请求参数key
     */
    public static final String CUSTOM_DISLIKE = "huawei_request_custom_dislike";

    /**
     * 华为开屏广告方向的key
     */
    public static final String HUAWEI_SPLASH_ORIENTATION = "huawei_splash_orientation";
    /**
     * These are the values stored under the HUAWEI_SPLASH_ORIENTATION key.
     */
    public static final int HUAWEI_ORIENTATION_PORTRAIT = 1;
    public static final int HUAWEI_ORIENTATION_LANDSCAPE = 2;

    /**
     * 激励视频奖励相关的key
     */
    public static class REWARD_EXTRA {
        /**
         * Keys under which the reward amount and reward name are passed as extras.
         */
        public static final String REWARD_EXTRA_KEY_REWARD_AMOUNT = "huawei_reward_amount";
        public static final String REWARD_EXTRA_KEY_REWARD_NAME = "huawei_reward_name";
    }

    /**
     * 调试用的常量
     */
    public static class DEBUGGER_CONFIG {
        /**
         * This has the same value as NETWORK_FIRM_ID.
         */
        public static final int Huawei_NETWORK = 39;

        /**
         * Type ids restart at 1 for each ad format, so a value only has meaning together with its
         * format. The native video and image ids match the source types "1" and "2" that
         * HuaweiATExpressAd sets.
         */
        public static final int Huawei_NATIVE_VIDEO = 1;
        public static final int Huawei_NATIVE_IMAGE = 2;
        public static final int Huawei_NATIVE_BIG_IMAGE = 3;

        public static final int Huawei_INTERSTITIAL_IMAGE = 1;
        public static final int Huawei_INTERSTITIAL_VIDEO = 2;

        public static final int Huawei_SPLASH_IMAGE = 1;
        public static final int Huawei_SPLASH_VIDEO = 2;
    }

    public static class CURRENCY {
        /**
         * The renminbi is given by its ISO 4217 code.
         */
        public static final String RMB = "CNY";
        public static final String USD = "USD";
    }
}
