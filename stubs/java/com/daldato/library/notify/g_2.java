/*
 * Stand-in for the maker's remote-config SDK (not served by any registry): its global settings.
 */
package com.daldato.library.notify;

import android.content.Context;

public class g_2 {
    public Context mContext;
    public boolean mv;
    public String my;
}
