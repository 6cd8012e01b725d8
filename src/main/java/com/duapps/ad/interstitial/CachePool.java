/*
 * Holds loaded interstitial wrappers newest first in a synchronized linked list. addIfAbsent
 * pushes to the front and pollFirst takes from the front. countValid prunes expired entries while
 * counting, and destroy empties the list. Multi-step operations lock the list itself, which is the
 * monitor the synchronized wrapper uses, so each one runs atomically against the others.
 */
package com.duapps.ad.interstitial;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CachePool {
    private final List<FbInterstitialWrapper> items = Collections.synchronizedList(new LinkedList<FbInterstitialWrapper>());

    public void addIfAbsent(FbInterstitialWrapper item) {
        if (!items.contains(item)) {
            synchronized (items) {
                items.add(0, item);
            }
        }
    }

    // Counts the valid entries and drops the expired ones.
    public int countValid() {
        int count = 0;
        synchronized (items) {
            // Removal must go through the iterator; removing through the list during the loop
            // would throw ConcurrentModificationException.
            Iterator<FbInterstitialWrapper> itr = items.iterator();
            while (itr.hasNext()) {
                FbInterstitialWrapper container = itr.next();
                if (container.isValid()) {
                    count++;
                } else {
                    itr.remove();
                }
            }
        }
        return count;
    }

    public FbInterstitialWrapper pollFirst() {
        synchronized (items) {
            return items.isEmpty() ? null : items.remove(0);
        }
    }

    public void destroy() {
        synchronized (items) {
            items.clear();
        }
    }
}
