package com.syvabex.lockscreen.sysutil;

/**
 * Plain data holder; its fields are public and are not checked.
 */
public class AppInfo {
    public String packageName;
    public int pid;
    public int uid;
}
