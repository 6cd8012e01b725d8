/*
 * Replaces ActivityManager.getProcessMemoryInfo so tests can choose each process's memory. One
 * Debug.MemoryInfo comes back per pid, in the same order as the pids, with otherPss taken from the
 * pss map and 0 for any pid not in it.
 */
package com.syvabex.lockscreen.card;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone's activity manager, with the memory its running processes use (PSS in kB).
 */
@Implements(ActivityManager.class)
public class ProcessMemoryShadow extends ShadowActivityManager {
    /**
     * Keyed by pid, with values in kB; being static, its entries stay for the JVM until something
     * removes them.
     */
    static final Map<Integer, Integer> pss = new HashMap<Integer, Integer>();

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].otherPss = pss.containsKey(pids[i]) ? pss.get(pids[i]) : 0;
        }
        return infos;
    }
}
