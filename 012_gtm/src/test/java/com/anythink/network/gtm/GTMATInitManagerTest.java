/*
 * Checks that a GTMATInitConfig hands the host the GTMATInitManager singleton and an appkey entry.
 * It also checks that initSDK fails on an empty key only until one init has succeeded. The
 * config's fields are private to ATInitConfig, so the read helper fetches them by reflection. The
 * singleton is reset first, so the test starts from a manager that has never initialized.
 */
package com.anythink.network.gtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.anythink.core.api.ATInitConfig;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GTMATInitManagerTest {
    private final Recorder host = new Recorder();

    /**
     * Looks the field up on ATInitConfig, where it is declared, because getDeclaredField does not
     * search superclasses and the owner is a subclass.
     */
    private static Object read(Object owner, String name) throws Exception {
        Field field = ATInitConfig.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theHostInitsThroughTheConfigOnceAndAnEmptyKeyFailsUntilGiven() throws Exception {
        // Clearing the static instance must come before any config is built. A config built
        // earlier would hold the old manager, and the assertSame below would fail.
        Field instance = GTMATInitManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Parameters of a config with an empty key, reused below to call initSDK without a key.
        Map<String, Object> noKey = (Map<String, Object>) read(new GTMATInitConfig("app-1", ""), "paramMap");
        GTMATInitConfig config = new GTMATInitConfig("app-1", "key-1");
        Map<String, Object> params = (Map<String, Object>) read(config, "paramMap");
        ATInitMediation manager = (ATInitMediation) read(config, "initMediation");
        assertSame(GTMATInitManager.getInstance(), manager);
        assertEquals("key-1", params.get("appkey"));

        // Expected order: the empty key fails, the real key succeeds, then the same empty-key
        // parameters succeed because a success has already happened.
        manager.initSDK(RuntimeEnvironment.getApplication(), noKey, host.of(MediationInitCallback.class));
        manager.initSDK(RuntimeEnvironment.getApplication(), params, host.of(MediationInitCallback.class));
        manager.initSDK(RuntimeEnvironment.getApplication(), noKey, host.of(MediationInitCallback.class));
        assertEquals(Arrays.asList("onFail", "onSuccess", "onSuccess"), host.calls);
    }
}
