/*
 * Holds the network firm id 51, also exposed through DEBUGGER_CONFIG, and extra-map keys;
 * KlevinATAdapter reads AD_HEIGHT for the express height.
 */
package com.anythink.network.klevin;

public class KlevinATConst {

    public static final int NETWORK_FIRM_ID = 51;

    public static class DEBUGGER_CONFIG {
        public static final int Klevin_NETWORK = KlevinATConst.NETWORK_FIRM_ID;
    }


    public static final String REWARD_TIME = "klevinreward_time";
    public static final String REWARD_TRIGGER = "klevinreward_trigger";
    public static final String AD_HEIGHT = "klevinad_height";
    
}
