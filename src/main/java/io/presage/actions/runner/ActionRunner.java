/*
 * Collects action requests for a short window and hands them to an ActionDispatcher in one batch.
 * The first enqueue creates a Timer that fires flushTask after 150 ms. That task sets
 * flushRequested, runs the batch on the timer thread and then cancels the timer. Requests arriving
 * after the flag is set are dropped, so a runner flushes a single batch.
 */
package io.presage.actions.runner;

import android.content.Context;

import io.presage.actions.ActionDispatcher;
import io.presage.actions.ActionFactory;
import io.presage.actions.ActionRequest;
import io.presage.args.ActionArgs;
import io.presage.core.SdkController;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class ActionRunner extends Thread {

    /**
     * Set once the delay expires; from then on enqueue ignores new requests.
     */
    boolean flushRequested;
    private Timer timer;
    // Runs the queued actions once the short collection delay has passed.
    private TimerTask flushTask = new TimerTask() {
        @Override
        public void run() {
            flushRequested = true;
            try {
                ActionRunner.this.run();
            } finally {
                // Cancelling in finally stops the timer thread even if dispatching the batch
                // throws.
                timer.cancel();
            }
        }
    };
    private ActionDispatcher dispatcher;
    private ArrayList<ActionRequest> actions;
    private Context context;
    private SdkController chooser;

    public ActionRunner(Context context, SdkController chooser) {
        this.context = context;
        this.chooser = chooser;
        this.actions = new ArrayList<>();
        this.flushRequested = false;
        this.timer = null;
        this.dispatcher = new ActionDispatcher();
    }

    /**
     * Only the first call schedules the flush; later calls within the 150 ms window just add to
     * the list.
     */
    public void enqueue(ActionRequest action) {
        if (!flushRequested) {
            if (timer == null) {
                timer = new Timer();
                timer.schedule(flushTask, 150);
            }
            actions.add(action);
        }
    }

    @Override
    public void run() {
        if (!actions.contains("home") && actions.contains("close")) {
            dispatcher.queue(ActionFactory.getInstance().create(context, chooser, "home", "intent", new ActionArgs(new JSONArray())));
        }
        // Requests are queued in the order they were enqueued, then flush sends the whole queue.
        for (ActionRequest request : actions) {
            dispatcher.queue(request);
        }
        dispatcher.flush();
    }
}
