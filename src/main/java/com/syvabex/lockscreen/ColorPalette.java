/*
 * Holds eighteen int constants in a public static array that is not final, so any caller can
 * reassign the array or overwrite its entries.
 */
package com.syvabex.lockscreen;

public class ColorPalette {

    public static int[] colors = {
            -5758245,
            -12112919,
            -13733954,
            -14373736,
            -11828146,
            -9918901,
            -4741050,
            -2651080,
            -2729416,
            -3388079,
            -3773817,
            -12804647,
            -14172874,
            -12947002,
            -6540726,
            -2241775,
            -13316425,
            -14448729,
    };
}
