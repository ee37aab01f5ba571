package com.anythink.example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The example's start: runs {@link HostRun} under Robolectric, the Android host here, with the
 * command line's arguments.
 */
public class Main {
    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("usage: ./example.sh PART CLASS [--bid|--bidinfo] [--consent=true|false] [key=value ...] [local.key=value ...] [constructor-arg ...]");
            System.exit(2);
        }
        System.setProperty(HostRun.ARGS_PROPERTY, String.join(HostRun.SEPARATOR, args));
        Result result = JUnitCore.runClasses(HostRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
