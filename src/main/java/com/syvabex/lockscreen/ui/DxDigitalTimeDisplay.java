/*
 * Shows hours and minutes in four inflated TextViews and counts the shown values toward a target,
 * driven by a Handler on the creating thread's looper. Each updateTime call writes the current
 * values and posts message 1 after 40 ms. Each message moves the hour by one and the minute by up
 * to seven, then calls updateTime again. The loop stops once both values match, when the pending
 * message is removed. Nothing in this class assigns the targets. Clicks anywhere on the view reach
 * onDigitalClickListener with this view as the source.
 */
package com.syvabex.lockscreen.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvabex.lockscreen.R;

public class DxDigitalTimeDisplay extends LinearLayout implements View.OnClickListener {
    private TextView hoursText;
    private TextView hoursLabel;
    private TextView minutesText;
    private TextView minutesLabel;
    int targetHour;
    int targetMinute;
    int currentMinute;
    int currentHour;
    public OnClickListener onDigitalClickListener = null;
 
    public DxDigitalTimeDisplay(Context context) {
        super(context);
        init();
        // The framework calls onFinishInflate only after XML inflation, so the code-built path
        // calls it here to wire up the child views.
        onFinishInflate();
    }
 
    public DxDigitalTimeDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
 
    public void setOnDigitalClickListener(OnClickListener listener) {
        onDigitalClickListener = listener;
    }
 
    private void init() {
        inflate(getContext(), R.layout.digital_time_display, this);
    }
 
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
        hoursText = (TextView) findViewById(R.id.digital_time_text_hours);
        hoursLabel = (TextView) findViewById(R.id.digital_time_text_hours_lable);
        minutesText = (TextView) findViewById(R.id.digital_time_text_minutes);
        minutesLabel = (TextView) findViewById(R.id.digital_time_text_minutes_lable);
        setClickable(true);
        setFocusable(true);
        // Blocking descendant focus keeps focus on this clickable container instead of its
        // TextViews.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
 
    // Animates the shown time one step toward the target every 40 ms until it is reached
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            // Message 1 is the only message handled; each one advances both values a single step.
            if (m.what == 1) {
                currentHour = stepTowardValue(currentHour, targetHour);
                currentMinute = stepTowardValueFast(currentMinute, targetMinute);
                updateTime();
 
                if (currentHour == targetHour && currentMinute == targetMinute) {
                    // Removes the message that updateTime just posted, which ends the loop once
                    // both targets are shown.
                    removeMessages(1);
                }
            }
        }
    };
 
    final void updateTime() {
        String hours;
        String minutes;
        // Negative values are shown as 0.
        hours = String.valueOf(currentHour > 0 ? currentHour : 0);
        String temp = String.valueOf(currentMinute > 0 ? currentMinute : 0);
        // Minutes from 1 to 9 get a leading zero, for example 5 becomes "05"; 0 stays "0", and 10
        // or more is unchanged.
        if (Integer.parseInt(temp) < 10 && Integer.parseInt(temp) != 0) {
            minutes = '0' + temp;
        } else {
            minutes = temp;
        }
        hoursText.setText(hours);
        minutesText.setText(minutes);
        // Because the message is posted here, any call to updateTime, including one from outside
        // the handler, starts or continues the animation.
        mHandler.sendEmptyMessageDelayed(1, 40L);

    }

    public void setTextColor(int color) {
        hoursText.setTextColor(color);
        hoursLabel.setTextColor(color);
        minutesText.setTextColor(color);
        minutesLabel.setTextColor(color);
    }
 
    /**
     * Moves one unit toward the target and leaves the value unchanged when it already matches.
     */
    final int stepTowardValue(int current, int target) {
        if (current > target) {
            current--;
        } else if (current < target) {
            current++;
        }
        return current;
    }
 
    final int stepTowardValueFast(int current, int target) {
        // Gaps over 7 close in jumps of 7 and then single steps. For example, 0 to 20 goes 7, 14,
        // 15, 16 and on to 20, taking 8 steps.
        if (Math.abs(current - target) <= 7) {
            current = stepTowardValue(current, target);
        } else if (current > target) {
            current = current - 7;
        } else if (current < target) {
            current = current + 7;
        }
        return current;
    }
 
    @Override
    public void onClick(View paramView) {
        // Forwards the click with this view as the source.
        if (onDigitalClickListener != null)
            onDigitalClickListener.onClick(this);
    }
}
