/*
 * Callback receiving the running package names and whatever icons could be loaded for them.
 */
package com.syvabex.lockscreen;

import android.graphics.drawable.Drawable;

import java.util.List;

public interface CardsLoadListener {

    void onIconsLoaded(List<String> packages, List<Drawable> icons);

}
