package com.syvabex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.daldato.dxservice.core.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void keepsTheDraftRefusesAnEmptyTextAndSendsTheRest() {
        Intent intent = new Intent(Device.app(), FeedbackActivity.class).putExtra("prifex", "#MAIN#");
        ActivityController<FeedbackActivity> first = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
        ((EditText) first.get().findViewById(R.id.lk_feedback_contact)).setText("me@example.com");
        first.get().findViewById(R.id.lk_feedback_send).performClick();
        Device.idle(100);
        assertEquals("Please write your feedback first", Device.lastToast());
        assertTrue(a_2.sent.isEmpty());
        ((EditText) first.get().findViewById(R.id.lk_feedback_content)).setText("The clock is too big");
        first.pause().stop().destroy();

        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
        FeedbackActivity second = controller.get();
        assertEquals("The clock is too big", ((EditText) second.findViewById(R.id.lk_feedback_content)).getText().toString());
        assertEquals("me@example.com", ((EditText) second.findViewById(R.id.lk_feedback_contact)).getText().toString());
        second.findViewById(R.id.lk_feedback_send).performClick();
        for (int i = 0; i < 50 && a_2.sent.isEmpty(); i++) {
            Device.idle(20);
        }
        Device.idle(3500);

        assertEquals("#MAIN#The clock is too big me@example.com", a_2.sent.get(0)[2]);
        assertEquals("2.0.0_310", a_2.sent.get(0)[1]);
        assertEquals("Thank you for your feedback", Device.lastToast());
        assertTrue(second.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("", LockerPrefs.getFbContent());
    }
}
