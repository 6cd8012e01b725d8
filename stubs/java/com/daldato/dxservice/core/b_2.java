/*
 * Stand-in for the maker's stats reporter (not served by any registry): it keeps every event it
 * is given, in order, so that a test can read them; nothing goes over the network.
 */
package com.daldato.dxservice.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class b_2 {
    private static b_2 instance;

    /** Each event as a list: its kind, then the arguments it was reported with. */
    public final List<List<Object>> events = Collections.synchronizedList(new ArrayList<List<Object>>());

    public static synchronized b_2 aK(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    private void keep(Object... event) {
        events.add(Arrays.asList(event));
    }

    public void f(int action) {
        keep("action", action);
    }

    public void ap() {
        keep("start");
    }

    public void aq() {
        keep("stop");
    }

    public void a(String key, int a, int b, int c, Object value) {
        keep("value", key, value);
    }

    public void a(String group, String key, Number value) {
        keep("number", group, key, value);
    }
}
