/*
 * Holds the Mimo network's constants: its firm id, the two unit_type values that MimoATAdapter
 * switches on, and the SDK version string the adapters report.
 */
package com.anythink.network.mimo;

public class MimoATConst {

    /**
     * Mimo 的firm id：49
     */
    public static final int NETWORK_FIRM_ID = 49;

    /**
     * 原生自渲染广告 类型：2
     */
    public static final int NATIVE_TYPE_SELF_RENDERING = 2;

    /**
     * 原生模版渲染广告 类型： 1
     */
    public static final int NATIVE_TYPE_NATIVE_EXPRESS = 1;

    public static class DEBUGGER_CONFIG  {
        /**
         * Mimo 的firm id：49
         */
        public static final int Mimo_NETWORK = 49;

    }

    public static String getNetworkVersion() {
        return "5.2.5";
    }
}
