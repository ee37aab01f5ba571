// Stand-in for the IronSource SDK: the integration check, which only logs here.
package com.ironsource.mediationsdk.integration;

import android.content.Context;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Context context) {
        Log.i("IntegrationHelper", "validateIntegration " + context);
    }
}
