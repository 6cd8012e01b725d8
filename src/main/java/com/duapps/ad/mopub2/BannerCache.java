/*
 * Keeps loaded banner wrappers newest-first in a synchronized list that the loading callbacks and
 * the ad consumers share. countValid counts the live entries and also evicts expired ones,
 * destroying their views. pollFirst hands out the newest entry.
 */
package com.duapps.ad.mopub2;

import com.mopub.mobileads.MoPubView;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BannerCache {

    private final List<MopubBannerWrapper> wrappers = Collections
            .synchronizedList(new LinkedList<MopubBannerWrapper>());

    public void pushIfAbsent(MopubBannerWrapper wrapper) {

        if (!wrappers.contains(wrapper)) {
            synchronized (wrappers) {
                // Index 0 puts the newest wrapper at the head, so pollFirst returns the most
                // recently loaded banner.
                wrappers.add(0, wrapper);
            }
        }
    }


    public int countValid() {
        int count = 0;
        synchronized (wrappers) {
            // A synchronized list's iterator must be used while holding the list's own lock, and
            // iter.remove drops each expired entry during the same pass as the count.
            for (Iterator<MopubBannerWrapper> iter = wrappers.iterator(); iter
                    .hasNext(); ) {
                MopubBannerWrapper wrapper = iter.next();
                if (wrapper.isValid()) {
                    count++;
                } else {
                    iter.remove();
                    final MoPubView view = (MoPubView) wrapper.getRawAd();
                    if (view != null) {
                        view.destroy();
                    }
                }
            }
        }
        return count;
    }

    public MopubBannerWrapper pollFirst() {
        MopubBannerWrapper wrapper;
        synchronized (wrappers) {
            wrapper = wrappers.isEmpty() ? null : wrappers.remove(0);
        }
        return wrapper;
    }

    public void destroy() {
        synchronized (wrappers) {
            // Only empties the list; the views of the dropped wrappers are not destroyed here.
            wrappers.clear();
        }

    }
}
