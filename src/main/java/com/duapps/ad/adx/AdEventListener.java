/*
 * Callbacks for an ad's load, failure, open, leave-application and close events.
 */
package com.duapps.ad.adx;

public interface AdEventListener {
    void onAdClosed();

    void onAdFailedToLoad(int errorCode);

    void onAdLeftApplication();

    void onAdOpened();

    void onAdLoaded();
}
