/*
 * Stand-in for the ad SDK's listener type (the SDK is not served by any registry).
 */
package com.duapps.ad;

public abstract class DuAdListener {
    public abstract void onError(DuNativeAd ad, AdError error);

    public abstract void onAdLoaded(DuNativeAd ad);

    public abstract void onClick(DuNativeAd ad);
}
