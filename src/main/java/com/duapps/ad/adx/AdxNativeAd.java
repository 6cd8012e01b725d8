/*
 * Holds one Google native ad, either a content ad or an app-install ad, and gives the SDK uniform
 * access to its text, image and icon URLs, rating and destruction. Each constructor fills exactly
 * one field. Every getter checks the install ad first and falls back to the content ad. Getters
 * return null when the needed field or image is absent.
 */
package com.duapps.ad.adx;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;

public class AdxNativeAd {
    public NativeContentAd contentAd;
    public NativeAppInstallAd installAd;

    public AdxNativeAd(NativeContentAd contentAd) {
        this.contentAd = contentAd;
    }

    public AdxNativeAd(NativeAppInstallAd installAd) {
        this.installAd = installAd;
    }

    public boolean hasInstallAd() {
        return installAd != null;
    }

    public boolean hasContentAd() {
        return contentAd != null;
    }

    public String getTitle() {
        if (hasInstallAd()) {
            // String.valueOf turns a null headline into the text "null" rather than returning
            // null; the body and call-to-action getters behave the same way.
            return String.valueOf(installAd.getHeadline());
        } else if (hasContentAd()) {
            return String.valueOf(contentAd.getHeadline());
        }
        return null;
    }

    public String getBody() {
        if (hasInstallAd()) {
            return String.valueOf(installAd.getBody());
        } else if (hasContentAd()) {
            return String.valueOf(contentAd.getBody());
        }
        return null;
    }

    public String getCallToAction() {
        if (hasInstallAd()) {
            return String.valueOf(installAd.getCallToAction());
        } else if (hasContentAd()) {
            return String.valueOf(contentAd.getCallToAction());
        }
        return null;
    }

    public String getImageUrl() {
        if (hasInstallAd()) {
            List<NativeAd.Image> images = installAd.getImages();
            if (images != null && images.size() > 0) {
                // Only the first image is used; an empty or missing list yields null.
                return images.get(0).getUri().toString();
            }
        } else if (hasContentAd()) {
            List<NativeAd.Image> images = contentAd.getImages();
            if (images != null && images.size() > 0) {
                return images.get(0).getUri().toString();
            }
        }
        return null;
    }

    public String getIconUrl() {
        if (hasInstallAd()) {
            NativeAd.Image icon = installAd.getIcon();
            if (icon != null) {
                return icon.getUri().toString();
            }
        } else if (hasContentAd()) {
            // Content ads have no icon, so their logo is used first, with the first image as a
            // fallback.
            NativeAd.Image logo = contentAd.getLogo();
            if (logo != null) {
                return logo.getUri().toString();
            }
            List<NativeAd.Image> images = contentAd.getImages();
            if (images != null && images.size() > 0) {
                return images.get(0).getUri().toString();
            }
        }
        return null;
    }

    public float getStarRating() {
        if (hasInstallAd()) {
            Double starRating = installAd.getStarRating();
            if (starRating != null) {
                return (float) (starRating.doubleValue() + 0.0d);
            }
        }
        // The 4.5 default applies to content ads and to install ads without a rating.
        return 4.5f;
    }

    public void destroy() {
        // Both fields are checked, so destroy works whichever constructor was used.
        if (contentAd != null) {
            contentAd.destroy();
        }
        if (installAd != null) {
            installAd.destroy();
        }
    }
}
