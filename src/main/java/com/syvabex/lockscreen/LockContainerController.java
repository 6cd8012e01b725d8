/*
 * Holds the lock screen's security area in a container view, swapping in a PIN view, a pattern
 * view, a password-setup guide or nothing, based on the configured security type. currentType
 * records what is on screen, so showLockView rebuilds only when the type changes. As the
 * KeyguardController handed to each LockStrategy, it receives dismissals, password results and
 * back presses, and a correct password runs the action stored by setPendingAction on the lock
 * screen. While a security view is shown, an overflow button opens a menu for resetting or
 * recovering the password.
 */
package com.syvabex.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvabex.lockscreen.security.LockPasswordUtils;
import com.syvabex.lockscreen.security.MenuActionListener;
import com.syvabex.lockscreen.security.SecFindPasswordActivity;
import com.syvabex.lockscreen.security.SecurityMenuActivity;
import com.syvabex.lockscreen.security.keyguard.ALockView;
import com.syvabex.lockscreen.security.keyguard.KeyguardController;
import com.syvabex.lockscreen.security.keyguard.LockStrategy;
import com.syvabex.lockscreen.security.keyguard.PatternLockView;
import com.syvabex.lockscreen.security.keyguard.PinLockView;
import com.syvabex.lockscreen.ui.DuMoreImageView;
import com.syvabex.lockscreen.ui.LockOpenGuideView;

public class LockContainerController implements KeyguardController {
    Context mContext;
    private ViewGroup mContainer;
    private ALockView keyLockView;
    /**
     * -1 before the first setContent; afterwards 0 for no view, 1 for PIN, 2 for pattern and 100
     * for the setup guide.
     */
    private int currentType = -1;
    /**
     * Run on the lock screen after a correct password; reset clears it.
     */
    private Runnable pendingAction;

    LockContainerController(ViewGroup group) {
        mContainer = group;
        mContext = group.getContext();
    }

    public void onKeyguardDismissed() {
        // Only with no security view is dismissal a real unlock; with PIN or pattern, unlocking
        // goes through onLockResult instead.
        if (currentType == -1 || currentType == 0) {
            LockScreenManager.getInstance().hideLockScreen();
        } else if (currentType == 1 ||
                currentType == 2) {
            UsageStats.reportNumber("spac", "spas", 1);
        }
    }

    public void reset() {
        // Clearing the pending action first means a later correct entry cannot run an action left
        // from an earlier attempt.
        setPendingAction(null);
        if (keyLockView != null) {
            keyLockView.reset();
        }
    }

    public void showLockView() {
        if (LockPasswordUtils.isSecurityEnabled()) {
            int passwordType = LockPasswordUtils.getSecurityType();
            // Skips rebuilding when the type is unchanged; for example, pattern already showing
            // (2) with type 2 configured leaves the existing view and its entered state alone.
            if (currentType != passwordType) {
                // For a type other than 1 or 2, keyLockView keeps its previous value, and
                // setContent then shows that view under the new type.
                switch (passwordType) {
                    case 1:
                        keyLockView = new PinLockView(mContext);
                        break;
                    case 2:
                        keyLockView = new PatternLockView(mContext);
                        break;
                }
                if (keyLockView != null) {
                    keyLockView.setStrategy(new LockStrategy(this));
                    keyLockView.setShowBack(true);
                }
                setContent(passwordType, keyLockView);
            }
        } else {
            // Clears any security view and records type 0 before the guide may replace it.
            setContent(0, null);

            maybeShowOpenGuide();
        }
    }

