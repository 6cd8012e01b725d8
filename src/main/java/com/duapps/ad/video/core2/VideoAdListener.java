/*
 * Callbacks for a video ad's lifecycle: start, becoming playable, ending with a result, and
 * errors.
 */
package com.duapps.ad.video.core2;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;

public interface VideoAdListener {
    public void onAdStart();

    public void onAdPlayable();

    public void onAdEnd(AdResult result);

    public void onAdError(AdError error);
}
