/*
 * Receives the last activity to stop, once no activities remain started.
 */
package io.presage.lifecycle;

import android.app.Activity;

public interface StopListener {
    void onAllActivitiesStopped(Activity activity);
}
