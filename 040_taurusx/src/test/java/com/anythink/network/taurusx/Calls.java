/*
 * Builds proxy listeners for host interfaces. Each call is written into list as one string, and
 * its raw arguments are kept in lastArgs, so tests can compare whole call sequences and pull
 * objects out of the last call.
 */
package com.anythink.network.taurusx;

import com.anythink.core.api.ATBidRequestInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test helper: listeners of host interfaces that write each call down as "name(arg, ...)". */
final class Calls {
    final List<String> list = new ArrayList<>();
    Object[] lastArgs;

    <T> T of(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered rather than recorded, so proxies can be compared,
                // hashed and printed without adding calls.
                return "equals".equals(method.getName()) ? proxy == args[0] : "hashCode".equals(method.getName()) ? 0 : "calls";
            }
            StringBuilder line = new StringBuilder(method.getName()).append('(');
            for (int i = 0; args != null && i < args.length; i++) {
                // Arrays, such as varargs ads, are wrapped as lists so that their elements print
                // instead of the array's identity.
                Object arg = args[i] instanceof Object[] ? Arrays.asList((Object[]) args[i]) : args[i];
                // A bid request info prints as its request JSON, so tests can compare the token
                // and size fields as text.
                line.append(i > 0 ? ", " : "").append(arg instanceof ATBidRequestInfo ? ((ATBidRequestInfo) arg).toRequestJSONObject() : arg);
            }
            list.add(line.append(')').toString());
            lastArgs = args;
            return null;
        }));
    }
}
