/*
 * Static helpers: one URL-encodes text as UTF-8 for query strings, the other reads the device's
 * first account of type com.google.
 */
package com.syvabex.lockscreen.security;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.syvabex.lockscreen.LockerApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AccountHelper {
    // Encode the parameters for url so that the text can be interpreted properly by the Android parser.
    public static String urlEncode(String text) {
        String encoded = "";

        try {
            encoded = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return encoded;
    }

    public static String getAccountName() {
        Account[] accounts = AccountManager.get(LockerApp.instance).getAccountsByType("com.google");
        // Returns null when no such account exists; when there are several, only the first one the
        // AccountManager lists is used.
        return accounts != null && accounts.length > 0 ? accounts[0].name : null;
    }
}
