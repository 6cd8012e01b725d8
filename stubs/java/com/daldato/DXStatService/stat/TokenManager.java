/*
 * Stand-in for the maker's stats token service (not served by any registry): the token is made
 * on this device once and kept.
 */
package com.daldato.DXStatService.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class TokenManager {
    public static synchronized String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("stat_token", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
