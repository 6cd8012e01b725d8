/*
 * Lazy singleton that looks up controller classes by format name in a static ControllerClassMap.
 */
package io.presage.ads;

import java.util.Map;

public class AdFormatRegistry {

    // Maps each format name to the controller class that renders it.
    private static final Map<String, Class<? extends BaseAdController>> formatClasses = new ControllerClassMap();
    private static AdFormatRegistry instance;

    private AdFormatRegistry() {
    }

    public static AdFormatRegistry getInstance() {
        if (instance == null) {
            instance = new AdFormatRegistry();
        }
        return instance;
    }

    /**
     * Returns a new builder on each call, so flags set on one builder do not carry over; returns
     * null for an unknown name.
     */
    public AdBuilder builderFor(String name) {
        if (!formatClasses.containsKey(name)) {
            return null;
        }

        return new AdBuilder(formatClasses.get(name));
    }

    /**
     * Reverse lookup by a linear scan with exact class equality; a subclass of a registered class
     * does not match and yields null.
     */
    public String nameOf(BaseAdController controller) {
        for (String name : formatClasses.keySet()) {
            if (controller.getClass().equals(formatClasses.get(name))) {
                return name;
            }
        }
        return null;
    }

}
