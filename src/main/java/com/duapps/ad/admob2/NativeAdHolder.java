/*
 * Holds either a content ad or an app-install ad from the SDK and gives one set of getters over
 * both. Each getter checks app-install first, then content. It returns null when neither is set,
 * which happens only if a constructor was given null.
 */
package com.duapps.ad.admob2;

import android.net.Uri;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;

public class NativeAdHolder {

    public NativeContentAd contentAd;
    public NativeAppInstallAd appInstallAd;

    public NativeAdHolder(NativeContentAd contentAd) {
        this.contentAd = contentAd;
    }

    public NativeAdHolder(NativeAppInstallAd appInstallAd) {
        this.appInstallAd = appInstallAd;
    }

    public boolean isAppInstall() {
        return this.appInstallAd != null;
    }

    public boolean isContent() {
        return this.contentAd != null;
    }

    public String getHeadline() {
        // String.valueOf turns a null SDK field into the text "null" rather than a null reference;
        // the same holds for the body and call to action.
        return isAppInstall() ? String.valueOf(this.appInstallAd.getHeadline()) : isContent() ? String.valueOf(this.contentAd.getHeadline()) : null;
    }

    public String getBody() {
        return isAppInstall() ? String.valueOf(this.appInstallAd.getBody()) : isContent() ? String.valueOf(this.contentAd.getBody()) : null;
    }

    public String getCallToAction() {
        return isAppInstall() ? String.valueOf(this.appInstallAd.getCallToAction()) : isContent() ? String.valueOf(this.contentAd.getCallToAction()) : null;
    }

    public String getImageUrl() {
        String str = null;
        if (isAppInstall()) {
            List list = this.appInstallAd.getImages();
            // Only the first image is used; a missing or empty list gives null.
            if (!(list == null || list.size() <= 0)) {
                str = ((NativeAd.Image) list.get(0)).getUri().toString();
            }
        } else if (isContent()) {
            List list2 = this.contentAd.getImages();
            if (!(list2 == null || list2.size() <= 0)) {
                str = ((NativeAd.Image) list2.get(0)).getUri().toString();
            }
        }
        return str;
    }

    public String getIconUrl() {
        if (isAppInstall()) {
            NativeAd.Image icon = this.appInstallAd.getIcon();
            return icon != null ? icon.getUri().toString() : null;
        } else if (isContent()) {
            // content ads have no icon; the first image stands in for it
            List list2 = this.contentAd.getImages();
            // With no images this falls back to getImageUrl, which reads the same empty list for a
            // content ad and so returns null.
            if (list2 == null || list2.size() <= 0) {
                return getImageUrl();
            }
            Uri uri = ((NativeAd.Image) list2.get(0)).getUri();
            return uri != null ? uri.toString() : null;
        } else {
            return null;
        }
    }

    public float getStarRating() {
        // default rating when the ad provides none
        if (!isAppInstall()) {
            return 4.5f;
        }
        // An app-install rating of 3.8 comes back as 3.8f. A null rating falls back to 4.5f, the
        // same value every content ad gets.
        Double rating = this.appInstallAd.getStarRating();
        return rating != null ? (float) (0.0d + rating.doubleValue()) : 4.5f;
    }

    public void destroy() {
        // Both fields are checked independently, not through the app-install-first order used by
        // the getters.
        if (this.contentAd != null) {
            this.contentAd.destroy();
        }
        if (this.appInstallAd != null) {
            this.appInstallAd.destroy();
        }
    }
}
