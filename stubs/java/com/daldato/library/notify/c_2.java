/*
 * Stand-in for the maker's remote-config SDK (not served by any registry). No server answers
 * here: it holds no value until a test's own call to publish() sets one, which it then hands to
 * the callbacks registered for that key.
 */
package com.daldato.library.notify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class c_2 {
    public static g_2 config;
    private static final Map<String, String> values = new HashMap<String, String>();
    private static final Map<String, List<e_2>> callbacks = new HashMap<String, List<e_2>>();

    public static void a(g_2 globalConfig) {
        config = globalConfig;
    }

    public static synchronized void a(String key, e_2 callback) {
        List<e_2> list = callbacks.get(key);
        if (list == null) {
            list = new ArrayList<e_2>();
            callbacks.put(key, list);
        }
        list.add(callback);
    }

    public static synchronized String ai(String key) {
        return values.get(key);
    }

    public static void publish(String key, String value) {
        List<e_2> list;
        synchronized (c_2.class) {
            values.put(key, value);
            list = callbacks.containsKey(key) ? new ArrayList<e_2>(callbacks.get(key)) : new ArrayList<e_2>();
        }
        for (e_2 callback : list) {
            callback.m(key, value);
        }
    }
}
