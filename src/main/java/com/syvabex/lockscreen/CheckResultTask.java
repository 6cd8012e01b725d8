/*
 * Fills a Message with what a_2.a returns for the owner's context, fixed package and version
 * strings and the query key, then sends the Message to its target.
 */
package com.syvabex.lockscreen;

import android.os.Message;

class CheckResultTask implements Runnable {
    final FeedbackActivity.SendResultHandler owner;
    private Message message;
    private String queryKey;

    CheckResultTask(FeedbackActivity.SendResultHandler owner, Message message, String queryKey) {
        this.owner = owner;
        this.message = message;
        this.queryKey = queryKey;
    }

    @Override
    public void run() {
        boolean result = false;
        try {
            this.message.obj = com.daldato.dxservice.core.a_2.a(this.owner.context, "com.syvabex.lockscreen", "2.0.0_310", this.queryKey, null);
        } catch (Exception e) {
            // On any exception, obj is set to Boolean false, and the finally block still sends the
            // message.
            this.message.obj = result;
        } finally {
            this.message.sendToTarget();
        }
    }
}
