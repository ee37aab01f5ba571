/*
 * Splash adapter that serves no ads: a load only records the zone id and reports a failure, so
 * isAdReady stays false and show does nothing.
 */
package com.anythink.network.pubnative;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

import java.util.HashMap;
import java.util.Map;

public class PubNativeATSplashAdapter extends CustomSplashAdapter {

    String zoneId = "";
    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // The zone id is stored before the failure so getNetworkPlacementId can still report it;
        // before any load it returns "".
        zoneId = PubNativeATInitManager.getStringByMap(serverExtra, PubNativeATInitManager.ZONE_ID_KEY);
        notifyATLoadFail("", "not support pubnative splash");
    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAdReady() {
        return false;
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {

    }

    @Override
    public String getNetworkName() {
        return PubNativeATInitManager.getInstance().getNetworkName();
    }

    @Override
    public Map<Integer, Class<? extends ATBaseAdAdapter>> getFormatAdapterMap() {
        // Maps keys 0 and 3 to the PubNativeATAdapter and PubNativeATInterstitialAdapter classes,
        // building a new map on each call.
        Map<Integer, Class<? extends ATBaseAdAdapter>> map = new HashMap<>();
        map.put(0, PubNativeATAdapter.class);
        map.put(3, PubNativeATInterstitialAdapter.class);
        return map;
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        // Returns false without passing consent to the SDK or to the superclass.
        return false;
    }

    @Override
    public String getNetworkPlacementId() {
        return zoneId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return PubNativeATInitManager.getInstance().getNetworkVersion();
    }
}
