/*
 * Stands in for AudioManager's media key dispatch. Each KeyEvent is recorded in the static keys
 * list, in call order, instead of being delivered, so tests can check which keys the panel sent.
 */
package com.syvabex.lockscreen.controlpanel;

import android.media.AudioManager;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's audio service, as far as the panel's media keys reach it: it keeps the keys it is
 * given.
 */
@Implements(AudioManager.class)
public class MediaKeysShadow extends ShadowAudioManager {
    /**
     * Static, so it keeps events across calls and instances until cleared.
     */
    static final List<KeyEvent> keys = new ArrayList<KeyEvent>();

    @Implementation
    protected void dispatchMediaKeyEvent(KeyEvent keyEvent) {
        keys.add(keyEvent);
    }
}
