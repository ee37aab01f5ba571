/*
 * Test helper that builds reflective proxies of listener interfaces. Each call is recorded as text
 * "name(arg, ...)" in list and as its raw arguments in args. A static builder turns alternating
 * keys and values into an extras map.
 */
package com.anythink.network.yandex;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Calls {
    final List<String> list = new ArrayList<>();
    final List<Object[]> args = new ArrayList<>();

    <T> T of(Class<T> type) {
        return fake(type, null);
    }

    <T> T fake(Class<T> type, Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // Object methods are answered without being recorded: equals by identity, hashCode 0,
            // and the type's simple name as toString. This keeps them out of the call list.
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : type.getSimpleName();
            }
            StringBuilder s = new StringBuilder(m.getName()).append('(');
            for (int i = 0; a != null && i < a.length; i++) {
                // Array arguments print with Arrays.toString, so an empty varargs array reads
                // "[]", as in "onAdCacheLoaded([])".
                s.append(i > 0 ? ", " : "").append(a[i] instanceof Object[] ? Arrays.toString((Object[]) a[i]) : a[i]);
            }
            list.add(s.append(')').toString());
            args.add(a);
            // With answers given, the return value is looked up by method name, or null if the
            // name is absent. Without answers, boolean methods get false and all others null, so
            // any other primitive return type would fail.
            return answers != null ? answers.get(m.getName()) : m.getReturnType() == boolean.class ? false : null;
        }));
    }

    /**
     * Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException, and a
     * non-String key throws ClassCastException.
     */
    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
