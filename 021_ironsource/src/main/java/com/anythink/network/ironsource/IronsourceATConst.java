/*
 * Holds fixed values for the IronSource adapter: its network firm id and the SDK version string it
 * reports.
 */
package com.anythink.network.ironsource;

public class IronsourceATConst {

    public static final int NETWORK_FIRM_ID = 11;

    public static String getNetworkVersion() {
        return "7.7.0";
    }


    /*
    Debug mode
     */
    public static class DEBUGGER_CONFIG {
        /**
         * Debug IronSource adapter
         */
        public static final int Ironsource_NETWORK = NETWORK_FIRM_ID;
    }
}
