/*
 * Checks that the StartApp init manager starts the SDK only for an Activity and a non-empty app id
 * it has not seen before. It counts starts by reading the SDK's "StartAppSDK" log tag.
 */
package com.anythink.network.startapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartAppATInitMangerTest {
    @Test
    public void initStartsTheSdkWithAnActivityOnlyForANewAppId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StartAppATInitManger manager = StartAppATInitManger.getInstance();
        // Neither the application context here nor the empty id on the next line may start the
        // SDK. The second "sa-1" call is a repeat, so only two starts are expected in the log.
        manager.initSDK(RuntimeEnvironment.getApplication(), Collections.singletonMap("app_id", "sa-0"));
        manager.initSDK(activity, Collections.singletonMap("app_id", ""));
        manager.initSDK(activity, Collections.singletonMap("app_id", "sa-1"));
        manager.initSDK(activity, Collections.singletonMap("app_id", "sa-1"));
        manager.initSDK(activity, Collections.singletonMap("app_id", "sa-2"));

        List<String> inits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartAppSDK")) {
            inits.add(item.msg);
        }
        assertEquals(List.of("init sa-1", "init sa-2"), inits);
    }
}
