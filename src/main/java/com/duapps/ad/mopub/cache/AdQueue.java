/*
 * Stores MPData newest-first under the list's own lock: push inserts at the front unless an equal
 * entry is already present, pop removes the front, and getValidCount drops invalid entries while
 * counting the rest.
 */
package com.duapps.ad.mopub.cache;

import com.duapps.ad.mopub.model.MPData;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AdQueue {

    private final List<MPData> pendingAds = Collections.synchronizedList(new LinkedList<MPData>());

    public void push(MPData ad) {
        if (pendingAds.contains(ad)) {
            return;
        }

        synchronized (pendingAds) {
            // Both insertion and pop use index 0, so the most recently pushed ad is handed out
            // first.
            pendingAds.add(0, ad);
        }
    }

    public int getValidCount() {
        int count = 0;
        synchronized (pendingAds) {
            Iterator<MPData> iterator = pendingAds.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isValid()) {
                    ++count;
                } else {
                    // Counting also prunes, so afterwards the count equals the queue size.
                    iterator.remove();
                }
            }
            return count;
        }
    }

    public MPData pop() {
        synchronized (pendingAds) {
            if (pendingAds.isEmpty()) {
                // Returns null on an empty queue rather than throwing.
                return null;
            } else {
                return pendingAds.remove(0);
            }
        }
    }

    public void destroy() {
        synchronized (pendingAds) {
            pendingAds.clear();
        }
    }
}
