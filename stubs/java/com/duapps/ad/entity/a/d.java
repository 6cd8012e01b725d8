/*
 * Stand-in for the ad SDK's native-ad data (obfuscated name kept; the SDK is not served by any
 * registry): the title, body, call to action, icon and image URLs and source of one ad.
 */
package com.duapps.ad.entity.a;

import android.view.View;
import android.view.ViewGroup;

import com.duapps.ad.DuNativeAd;

public class d {
    private final String title;
    private final String body;
    private final String callToAction;
    private final String iconUrl;
    private final String imageUrl;
    private final String source;
    public DuNativeAd owner;

    public d(String title, String body, String callToAction, String iconUrl, String imageUrl, String source) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.source = source;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    /** The icon URL. */
    public String gC() {
        return iconUrl;
    }

    /** The big image URL. */
    public String gB() {
        return imageUrl;
    }

    /** The ad's source, for stats. */
    public String gE() {
        return source;
    }

    /**
     * A click on the view, or on a clickable view inside it that has no listener of its own,
     * reaches the owning ad's listener.
     */
    public void registerViewForInteraction(View view) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (owner != null) {
                    owner.click();
                }
            }
        };
        view.setOnClickListener(listener);
        registerInside(view, listener);
    }

    private static void registerInside(View view, View.OnClickListener listener) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.isClickable() && !child.hasOnClickListeners()) {
                child.setOnClickListener(listener);
            }
            registerInside(child, listener);
        }
    }
}
