/*
 * Shows the ad passed as JSON in the 'ad' intent extra through the controller registered under
 * 'icon'. The hosting activity then finishes, whether or not the ad could be shown.
 */
package io.presage.activities.handlers;

import android.os.Bundle;

import io.presage.activities.BaseActivity2;
import io.presage.ads.Ad2;
import io.presage.ads.AdFormatRegistry;
import io.presage.ads.BaseAdController;
import io.presage.common.Logger;

public class AddShortcutActivity extends BaseActivity2 {

    private BaseAdController viewer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (viewer == null) {
            Bundle extras = activity.getIntent().getExtras();

            if (!extras.containsKey("ad")) {
                Logger.error("AddShortcutActionHandle",
                        "Unable to display an ad. The ad is not provided in the extras in the tag 'ad'.");
            } else {
                Ad2 ad = Ad2.fromJson(extras.getString("ad"));

                // Flag 16 is OR-ed into the builder's flags and passed on to the controller's
                // constructor.
                viewer = AdFormatRegistry.getInstance().builderFor("icon")
                        .setFlags(16)
                        .build(activity.getApplicationContext(), sdkController, permissions, ad, ad.getFormat());

                viewer.show();
            }

            // Runs on both branches, so the activity never stays on screen after onCreate.
            activity.finish();
        }
    }

}
