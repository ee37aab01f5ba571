package com.anythink.network.gtm;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Plays the host's listeners: records each call's name, and the arguments of the last call of each name. */
final class Recorder {
    final List<String> calls = new ArrayList<>();
    final Map<String, Object[]> args = new HashMap<>();

    <T> T of(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            if (method.getDeclaringClass() == Object.class) {
                return "equals".equals(method.getName()) ? proxy == a[0] : "hashCode".equals(method.getName()) ? 0 : "recorder";
            }
            calls.add(method.getName());
            args.put(method.getName(), a);
            return null;
        }));
    }

    Object arg(String call, int index) {
        return args.get(call)[index];
    }
}
