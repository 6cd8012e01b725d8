/*
 * Holds loaded banner wrappers for the loader as a newest-first stack; each method locks the
 * synchronized list, so the main-thread callbacks and poll callers can share it.
 */
package com.duapps.ad.admob3;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BannerCache {
    private final List<AdmobBannerWrapper> banners = Collections.synchronizedList(new LinkedList<AdmobBannerWrapper>());

    public void add(AdmobBannerWrapper banner) {
        // Duplicates are found with equals, which the wrapper does not override, so the same
        // instance is not stored twice.
        if (!banners.contains(banner)) {
            synchronized (banners) {
                // Inserting at the head makes take() return the most recently loaded banner first.
                banners.add(0, banner);
            }
        }
    }

    public int countValid() {
        synchronized (banners) {
            int count = 0;
            Iterator<AdmobBannerWrapper> iterator = banners.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isValid()) {
                    ++count;
                } else {
                    // Counting also prunes: expired banners are removed here and never returned
                    // later.
                    iterator.remove();
                }
            }
            return count;
        }
    }

    public AdmobBannerWrapper take() {
        synchronized (banners) {
            return banners.isEmpty() ? null : banners.remove(0);
        }
    }

    public void destroy() {
        synchronized (banners) {
            // Only drops the references; the wrappers' destroy() is not called.
            banners.clear();
        }
    }
}
