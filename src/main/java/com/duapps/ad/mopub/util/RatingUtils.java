/*
 * Converts a loosely typed rating into a Float: numbers go through floatValue, strings through
 * Float.valueOf, and null, other types or unparsable strings all yield the default 4.5.
 */
package com.duapps.ad.mopub.util;

public class RatingUtils {
    public RatingUtils() {
    }

    public static Float parseRating(Object ratingObj) {
        Float rating = 4.5f;
        if(ratingObj == null) {
            return rating;
        } else if(ratingObj instanceof Number) {
            rating = ((Number) ratingObj).floatValue();

            return rating;
        } else {
            if(ratingObj instanceof String) {
                try {
                    Float e = Float.valueOf((String)ratingObj);
                    return e;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            return rating;
        }
    }
}
