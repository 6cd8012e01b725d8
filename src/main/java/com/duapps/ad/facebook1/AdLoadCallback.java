/*
 * Callbacks a FacebookOneAd fires on load failure, load success and click.
 */
package com.duapps.ad.facebook1;

public interface AdLoadCallback {
    void onError(int code, String msg);

    void onAdLoaded(FacebookOneAd ad, boolean fromCache);

    void onAdClicked(FacebookOneAd ad);
}
