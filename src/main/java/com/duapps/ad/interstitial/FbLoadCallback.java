/*
 * Receives the result of each load started by FbInterstitialCache and closes the refresh round. A
 * success adds the wrapper to the pool and clears lastLoadFailed, and a failure sets it. Both
 * paths count a completion under roundLock. Once completions equal pendingLoads, they reset
 * refreshing, pendingLoads and inFlightCount so refresh() can start a new round.
 */
package com.duapps.ad.interstitial;

import com.duapps.ad.base.AdLoadCallback;
import com.duapps.ad.base.Logger;


class FbLoadCallback implements AdLoadCallback<FbInterstitialWrapper> {

    final FbInterstitialCache owner;

    FbLoadCallback(FbInterstitialCache fbCache) {
        owner = fbCache;
    }

    @Override
    public void onSuccess(int i, FbInterstitialWrapper interstitialWrapper) {
        handleSuccess(i, interstitialWrapper);
    }

    @Override
    public void onStart() {
        Logger.d(FbInterstitialCache.TAG, "onStart");
    }

    public void handleSuccess(int status, FbInterstitialWrapper container) {

        // A null wrapper is only logged and does not count toward the round.
        if (container == null) {
            Logger.d(FbInterstitialCache.TAG, "onSuccess status: " + status + ", FBInterstitialWrapper is null!");
        } else {
            Logger.d(FbInterstitialCache.TAG, "onSuccess status: " + status + ", FBInterstitialWrapper: " + container);
            // Added at the front, so pollValidAd returns the newest ad first.
            owner.cache.addIfAbsent(container);
            owner.lastLoadFailed = false;
            // The cache's shared lock keeps refresh() on other threads out of the round update.
            try {
                owner.roundLock.lock();
                // All pending loads finished: the refresh round is over.
                if (owner.inFlightCount.incrementAndGet() == owner.pendingLoads) {
                    owner.refreshing = false;
                    owner.pendingLoads = 0;
                    owner.inFlightCount.set(0);
                }
            } finally {
                owner.roundLock.unlock();
            }
        }
    }

    @Override
    public void onFail(int code, String message) {
        Logger.e(FbInterstitialCache.TAG, "onFail status:" + code + ", msg: " + message);
        // The flag is set before the lock is taken.
        owner.lastLoadFailed = true;
        try {
            owner.roundLock.lock();
            // Example: with pendingLoads 2, one success followed by this failure brings the count
            // to 2 and ends the round.
            if (owner.inFlightCount.incrementAndGet() == owner.pendingLoads) {
                owner.refreshing = false;
                owner.pendingLoads = 0;
                owner.inFlightCount.set(0);
            }
        } finally {
            owner.roundLock.unlock();
        }
    }
}
