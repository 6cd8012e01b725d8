/*
 * Lets NativeAdLoader ask whether an ad may be shown now, and hand over a loaded ad for display.
 */
package com.syvabex.lockscreen.ad;

import com.duapps.ad.DuNativeAd;

public interface NativeAdCallback
{

    boolean canShowAd();

    int handleAd(DuNativeAd ad);

}
