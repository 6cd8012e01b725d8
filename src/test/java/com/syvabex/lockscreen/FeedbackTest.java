/*
 * Checks the feedback screen against the server at the lockscreen.feedback.url property. Sending
 * with only a contact is refused with a toast, and nothing reaches the server. A screen that is
 * closed and built again gets back the typed text and contact. A send to a port with nothing
 * listening keeps the screen open with its text, and a send to the real server delivers prefix,
 * text and contact and clears the saved draft.
 */
package com.syvabex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void keepsTheDraftRefusesAnEmptyTextAndSendsTheRest() throws Exception {
        // The prifex extra is put in front of the sent text, as the check on the taken text shows.
        Intent intent = new Intent(Device.app(), FeedbackActivity.class).putExtra("prifex", "#MAIN#");
        ActivityController<FeedbackActivity> first = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
        ((EditText) first.get().findViewById(R.id.lk_feedback_contact)).setText("me@example.com");
        first.get().findViewById(R.id.lk_feedback_send).performClick();
        Device.idle(100);
        assertEquals("Please write your feedback first", Device.lastToast());
        assertTrue(feedbackTaken().isEmpty());
        ((EditText) first.get().findViewById(R.id.lk_feedback_content)).setText("The clock is too big");
        // The screen is destroyed without sending, which leaves the draft for the next screen to
        // load.
        first.pause().stop().destroy();

        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
        FeedbackActivity second = controller.get();
        assertEquals("The clock is too big", ((EditText) second.findViewById(R.id.lk_feedback_content)).getText().toString());
        assertEquals("me@example.com", ((EditText) second.findViewById(R.id.lk_feedback_contact)).getText().toString());
        // With the feedback server not answering, the text stays for another try.
        String server = System.getProperty("lockscreen.feedback.url");
        // A socket bound to a free port and then closed leaves a port with no listener, so the
        // send is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("lockscreen.feedback.url", "http://127.0.0.1:" + closed.getLocalPort());
        }
        second.findViewById(R.id.lk_feedback_send).performClick();
        // nextToast skips the earlier refusal toast, which may still be on screen.
        assertEquals("Feedback could not be sent, please try again", Device.nextToast("Please write your feedback first"));
        assertFalse(second.isFinishing());

        // Restoring the URL points both the next send and feedbackTaken at the working server
        // again.
        System.setProperty("lockscreen.feedback.url", server);
        second.findViewById(R.id.lk_feedback_send).performClick();
        assertEquals("Thank you for your feedback", Device.nextToast("Feedback could not be sent, please try again"));
        JSONObject taken = feedbackTaken().getJSONObject(0);
        assertEquals("#MAIN#The clock is too big me@example.com", taken.getString("text"));
        assertEquals("2.0.0_310", taken.getString("version"));
        assertTrue(second.isFinishing());
        controller.pause().stop().destroy();
        // After a successful send the saved draft is empty, so the next screen starts blank.
        assertEquals("", LockerPrefs.getFbContent());
    }

    /** What the feedback server took so far. */
    private static JSONArray feedbackTaken() throws Exception {
        // A GET on the server's /feedback path returns a JSON array of everything it has received
        // so far.
        URL list = new URL(System.getProperty("lockscreen.feedback.url") + "/feedback");
        try (Scanner in = new Scanner(list.openStream(), "UTF-8")) {
            // The \A delimiter makes next() read the whole response as one token.
            return JSON.parseArray(in.useDelimiter("\\A").next());
        }
    }
}
