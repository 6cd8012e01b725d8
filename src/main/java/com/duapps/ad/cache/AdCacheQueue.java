/*
 * Keeps loaded interstitial wrappers in a synchronized linked list. add inserts at the head and
 * skips an ad already present by equals. poll removes from the head, so it returns the newest ad
 * first, or null when the list is empty. countValid walks the list under its lock, removing
 * expired ads as it counts the rest.
 */
package com.duapps.ad.cache;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AdCacheQueue {

	private final List<AdmobInterstitialAd> cachedAds = Collections.synchronizedList(new LinkedList<AdmobInterstitialAd>());

	public void add(AdmobInterstitialAd ad) {

		if (!cachedAds.contains(ad)) {
			synchronized (cachedAds) {
				cachedAds.add(0, ad);
			}
		}
	}

	// Counts the valid ads and drops the expired ones.
	public int countValid() {
		int count = 0;
		synchronized (cachedAds) {
			for (Iterator<AdmobInterstitialAd> it = cachedAds.iterator(); it.hasNext(); ) {
				
				AdmobInterstitialAd ad = it.next();
				if (ad.isValid()) {
					++count;
				} else {
					it.remove();
				}
			}
		}
		return count;
	}

	public AdmobInterstitialAd poll() {
		AdmobInterstitialAd ad;
		synchronized (cachedAds) {
			ad = cachedAds.isEmpty() ? null : cachedAds.remove(0);
		}
		return ad;
	}

	public void destroy() {
		synchronized (cachedAds) {
			cachedAds.clear();
		}
	}
}
