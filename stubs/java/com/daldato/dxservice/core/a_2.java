/*
 * Stand-in for the maker's feedback service (not served by any registry): it keeps each
 * submission it is given and accepts it; nothing goes over the network.
 */
package com.daldato.dxservice.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class a_2 {
    /** Each submission: package, version and the text sent. */
    public static final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());

    public static Object a(Context context, String pkg, String version, String text, Object extra) {
        sent.add(new String[]{pkg, version, text});
        return Boolean.TRUE;
    }
}