    private void maybeShowOpenGuide() {
        // The guide is shown only while no password is set and a security account exists.
        if (LockerPrefs.isSecurityHasSet() || !LockPasswordUtils.hasSecurityAccount()) {
            // do not show open guide once we have password set.
            return;
        }

        int count = LockerPrefs.getLockPwdGuideCount();
        // Needs a setup that is not the first, fewer than 2 earlier showings, and more than 3 days
        // since the last one: 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms.
        if (!LockerPrefs.isFirstSetup() &&
                count < 2 && System.currentTimeMillis() - LockerPrefs.getLockPwdGuideShowTime() > 3 * 24 * 60 * 60 * 1000L) {
            LockOpenGuideView lockOpenGuideView = new LockOpenGuideView(mContext);
            lockOpenGuideView.setBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LockScreenPwdTypeSelectActivity.class);
                    intent.putExtra("setup_from", 1);
                    LockScreenManager.getInstance().startActivity(intent);
                    LockScreenManager.getInstance().hideLockScreen();
                    // Clearing the container removes the guide and sets currentType to 0, so later
                    // calls do not treat it as showing.
                    setContent(0, null);
                    UsageStats.reportNumber("sgwc", "sgwsc", 1);
                }
            });

            lockOpenGuideView.setCloseBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LockScreenManager.getInstance().hideLockScreen();
                    setContent(0, null);
                    UsageStats.reportNumber("sgwc", "sgwcc", 1);
                }
            });

            // Type 100 marks the guide, so the next showLockView with security on still sees a
            // type change and builds the lock view.
            setContent(100, lockOpenGuideView);
            // The count is increased before it is saved; from 0 it becomes 1, and once it reaches
            // 2 the count < 2 check keeps the guide hidden.
            LockerPrefs.setLockPwdGuideCount(++count);
            LockerPrefs.setLockPwdGuideShowTime(System.currentTimeMillis());
            UsageStats.reportNumber("sgwc", "sgwc", 1);
        }
    }

    /**
     * removeAllViews runs before every add, so only one content view, plus at most one more
     * button, is ever in the container. With a null container, currentType is not updated.
     */
    final void setContent(int type, View view) {
        if (mContainer != null) {
            mContainer.removeAllViews();
            if (view != null) {
                mContainer.addView(view, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                ));
                // The overflow button appears only beside a view while security is on; the guide
                // is added only with security off, so it never gets one.
                if (LockPasswordUtils.isSecurityEnabled()) {
                    addMoreButton();
                }
            }
            currentType = type;
        }
    }

    private void addMoreButton() {
        DuMoreImageView moreButton = new DuMoreImageView(mContext);
        moreButton.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT
        ));
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityMenuActivity menuActivity = new SecurityMenuActivity();
                menuActivity.setListener(new MenuActionListener() {
                    @Override
                    public void onMenuItemSelected(int menu) {
                        // Item 2 opens password setup for the current security type with strategy
                        // type 3, and item 1 opens password recovery; both hide the lock screen
                        // and pass extra_relock and setup_from 1. Any other value does nothing.
                        switch (menu) {
                            case 2: {
                                Intent intent = new Intent(LockerApp.instance, LockScreenSetLockPwdActivity.class);
                                intent.putExtra("key_view_type",
                                        LockPasswordUtils.getSecurityType());
                                intent.putExtra("key_strategy_type",
                                        3);
                                intent.putExtra("extra_relock", true);
                                intent.putExtra("setup_from",
                                        1);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                LockerApp.instance.startActivity(intent);
                                LockScreenManager.getInstance().hideLockScreen();
                                break;
                            }
                            case 1: {
                                LockScreenManager.getInstance().hideLockScreen();
                                Intent intent = new Intent(LockerApp.instance, SecFindPasswordActivity.class);
                                intent.putExtra("extra_relock", true);
                                intent.putExtra("setup_from",
                                        1);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                LockerApp.instance.startActivity(intent);
                                break;
                            }
                        }
                    }
                });
                menuActivity.start();
                UsageStats.reportNumber("spac", "spamc", 1);
            }
        });
        // Added after the content view, so it sits above it at the top-right corner.
        mContainer.addView(moreButton);
    }

    @Override
    public void onLockResult(boolean isCorrectPwd) {
        UsageStats.reportNumber("spac", "spai", 1);
        if (isCorrectPwd) {
            // Only a correct password runs the pending action; each attempt is counted, along with
            // its success or failure.
            LockScreenManager.getInstance().runOnLockScreen(pendingAction);
            UsageStats.reportNumber("spac", "spais", 1);
        } else {
            UsageStats.reportNumber("spac", "spaif", 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Backing out of the security view returns to the lock screen's main page rather than
        // leaving the lock screen.
        LockScreenManager.getInstance().showMainPage();
    }

    public void setPendingAction(Runnable action) {
        this.pendingAction = action;
    }
}
