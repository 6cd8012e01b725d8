/*
 * Overlay menu for recovering a forgotten secret or cancelling. Each item closes the menu and then
 * reports 1 for forget or 2 for cancel to the listener given through setListener. Tapping the
 * background closes the menu without reporting anything.
 */
package com.syvabex.lockscreen.security;

import android.view.View;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.ui.window.Window;

public class SecurityMenuActivity extends Window implements View.OnClickListener {
    private MenuActionListener listener;

    @Override
    protected void onCreate() {
        super.onCreate();
        setContentView(R.layout.lk_security_page_menu);

        findViewById(R.id.item_cancel).setOnClickListener(this);
        findViewById(R.id.item_forget).setOnClickListener(this);
        findViewById(R.id.menu_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setListener(MenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int action = 0;
        switch (v.getId()) {
            case R.id.item_forget:
                action = 1;
                break;
            case R.id.item_cancel:
                action = 2;
                break;
        }

        // The menu finishes before it notifies. Without a listener, a tap only closes the menu.
        finish();
        if (this.listener != null) {
            this.listener.onMenuItemSelected(action);
        }
    }

    @Override
    protected int getEnterAnimRes() {
        return 0;
    }

    @Override
    protected int getExitAnimRes() {
        return 0;
    }
}
