/*
 * Robolectric tests of MimoATInitManager's init queue and plugin check. Before each test the
 * singleton is cleared by reflection, so init state never carries over between tests. Every
 * callback is a proxy from the shared Recorder, so host.calls holds the names of all answered
 * callbacks in call order. Init answers are expected on the main looper, so the tests idle it
 * before checking.
 */
package com.anythink.network.mimo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.anythink.core.api.MediationInitCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MimoATInitManagerTest {
    private final Recorder host = new Recorder();

    @Before
    public void freshManager() throws Exception {
        // Clearing the static field makes the next getInstance build a new manager; without it, a
        // success from an earlier test would answer these calls at once.
        Field instance = MimoATInitManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void initAnswersEveryQueuedCallerOnTheMainThreadThenAtOnce() {
        MimoATInitManager manager = MimoATInitManager.getInstance();
        manager.initSDK(RuntimeEnvironment.getApplication(), new HashMap<>(), host.of(MediationInitCallback.class));
        manager.initSDK(RuntimeEnvironment.getApplication(), new HashMap<>(), host.of(MediationInitCallback.class));
        // Neither queued caller is answered until the main looper runs.
        assertTrue(host.calls.isEmpty());

        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onSuccess", "onSuccess"), host.calls);

        manager.initSDK(RuntimeEnvironment.getApplication(), new HashMap<>(), host.of(MediationInitCallback.class));
        // Once init has succeeded, the third call is answered without idling, which raises the
        // count from 2 to 3.
        assertEquals(3, host.calls.size());
    }

    @Test
    public void anInitThatThrowsFailsAndTheNextCallTriesAgain() {
        MimoATInitManager manager = MimoATInitManager.getInstance();
        // A null context is expected to fail the init. The retry below shows that a failure leaves
        // the manager able to init again.
        manager.initSDK(null, new HashMap<>(), host.of(MediationInitCallback.class));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onFail"), host.calls);

        manager.initSDK(RuntimeEnvironment.getApplication(), new HashMap<>(), host.of(MediationInitCallback.class));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onFail", "onSuccess"), host.calls);
    }

    @Test
    public void pluginStatusFindsGlideGifDecoderAndDiskCache() {
        Map<String, Boolean> status = MimoATInitManager.getInstance().getPluginClassStatus();

        Map<String, Boolean> expected = new HashMap<>();
        expected.put("glide-*.aar", true);
        expected.put("gifdecoder-*.jar", true);
        expected.put("disklrucache-*.jar", true);
        assertEquals(expected, status);
    }
}
