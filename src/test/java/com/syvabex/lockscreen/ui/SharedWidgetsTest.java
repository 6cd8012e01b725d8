package com.syvabex.lockscreen.ui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvabex.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SharedWidgetsTest {
    private final List<String> clicks = new ArrayList<String>();

    @Test
    public void actionBarTakesItsTitleAndRightIconFromAttrsAndARippleClicksOnceWhenSpread() {
        View screen = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.lk_my_wallpaper_layout, null);
        CommonActionBar bar = (CommonActionBar) screen.findViewById(R.id.actionbar);
        assertEquals("My wallpapers", ((TextView) bar.findViewById(R.id.lk_title)).getText().toString());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.lk_right).getVisibility());
        bar.setOnLeftClickListener(record("left"));
        bar.setOnRightClickListener(record("right"));
        bar.findViewById(R.id.lk_left).performClick();
        bar.findViewById(R.id.lk_right).performClick();
        assertEquals("[left, right]", clicks.toString());

        android.app.Activity activity = Robolectric.setupActivity(android.app.Activity.class);
        CommonRippleButton button = new CommonRippleButton(activity);
        activity.setContentView(button);
        ShadowLooper.idleMainLooper();
        button.setOnClickListener(record("ripple"));
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals("[left, right]", clicks.toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[left, right, ripple]", clicks.toString());
    }

    private View.OnClickListener record(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(name);
            }
        };
    }
}
