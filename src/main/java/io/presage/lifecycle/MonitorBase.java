/*
 * Base for monitors that hold an activity listener and begin watching when start is called.
 */
package io.presage.lifecycle;

public abstract class MonitorBase {
    protected ActivityListener listener;

    public abstract void start();

    public MonitorBase(ActivityListener listener) {
        this.listener = listener;
    }
}
