// Stand-in for the ByteDance analytics (applog) SDK's tracker factory (not served by any registry).
// b(tag) returns an in-memory app.analytics.api.AnalyticsApi (one per tag, a java.lang.reflect.Proxy):
// - set<Name>(v) stores v under Name; set<Name>(key, v) stores v under Name/key;
// - get<Name>() / is<Name>() answer what was stored under Name; get<Name>(key) what is under
//   Name/key; getSettingValue*(key, default, ...) the default when nothing is stored;
// - initContext/initialize/initWithActivity keep the Context (and InitConfig) and make
//   isInitialized() true; start() makes isStarted() true;
// - anything else, or a stored value of the wrong type, answers null / false / 0.
// Unrelated to com.bytedance.applog.a_2 and com.bytedance.ads.convert.a_2.
package com.bytedance.bdtracker;

import app.analytics.api.AnalyticsApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {
    private static final Map<String, AnalyticsApi> trackers = new ConcurrentHashMap<>();

    public static AnalyticsApi b(String tag) {
        return trackers.computeIfAbsent(tag, t -> (AnalyticsApi) Proxy.newProxyInstance(
                AnalyticsApi.class.getClassLoader(), new Class<?>[]{AnalyticsApi.class}, new Store(t)));
    }

    private static final class Store implements InvocationHandler {
        private final String tag;
        private final Map<String, Object> values = new HashMap<>();

        Store(String tag) {
            this.tag = tag;
        }

        @Override
        public synchronized Object invoke(Object proxy, Method m, Object[] args) {
            String name = m.getName();
            int n = args == null ? 0 : args.length;
            switch (name) {
                case "toString":
                    if (n == 0) return "AnalyticsApi(" + tag + ")" + values;
                    break;
                case "hashCode":
                    if (n == 0) return System.identityHashCode(proxy);
                    break;
                case "equals":
                    if (n == 1) return proxy == args[0];
                    break;
                case "initContext":
                case "initialize":
                case "initWithActivity":
                    values.put("Context", args[0]);
                    if (n > 1) values.put("InitConfig", args[1]);
                    values.put("Initialized", true);
                    return null;
                case "start":
                    values.put("Started", true);
                    return null;
                default:
                    break;
            }
            if (name.startsWith("set") && name.length() > 3 && (n == 1 || n == 2)) {
                String key = name.substring(3);
                values.put(n == 1 ? key : key + "/" + args[0], args[n - 1]);
                return fallback(m.getReturnType());
            }
            String key = name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : null;
            if (key != null && !key.isEmpty()) {
                Object stored = n == 0 ? values.get(key) : values.get(key + "/" + args[0]);
                if (stored != null && box(m.getReturnType()).isInstance(stored)) return stored;
                if (name.startsWith("getSettingValue") && n >= 2) return args[1];
            }
            return fallback(m.getReturnType());
        }

        private static Object fallback(Class<?> type) {
            if (!type.isPrimitive() || type == void.class) return null;
            if (type == boolean.class) return false;
            if (type == char.class) return '\0';
            if (type == long.class) return 0L;
            if (type == float.class) return 0f;
            if (type == double.class) return 0d;
            if (type == byte.class) return (byte) 0;
            if (type == short.class) return (short) 0;
            return 0;
        }

        private static Class<?> box(Class<?> type) {
            if (!type.isPrimitive()) return type;
            if (type == boolean.class) return Boolean.class;
            if (type == char.class) return Character.class;
            if (type == long.class) return Long.class;
            if (type == float.class) return Float.class;
            if (type == double.class) return Double.class;
            if (type == byte.class) return Byte.class;
            if (type == short.class) return Short.class;
            return Integer.class;
        }
    }
}
