// Stand-in for the mediation host SDK: the host's worker executor.
package com.anythink.core.common.b;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class n {
    private static final n INSTANCE = new n();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "host-worker");
        thread.setDaemon(true);
        return thread;
    });

    public static n a() {
        return INSTANCE;
    }

    public void b(Runnable task) {
        executor.execute(task);
    }
}
