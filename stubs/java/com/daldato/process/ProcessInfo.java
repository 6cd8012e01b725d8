/*
 * Stand-in for the maker's process library (not served by any registry): one running process read
 * from /proc.
 */
package com.daldato.process;

public class ProcessInfo {
    public int pid;
    public int uid;
    String name;

    public String getProcessName() {
        return name;
    }
}
