/*
 * Stand-in for the maker's process library (not served by any registry): lists the running
 * application processes by reading /proc, for systems where ActivityManager lists only this app.
 */
package com.daldato.process;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessScanner {

    /**
     * Processes of installed applications (uid in the application range), other than this one.
     */
    public static Iterable<ProcessInfo> getFilteredProcesses(Context context) {
        List<ProcessInfo> result = new ArrayList<ProcessInfo>();
        File[] dirs = new File("/proc").listFiles();
        if (dirs == null) {
            return result;
        }
        for (File dir : dirs) {
            if (!dir.getName().matches("\\d+")) {
                continue;
            }
            ProcessInfo info = new ProcessInfo();
            info.pid = Integer.parseInt(dir.getName());
            info.uid = readUid(new File(dir, "status"));
            info.name = readLine(new File(dir, "cmdline"));
            if (info.pid != Process.myPid() && info.uid >= Process.FIRST_APPLICATION_UID
                    && info.uid <= Process.LAST_APPLICATION_UID && info.name != null && !info.name.isEmpty()) {
                result.add(info);
            }
        }
        return result;
    }

    private static int readUid(File status) {
        try (BufferedReader reader = new BufferedReader(new FileReader(status))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("Uid:")) {
                    return Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                }
            }
        } catch (IOException | RuntimeException e) {
            // the process ended while it was read
        }
        return -1;
    }

    private static String readLine(File cmdline) {
        try (BufferedReader reader = new BufferedReader(new FileReader(cmdline))) {
            String line = reader.readLine();
            return line == null ? null : line.split("\0")[0].trim();
        } catch (IOException e) {
            return null;
        }
    }
}
