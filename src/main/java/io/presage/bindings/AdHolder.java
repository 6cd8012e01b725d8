/*
 * Wraps a single Ad2 reference that is set at construction.
 */
package io.presage.bindings;

import io.presage.ads.Ad2;

public class AdHolder {

    private Ad2 ad;

    public AdHolder(Ad2 ad) {
        this.ad = ad;
    }

}
