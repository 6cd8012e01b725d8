/*
 * Follows activity lifecycle callbacks to track the started activities and the one currently
 * resumed. The start listener is told when the count of started activities goes from zero to one,
 * unless the app state is suppressed. The stop listener is told when the count drops back to zero.
 * When moving between this app's activities, the next one starts before the previous one stops, so
 * such a switch fires neither listener.
 */
package io.presage.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.presage.util.AppState;
import io.presage.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = ActivityTracker.class.getSimpleName();
    /**
     * Each start call adds the activity once, and each stop call removes one occurrence of it.
     */
    private List<Activity> startedActivities = new ArrayList();
    private Activity resumedActivity = null;
    private StartListener startListener;
    private StopListener stopListener;

    public void setListener(StartListener listener) {
        this.startListener = listener;
    }

    public void setListener(StopListener listener) {
        this.stopListener = listener;
    }

    Activity getResumedActivity() {
        return this.resumedActivity;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
        Logger.debug(TAG, String.format("%s started.", new Object[]{activity.getClass().getName()}));
        this.startedActivities.add(activity);
        // A size of one means this start followed a moment with no started activity, e.g. all
        // activities stopped and then B starts.
        if (this.startedActivities.size() == 1 && !AppState.isSuppressed(activity.getApplicationContext()) && this.startListener != null) {
            this.startListener.onFirstActivityStarted(activity);
        }
    }

    public void onActivityResumed(Activity activity) {
        Logger.debug(TAG, String.format("%s resumed", new Object[]{activity.getClass().getName()}));
        this.resumedActivity = activity;
    }

    public void onActivityPaused(Activity activity) {
        Logger.debug(TAG, String.format("%s paused", new Object[]{activity.getClass().getName()}));
        // The field is cleared only when the paused activity is the recorded one, so a pause from
        // any other activity leaves the recorded one in place.
        if (activity.equals(this.resumedActivity)) {
            this.resumedActivity = null;
        }
    }

    public void onActivityStopped(Activity activity) {
        Logger.debug(TAG, String.format("%s stopped", new Object[]{activity.getClass().getName()}));
        this.startedActivities.remove(activity);
        // The listener receives the activity whose stop emptied the list.
        if (this.startedActivities.isEmpty() && this.stopListener != null) {
            this.stopListener.onAllActivitiesStopped(activity);
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
