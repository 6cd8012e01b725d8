/*
 * Reads memory figures in two ways: per-process PSS through ActivityManager, and system-wide free
 * and total RAM by scanning /proc/meminfo text with a small digit parser. getProcessPss only
 * fetches the ActivityManager and hands off to readProcessPss. readSystemMemory returns {0, 0}
 * whenever reading or parsing fails or a sum comes out non-positive, so a zero total marks a
 * failed read.
 */
package com.syvabex.lockscreen.sysutil;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MemoryInfo {
    public static int getProcessPss(Context ctx, int pid) {
        ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        return readProcessPss(am, pid);
    }

    public static int readProcessPss(ActivityManager am, int pid) {
        int[] pids = new int[1];
        pids[0] = pid;
        // getProcessMemoryInfo returns one entry per requested pid, so index 0 belongs to the
        // single pid; getTotalPss is in kilobytes.
        Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(pids);
        return memInfo[0].getTotalPss();
    }

    /**
    * Read /proc/meminfo
    * @return an int array including {freeAndCachedRAMMemory, totalRAMMemory}
    */
    public static int[] readSystemMemory() {
        FileReader fstream = null;

        try {
            fstream = new FileReader("/proc/meminfo");
            BufferedReader localBR = new BufferedReader(fstream);
            // Find memory info
            int total = 0, freeOrCached = 0;
            int matchCount = 0;

            String str = null;
            // Scanning stops once three matching lines have been seen. Values in /proc/meminfo are
            // in kilobytes, so the result is {free + cached, total} in kB; for example, MemFree
            // 300000 and Cached 500000 give 800000.
            while(((str = localBR.readLine()) != null) && matchCount != 3) {
                if(str.contains("MemTotal")) {
                    total = parseFirstNumber(str, 0);
                    ++ matchCount;
                } else if (str.contains("MemFree")) {
                    freeOrCached += parseFirstNumber(str, 0);
                    ++ matchCount;
                } else if (str.contains("Cached")) {
                    freeOrCached += parseFirstNumber(str, 0);
                    ++ matchCount;
                }
            }
            // A zero in either sum, such as when no MemTotal line was found, returns {0, 0}
            // instead of a partial pair.
            if(freeOrCached <= 0 || total <= 0) {
                return new int[]{0, 0};
            } else {
                return new int[]{freeOrCached, total};
            }
        } catch (FileNotFoundException e) {
            if(fstream != null) {
                try {
                    fstream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            return new int[]{0, 0};
        } catch (IOException e) {
            if(fstream != null) {
                try {
                    fstream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            return new int[]{0, 0};
        } catch (ArrayIndexOutOfBoundsException e) {
            if(fstream != null) {
                try {
                    fstream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            return new int[]{0, 0};
        } finally {
            // This close runs on every path, including the successful returns above.
            if(fstream != null) {
                try {
                    fstream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the first run of ASCII digits in str as an int, or def when there is none. Signs and
     * decimal points end the run, so "MemFree:  123456 kB" gives 123456 and "-5" gives 5.
     */
    public static int parseFirstNumber(String str, int def) {
        int len = str.length();
        for(int i = 0; i < len; ++ i) {
            char c = str.charAt(i);
            if(c >= '0' && c <= '9') {
                int k = i + 1;
                while(k < len) {
                    char c1 = str.charAt(k);
                    if(c1 >= '0' && c1 <= '9') ++ k;
                    else break;
                }
                return Integer.parseInt(str.substring(i, k));
            }
        }
        return def;
    }
}
