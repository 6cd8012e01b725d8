/*
 * Lazy singleton that holds registered ad instances in a copy-on-write list, so iterating it does
 * not conflict with concurrent adds or removes.
 */
package io.presage.ads;

import java.util.concurrent.CopyOnWriteArrayList;

public class AdListenerRegistry {

    private static AdListenerRegistry instance;

    private CopyOnWriteArrayList<AdInstance> listeners;

    private AdListenerRegistry() {
        listeners = new CopyOnWriteArrayList<AdInstance>();
    }

    public static AdListenerRegistry getInstance() {
        if (instance == null) {
            instance = new AdListenerRegistry();
        }
        return instance;
    }

    /**
     * Duplicates are kept, and remove drops only the first occurrence.
     */
    public void addListener(AdInstance ad) {
        listeners.add(ad);
    }

    public void removeListener(AdInstance ad) {
        listeners.remove(ad);
    }

}
