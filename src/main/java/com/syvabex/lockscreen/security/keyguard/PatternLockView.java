/*
 * Pattern-drawing lock view. Each drawn pattern is checked for length, encoded as a digit string
 * and handed to the strategy for verification. A pattern that is too short shows a tip and the
 * Wrong display, and a shared runnable clears it after one second; starting a new pattern cancels
 * that pending clear. The back and reset buttons exclude each other and forward to the strategy,
 * and an optional outside PatternListener is told of every start and every detected pattern.
 */
package com.syvabex.lockscreen.security.keyguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;

import java.util.List;

public class PatternLockView extends ALockView {
    private TextView titleView;
    private TextView tipsView;
    private View resetButton;
    private View backButton;

    PatternView patternView;

    Handler mHandler;
    /**
     * A single instance, so that removeCallbacks in onPatternStart cancels exactly the clear that
     * was posted on error.
     */
    Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };
    PatternListener patternListener;

    private boolean resetEnabled;
    private boolean backEnabled;

    public PatternLockView(Context context) {
        super(context);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int getLayoutId() {
        return R.layout.lk_lockview_pattern;
    }

    @Override
    protected void onInflated() {
        super.onInflated();

        // Main-looper handler, so the delayed clear runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        titleView = (TextView) findViewById(R.id.tv_title);
        tipsView = (TextView) findViewById(R.id.tv_tips);

        backButton = findViewById(R.id.key_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (strategy != null) {
                    strategy.onBackPressed();
                }
            }
        });

        resetButton = findViewById(R.id.key_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (strategy != null) {
                    strategy.resetView(PatternLockView.this);
                    // Reset clears the drawn pattern only when a strategy exists.
                    setErrorState(false);
                }
            }
        });

        patternView = (PatternView) findViewById(R.id.view_pattern);
        patternView.setOnPatternListener(new PatternListener() {
            @Override
            public void onPatternStart() {
                mHandler.removeCallbacks(clearRunnable);
                if (patternListener != null) {
                    patternListener.onPatternStart();
                }
            }

            @Override
            public void onPatternDetected(List<PatternCell> pattern) {
                if (pattern != null) {
                    // Patterns of fewer than 4 cells are rejected here and never reach the
                    // strategy. For example, a 3-cell stroke shows the at-least-four tip, switches
                    // to Wrong and is cleared after 1000 ms.
                    if (pattern.size() < 4) {
                        setTips(getResources().getString(R.string.lk_security_pattern_at_leaset_4_dots_error));
                        patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                        mHandler.postDelayed(clearRunnable, 1000L);
                    } else if (strategy != null) {
                        strategy.verifyInput(PatternLockView.this, encodePattern(pattern));
                    }

                    // The outside listener is told after the length check, whether or not the
                    // pattern was long enough.
                    if (patternListener != null) {
                        patternListener.onPatternDetected(pattern);
                    }
                }
            }
        });
    }

    @Override
    void setTitle(String text) {
        titleView.setText(text);
    }

    @Override
    TextView getTipsView() {
        return tipsView;
    }

    @Override
    void setShowReset(boolean reset) {
        // Turning reset on forces back off, and setShowBack does the reverse, so at most one of
        // the two flags is true.
        resetEnabled = reset;
        if (resetEnabled) {
            backEnabled = false;
        }

        updateButtons();
    }

    @Override
    public void setShowBack(boolean back) {
        backEnabled = back;
        if (backEnabled) {
            resetEnabled = false;
        }

        updateButtons();
    }

    @Override
    void setErrorState(boolean error) {
        if (error) {
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            mHandler.postDelayed(clearRunnable, 1000L);
        } else {
            // This 200 ms clear is a separate runnable, not the shared one, so starting a new
            // pattern does not cancel it.
            LockerApp.postOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    patternView.clearPattern();
                }
            }, 200L);
        }
    }

    @Override
    int getSecurityType() {
        return 2;
    }

    // Each cell becomes its index in the 3x3 grid.
    final String encodePattern(List<PatternCell> pattern) {
        StringBuilder encoded = new StringBuilder();
        for (PatternCell pc : pattern) {
            // Rows and columns 0 to 2 give digits 0 to 8, one character per cell. For example,
            // top-left, centre, bottom-right encodes as 048.
            encoded.append(pc.getRow() * 3 + pc.getColumn());
        }

        return encoded.toString();
    }

    public void setPatternListener(PatternListener l) {
        this.patternListener = l;
    }

    private void updateButtons() {
        backButton.setVisibility(backEnabled ? View.VISIBLE : View.GONE);
        // When shown alone, reset is VISIBLE; when hidden alone, it keeps its layout space as
        // INVISIBLE. It is GONE whenever back is shown.
        if (resetEnabled) {
            resetButton.setVisibility(backEnabled ? View.GONE : View.VISIBLE);
        } else {
            resetButton.setVisibility(backEnabled ? View.GONE : View.INVISIBLE);
        }
    }
}
