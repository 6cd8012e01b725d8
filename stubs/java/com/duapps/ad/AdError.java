/*
 * Stand-in for the ad SDK's error type (the SDK is not served by any registry and an ad service
 * is not rebuilt here).
 */
package com.duapps.ad;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
