/*
 * Lets AdLoadReporter ask whether an ad may be shown, and attach its LockScreenView. The returned
 * index is reported with the ad's show and click events.
 */
package com.syvabex.lockscreen.ad;

import com.syvabex.lockscreen.ad.toolbox.LockScreenView;

public interface ViewAdCallback
{

    boolean canShowAd();

    int attachView(LockScreenView view);

}
