/*
 * Tracks whether the lock screen counts as shown and calls the manager's onScreenChanged only when
 * that value really changes. If the system keyguard is locked when the screen turns on, showing is
 * deferred through pendingShow until applyPendingShow is called. Both state methods check the
 * PowerManager before acting.
 */
package com.syvabex.lockscreen;

import android.app.KeyguardManager;

public class ScreenVisibility {
    final LockScreenManager screen;
    boolean shown;
    /**
     * Set when the screen came on behind a locked system keyguard; applyPendingShow consumes it,
     * and the power handler clears it.
     */
    private boolean pendingShow;

    public ScreenVisibility(LockScreenManager screenManager) {
        screen = screenManager;
    }

    public void applyPendingShow() {
        if (pendingShow) {
            setShown(true);
            pendingShow = false;
        }
    }

    public void onScreenStateChanged(boolean on) {
        KeyguardManager km = LockerApp.getKeyguardManager();
        boolean keyguardLocked = km.inKeyguardRestrictedInputMode();
        boolean interactive = LockerApp.getPowerManager().isScreenOn();
        if (on) {
            // A turn-on signal while the PowerManager reports the screen off is ignored, and a
            // turn-off while it reports on is ignored too.
            if (interactive) {
                if (keyguardLocked) {
                    pendingShow = true;
                } else {
                    setShown(true);
                }
            }
        } else {
            if (!interactive) {
                setShown(false);
            }
        }
    }

    void onScreenPowerChanged(boolean interactive) {
        boolean power = LockerApp.getPowerManager().isScreenOn();
        // A reported state that no longer matches the PowerManager is out of date, so it is
        // dropped without touching pendingShow.
        if (interactive != power) {
            return;
        }
        // Any earlier deferral is dropped; the checks below set it again only if the keyguard is
        // still locked.
        pendingShow = false;

        KeyguardManager km = LockerApp.getKeyguardManager();
        boolean keyguardLocked = km.inKeyguardRestrictedInputMode();

        if (!shown && interactive) {
            if (keyguardLocked) {
                pendingShow = true;
            } else {
                setShown(true);
            }
        } else if (shown && !interactive) {
            setShown(false);
        }
    }

    public void hide() {
        setShown(false);
    }

    private void setShown(boolean shown) {
        // Repeated calls with the same value do not notify the manager again.
        if (this.shown != shown) {
            this.shown = shown;
            screen.onScreenChanged(shown);
        }
    }
}
