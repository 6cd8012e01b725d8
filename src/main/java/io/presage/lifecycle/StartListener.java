/*
 * Receives the activity whose start left exactly one activity started.
 */
package io.presage.lifecycle;

import android.app.Activity;

public interface StartListener {
    void onFirstActivityStarted(Activity activity);
}
