/*
 * Finds a builder for the viewer class that can show an ad descriptor. It chooses first by the
 * descriptor's concrete class and then by its type string. A single lazily created instance serves
 * all callers.
 */
package io.presage.ads;

import java.util.Map;

public class AdViewerFactory {
    static final Map<String, Class<? extends AdViewer>> viewerTypes = new NewAdViewerFactory$1();

    static final Map<String, Class<? extends AdViewer>> fallbackViewerTypes = new NewAdViewerFactory$2();

    // Viewer classes keyed by descriptor class, then by format type.
    private static final Map<Class<? extends AdDescriptor>, Map<String, Class<? extends AdViewer>>> viewersByFormat = new NewAdViewerFactory$3();

    private AdViewerFactory() {
    }

    public static AdViewerFactory getInstance() {
        if (instance == null) {
            instance = new AdViewerFactory();
        }

        return instance;
    }

    /**
     * Returns null when the descriptor is null, when its exact class has no entry, or when its
     * type is not a key in that class's map. The lookup is by exact class, so a subclass does not
     * fall back to its parent's entry.
     */
    public AdViewerBuilder findBuilder(AdDescriptor adDescriptor) {
        if (adDescriptor == null) {
            return null;
        }
        Map<String, Class<? extends AdViewer>> viewerTypes = viewersByFormat.get(adDescriptor.getClass());
        if (viewerTypes == null) {
            return null;
        }
        if (viewerTypes.containsKey(adDescriptor.getType())) {
            return new AdViewerBuilder(viewerTypes.get(adDescriptor.getType()));
        }
        return null;
    }

    private static AdViewerFactory instance;
}
