/*
 * Wraps the list of text views from one trending request as a single native ad and records its
 * creation time so the cache can expire it. Apart from the raw views, the network name, the source
 * and the channel type, every NativeAd2 accessor returns null or zero, or does nothing.
 */
package com.duapps.ad.buzz;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.duapps.ad.entity.cache.NativeAd2;

import java.util.ArrayList;
import java.util.List;

public class BuzzAd implements NativeAd2 {
    private long createdTime = 0;
    private ArrayList<TextView> views;

    public BuzzAd(Context mContext, ArrayList<TextView> views) {
        // Wall-clock creation time that isValid measures the ad's age against.
        this.createdTime = System.currentTimeMillis();
        this.views = views;
    }

    @Override
    public void destroy() {
        // After this, getRawAd returns null. isValid still depends only on age.
        this.views = null;
    }

    @Override
    public Object getRawAd() {
        // Returns the same list the cache holds, so callers see the views themselves.
        return this.views;
    }

    @Override
    public View getCardView() {
        return null;
    }

    @Override
    public void registerViewForInteraction(View view, List<View> list) {
    }

    @Override
    public void registerViewForInteraction(View view) {
    }

    @Override
    public void unregisterView() {
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        return null;
    }

    @Override
    public String getAdBody() {
        return null;
    }

    @Override
    public String getAdTitle() {
        return null;
    }

    @Override
    public float getRating() {
        return 0.0f;
    }

    @Override
    public String getNetworkName() {
        return "buzz";
    }

    @Override
    public int getAdChannelType() {
        return 6;
    }

    @Override
    public String getAdSource() {
        return "buzz";
    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public int getLoadState() {
        return 0;
    }

    // valid for 30 minutes after creation
    public boolean isValid() {
        // If the clock was set backwards, the age is negative and the second check rejects it. For
        // example, an age of 1,799,999 ms is valid and 1,800,000 ms is not.
        long disTime = System.currentTimeMillis() - this.createdTime;
        return disTime < 1800000 && disTime >= 0;
    }
}
