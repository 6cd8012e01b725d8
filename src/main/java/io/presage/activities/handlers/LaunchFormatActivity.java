/*
 * Builds and shows an ad controller chosen by the 'controller' extra, using flags from the 'flags'
 * extra and the ad JSON from 'ad'. The ad's format must carry a 'helper' parameter, which becomes
 * the FormatParams name. Without it, or without the ad, an error is logged and the activity
 * finishes. Once the controller is shown, the activity stays open until destroy or back hides it.
 */
package io.presage.activities.handlers;

import android.os.Bundle;

import io.presage.activities.BaseActivity2;
import io.presage.ads.Ad2;
import io.presage.ads.AdFormatRegistry;
import io.presage.ads.BaseAdController;
import io.presage.common.Logger;
import io.presage.formats.FormatParams;
import io.presage.formats.FormatSpec;

public class LaunchFormatActivity extends BaseActivity2 {

    private BaseAdController viewer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = activity.getIntent().getExtras();

        if (!extras.containsKey("ad")) {
            Logger
                    .error(
                            "LaunchActivityFormatHan",
                            "Unable to display an ad. The ad is not provided in the extras in the tag 'ad'."
                    );
        } else {
            Ad2 ad2 = Ad2.fromJson(extras.getString("ad"));

            FormatSpec format = ad2.getFormat();

            String helper = format.getParameterValue("helper", String.class);

            // A null helper selects the error branch below.
            if (helper != null) {
                FormatParams formatParams = new FormatParams(helper, format.getParameters());
                viewer = AdFormatRegistry.getInstance()
                        .builderFor(extras.getString("controller"))
                        .setFlags(extras.getInt("flags"))
                        .build(activity, sdkController, permissions, ad2, formatParams);
                viewer.show();
                // Returning skips the finish call below, keeping the activity alive while the ad
                // is shown.
                return;
            } else {
                Logger.error(
                        "LaunchActivityFormatHan",
                        "Unable to display an ad. The helper name is not provided in the viewer " +
                                "in the tag 'params/helper'."
                );
            }

        }
        activity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hides the viewer only when the activity is really ending, not when it is destroyed for a
        // configuration change.
        if (activity.isFinishing()) {
            if (viewer != null && viewer.isShown()) {
                viewer.hide();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);
        if (icicle == null) icicle = new Bundle();
        icicle.putBoolean("isResumed", true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // A visible viewer is hidden after the base back handling has run.
        if (viewer != null && viewer.isShown()) {
            activity.isFinishing();

            viewer.hide();
        }
    }

}
