/*
 * Callbacks a monitor uses to report first start, a return to the foreground and other activity
 * events.
 */
package io.presage.lifecycle;

import android.app.Activity;

public interface ActivityListener {
    void onFirstStart(Activity activity);

    void onForegroundRestored(Activity activity);

    void onActivityEvent(Activity activity);
}
