/*
 * A JUnit run listener that, once when the run begins, starts the local server for files under
 * stubs/data.
 */
package com.syvabex.lockscreen;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;

import standin.LocalServer;

/**
 * Starts the local stand-in of the app's servers before any test runs, so that the app, which
 * fetches the weather from the moment it starts, talks to it and not to the real hosts.
 */
public class StandIns extends RunListener {
    /**
     * The server is held statically for the whole run and is never stopped here.
     */
    static LocalServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        server = new LocalServer(new File("stubs/data"));
        server.start();
    }
}
