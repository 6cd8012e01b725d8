/*
 * Lazy singleton that creates ads and keeps them by id, so a component given only an id can fetch
 * the ad later. Permissions are loaded once for the first context's package and shared by every ad
 * it creates.
 */
package io.presage.ads;

import android.content.Context;

import io.presage.common.AdCallback;
import io.presage.core.SdkController;
import io.presage.helper.PermissionsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdManager {

    private static AdManager instance = null;
    private Map<String, AdInstance> adsById;
    private PermissionsHelper permissionsHelper;

    private AdManager(Context context) {
        this.adsById = new HashMap<String, AdInstance>();
        this.permissionsHelper = new PermissionsHelper();
        this.permissionsHelper.load(context, context.getPackageName());
    }

    /**
     * Only the first call's context is used; contexts passed in later calls are ignored.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public AdInstance createAd(Context context, SdkController controller, JSONObject descriptor, AdCallback callback) {
        AdInstance ad = new AdImpl(context, permissionsHelper.getPermissions(), controller, descriptor, callback);
        // A new ad whose id is already present replaces the earlier entry.
        adsById.put(ad.getAdId(), ad);
        return ad;
    }

    /**
     * Returns null for an unknown or removed id.
     */
    public AdInstance getAd(String adId) {
        return adsById.get(adId);
    }

    public void removeAd(String adId) {
        adsById.remove(adId);
    }

}
