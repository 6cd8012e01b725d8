/*
 * PIN entry view with ten digit keys, four fill indicators and a combined back/reset key. Digits
 * collect in pinInput, and once four are entered the string goes to the strategy's verifyInput.
 * The strategy answers through setErrorState, setTips, setShowReset and setShowBack. setErrorState
 * clears the input and refreshes the indicators after a shake animation or a short delay.
 */
package com.syvabex.lockscreen.security.keyguard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.ui.chargingviews.AnimationEndAdapter;

import java.util.LinkedList;

public class PinLockView extends ALockView {

    private View indicationContainer;
    /**
     * The four dots, filled from the left by refreshIndicators.
     */
    private View[] indicators;

    /**
     * Holds at most four digit strings.
     */
    LinkedList<String> pinInput = new LinkedList<String>();

    private TextView tipsView;
    private TextView titleView;
    private ImageView backKeyImage;

    /**
     * At most one of these is true through the setters, since each setter clears the other.
     */
    boolean showBackKey;
    boolean showResetKey;

    public PinLockView(Context context) {
        super(context);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int getLayoutId() {
        return R.layout.lk_lockview_pin;
    }

    @Override
    protected void onInflated() {
        super.onInflated();
        titleView = (TextView) findViewById(R.id.tv_title);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        indicationContainer = findViewById(R.id.indication_container);

        backKeyImage = (ImageView) findViewById(R.id.key_back_reset);
        backKeyImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (strategy != null) {
                    // Back is checked first; with neither flag set the key is invisible and a
                    // click does nothing.
                    if (showBackKey) {
                        strategy.onBackPressed();
                    } else if (showResetKey) {
                        strategy.resetView(PinLockView.this);
                    }
                }
            }
        });
        updateBackKey();

        OnClickListener numberListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Digits beyond four are ignored.
                if (pinInput.size() < 4) {
                    String value = String.valueOf(v.getTag());
                    pinInput.push(value);
                    refreshIndicators();
                }

                // This check runs on every key press, so while four digits remain (until
                // setErrorState clears them) each further press submits the same string again.
                if (pinInput.size() == 4) {
                    StringBuilder input = new StringBuilder();
                    // Iteration goes from newest to oldest, so pressing 1, 2, 3, 4 submits "4321",
                    // the reverse of the typing order.
                    for (String i : pinInput) {
                        input.append(i);
                    }
                    if (strategy != null) {
                        strategy.verifyInput(PinLockView.this, input.toString());
                    }
                }
            }
        };

        // Each key is found by its tag "0" to "9", and that tag becomes the digit added.
        for (int i = 0; i < 10; i++) {
            View keyView = findViewWithTag(String.valueOf(i));
            keyView.setOnClickListener(numberListener);
        }

        indicators = new View[]{
                findViewById(R.id.indication_1),
                findViewById(R.id.indication_2),
                findViewById(R.id.indication_3),
                findViewById(R.id.indication_4)
        };

        findViewById(R.id.key_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 最新输入的数字在链表头部
                pinInput.pollFirst();
                refreshIndicators();
            }
        });
    }

    @Override
    void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    TextView getTipsView() {
        return tipsView;
    }

    @Override
    void setShowReset(boolean show) {
        showResetKey = show;
        if (showResetKey) {
            showBackKey = false;
        }
        updateBackKey();
    }

    @Override
    public void setShowBack(boolean show) {
        showBackKey = show;
        if (showBackKey) {
            showResetKey = false;
        }
        updateBackKey();
    }

    @Override
    void setErrorState(boolean error) {
        // Input is cleared at once, but the indicators keep their state until the refresh, so the
        // fourth dot stays filled during the shake or the 200 ms pause.
        pinInput.clear();
        if (error) {
            //error动画
            Animation animation = AnimationUtils.
                    loadAnimation(getContext(), R.anim.lk_security_indication_shake);
            animation.setAnimationListener(new AnimationEndAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    refreshIndicators();
                }
            });
            indicationContainer.startAnimation(animation);
        } else {
            //延迟刷新指示
            LockerApp.postOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshIndicators();
                        }
                    },
                    200L);
        }
    }

    @Override
    int getSecurityType() {
        // Type 1 is the one PinSetupStrategy maps to the PIN tips.
        return 1;
    }

    final void refreshIndicators() {
        final int length = pinInput.size();
        for (int i = 0; i < 4; i++) {
            boolean selected = (i < length);
            indicators[i].setSelected(selected);
        }
    }

    private void updateBackKey() {
        if (showBackKey) {
            backKeyImage.setVisibility(VISIBLE);
            backKeyImage.setImageResource(R.drawable.lk_security_back_key);
        } else if (showResetKey) {
            backKeyImage.setVisibility(VISIBLE);
            backKeyImage.setImageResource(R.drawable.lk_security_reset_key);
        } else {
            //消失但是保留占位
            backKeyImage.setVisibility(INVISIBLE);
        }
    }
}
