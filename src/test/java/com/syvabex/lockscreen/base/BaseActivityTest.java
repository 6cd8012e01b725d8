package com.syvabex.lockscreen.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syvabex.lockscreen.AboutActivity;
import com.syvabex.lockscreen.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void goesBackToTheScreenNamedByTheActivityThatStartedIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)
                .putExtra("EXTRAS_FROM_ACTIVITY", MainActivity.class);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

        about.startNextActivity(null);

        assertTrue(about.isFinishing());
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
