/*
 * Stores and checks the lock-screen secret and the security type in LockerPrefs. A secret is saved
 * as its MD5 digest bytes turned back into a String, and verification repeats the same steps so
 * that equal entries compare equal. Type 0 means no security and clears the stored key; any other
 * type marks security as set up.
 */
package com.syvabex.lockscreen.security;

import android.text.TextUtils;

import com.syvabex.lockscreen.LockerPrefs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LockPasswordUtils {
    public static boolean hasSecurityAccount() {
        // A recovery account exists if a security email was saved or the device has a com.google
        // account.
        return !TextUtils.isEmpty(LockerPrefs.getSecEmail()) || !TextUtils.isEmpty(AccountHelper.getAccountName());
    }

    public static void savePassword(String password) {
        String encrypted = password;
        if (!TextUtils.isEmpty(password)) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] result = md.digest(password.getBytes());
                encrypted = new String(result);
            } catch (NoSuchAlgorithmException e) {
            }
        }

        LockerPrefs.setSecurityKey(encrypted);
    }

    public static boolean verifyPassword(String password) {
        boolean verified = false;
        // An empty or null entry never verifies, even when the stored key is itself empty or null.
        if (TextUtils.isEmpty(password)) {
        } else {
            String encrypted = password;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] result = md.digest(password.getBytes());
                encrypted = new String(result);
            } catch (NoSuchAlgorithmException e) {
            }

            verified = encrypted.equals(LockerPrefs.getSecurityKey());
        }

        return verified;
    }

    public static boolean isSecurityEnabled() {
        return getSecurityType() != 0;
    }

    public static void setSecurityType(int type) {
        LockerPrefs.setSecurityType(type);

        if (type == 0) {
            savePassword(null);
        } else {
            LockerPrefs.markSecurityHasSet();
        }
    }

    public static int getSecurityType() {
        return LockerPrefs.getSecurityType();
    }
}
