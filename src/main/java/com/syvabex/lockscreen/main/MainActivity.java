/*
 * Hosts a three-tab main screen and keeps the tab views and their content fragments in step
 * through switchTab. switchTab runs on creation, on each new intent and on each tab click. It
 * detaches the previous tab's fragment and attaches, or creates, the requested one under a tag
 * built from its index, and it sets the action bar elevation. currentTab starts at -1 to mark the
 * first call. A "more" button opens a full-screen popup whose shared click handler toggles the
 * locker switch or opens feedback, rating or about screens, then dismisses the popup.
 */
package com.syvabex.lockscreen.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.syvabex.lockscreen.AboutActivity;
import com.syvabex.lockscreen.FeedbackActivity;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.base.BaseFragmentActivity;
import com.syvabex.lockscreen.sysutil.ToastUtils;
import com.syvabex.lockscreen.settings.MineFragment;
import com.syvabex.lockscreen.settings.ToolsFragment;
import com.syvabex.lockscreen.ui.RateDialog;
import com.syvabex.lockscreen.wallpaper.ThemeLoadListener;
import com.syvabex.lockscreen.wallpaper.WallpaperLoader;
import com.syvabex.lockscreen.wallpaper.WallpaperTheme;
import com.syvabex.lockscreen.wallpaper.requester.WallpaperRequester;
import com.syvabex.lockscreen.wallpaper.store.WallpaperStoreFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity {

    /**
     * These indices are also positions in tabViews, suffixes of fragment tags, and the numbers the
     * tab click listener parses from each tab view's string tag.
     */
    private static final int TAB_WALLPAPER = 0;
    private static final int TAB_TOOLS = 1;
    private static final int TAB_MINE = 2;

    private List<MainTabView> tabViews;
    private View moreButton;
    private View actionBarView;
    /**
     * -1 means no tab has been shown yet; switchTab treats that as the first call and detaches any
     * fragments the framework restored.
     */
    private int currentTab = -1;
    private PopupWindow settingsPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Without the extra the wallpaper tab opens.
        int showTab = getIntent().getIntExtra("EXTRAS_SHOW_TAB", TAB_WALLPAPER);

        actionBarView = findViewById(R.id.view_action_bar);
        tabViews = new ArrayList<>();
        tabViews.add((MainTabView) findViewById(R.id.tab_wallpaper));
        tabViews.add((MainTabView) findViewById(R.id.tab_tools));
        tabViews.add((MainTabView) findViewById(R.id.tab_mine));

        switchTab(showTab, false);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab view must carry a numeric string tag equal to its index;
                // Integer.valueOf throws on a missing or non-numeric tag.
                int tag = Integer.valueOf((String) v.getTag());
                switchTab(tag, true);
            }
        };
        for (MainTabView tabView : tabViews) {
            tabView.setOnClickListener(listener);
        }

        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsPopup();
            }
        });

        UsageStats.reportStop();
        UsageStats.reportStart();

        // sendBroadcastSync runs every matching local receiver before returning, so they have all
        // run by the end of onCreate.
        LocalBroadcastManager.getInstance(LockerApp.instance).sendBroadcastSync(new Intent("MAIN_SHOW_ACTION"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int selectIndex = intent.getIntExtra("EXTRAS_SHOW_TAB", TAB_WALLPAPER);
        // Passing false skips the usage report, and switchTab does nothing when the requested tab
        // is already shown.
        switchTab(selectIndex, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentTab was already set by onCreate or onNewIntent, so each resume reports the
        // visible tab.
        UsageStats.reportNumber("mac", "mats_" + currentTab, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WallpaperRequester.getInstance().reset();
    }

    final void switchTab(int tabId, boolean fromUser) {
        // Re-selecting the visible tab neither reports nor touches the fragments.
        if (currentTab == tabId) {
            return;
        }
        int old = currentTab;
        currentTab = tabId;
        if (fromUser) {
            UsageStats.reportNumber("mac", "mats_" + currentTab, 1);
        }
        updateTabSelection(currentTab);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The wallpaper tab gets no action-bar shadow and the other tabs get the dimension
            // value; setElevation exists only from API 21.
            float elevation = currentTab == TAB_WALLPAPER
                    ? 0
                    : getResources().getDimension(R.dimen.lk_view_elevation);
            actionBarView.setElevation(elevation);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // On the first call old is -1, so the tag is "tab-1", which matches no fragment and
        // nothing is detached here.
        Fragment fragment = fm.findFragmentByTag(tabTag(old));
        if (fragment != null) {
            transaction.detach(fragment);
        }
        if (old == -1) {
            // After recreation the manager may already hold a restored, attached fragment for any
            // tab, so every tab other than the current one is detached.
            for (int i = TAB_WALLPAPER; i <= TAB_MINE; ++i) {
                fragment = fm.findFragmentByTag(tabTag(i));
                if (i != currentTab && fragment != null) {
                    transaction.detach(fragment);
                }
            }
        }
        fragment = fm.findFragmentByTag(tabTag(currentTab));
        // An existing fragment is only re-attached, so its state survives tab switches; a new one
        // is created only when the manager has none under the tag.
        if (fragment == null) {
            switch (currentTab) {
                case TAB_WALLPAPER:
                    fragment = new WallpaperStoreFragment();
                    break;
                case TAB_TOOLS:
                    fragment = new ToolsFragment();
                    break;
                case TAB_MINE:
                    fragment = new MineFragment();
                    break;
            }
            transaction.add(R.id.view_content, fragment, tabTag(currentTab));
        } else {
            transaction.attach(fragment);
        }
        // commitAllowingStateLoss lets this run from onNewIntent even after the activity state was
        // saved, at the cost of this transaction being lost if that state is later restored.
        transaction.commitAllowingStateLoss();
    }

    private String tabTag(int tabId) {
        // For example, tab 1 gives "tab1".
        return "tab" + tabId;
    }

    private void updateTabSelection(int currentTab) {
        for (int i = 0; i < tabViews.size(); ++i) {
            tabViews.get(i).setSelected(i == currentTab);
        }
    }

    final void showSettingsPopup() {
        LayoutInflater inflater = LockerApp.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.lk_main_activity_setting_pop_window, null);

        final TextView lockerSwitchText = (TextView) contentView.findViewById(R.id.lk_dialog_open_locker);

        // After the switch, every branch falls through to dismissSettingsPopup, so the cover
        // branch reaches it twice; the isShowing check makes the second call do nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.lk_lockscreen_dialog_cover:
                        dismissSettingsPopup();
                        break;
                    case R.id.lk_dialog_open_locker:
                        // The label always names the action a tap would take next. Turning the
                        // switch off also shows a toast and reports a count; turning it on does
                        // neither.
                        if (LockerPrefs.isLockerSwitchOn()) {
                            LockerPrefs.setLockerSwitchOn(false);
                            lockerSwitchText.setText(getString(R.string.lk_dialog_open_locker_new));
                            String message = LockerApp.instance.getString(R.string.lk_switch_close_toast, getString(R.string.lk_app_name));
                            ToastUtils.showToastWithDuration(LockerApp.instance, message, Toast.LENGTH_SHORT);

                            UsageStats.reportNumber("sack", "salsc", 1);
                        } else {
                            LockerPrefs.setLockerSwitchOn(true);
                            lockerSwitchText.setText(getString(R.string.lk_dialog_close_locker_new));
                        }
                        break;
                    case R.id.lk_dialog_feedback:
                        Intent intent = new Intent(MainActivity.this, FeedbackActivity.class);
                        intent.putExtra("prifex", "#MAIN#");
                        startActivity(intent);
                        break;
                    case R.id.lk_dialog_go_rate:
                        new RateDialog(MainActivity.this).show();
                        break;
                    case R.id.lk_dialog_about:
                        startActivity(new Intent(MainActivity.this, AboutActivity.class));
                        break;
                    case R.id.test_lock_screen:
                        WallpaperLoader.loadThemes(new ThemeLoadListener() {
                            @Override
                            public void onThemesLoaded(List<WallpaperTheme> themes) {
                            }
                        });
                        break;
                }
                dismissSettingsPopup();
            }
        };

        lockerSwitchText.setOnClickListener(clickListener);
        contentView.findViewById(R.id.lk_dialog_feedback).setOnClickListener(clickListener);
        contentView.findViewById(R.id.lk_dialog_go_rate).setOnClickListener(clickListener);
        contentView.findViewById(R.id.lk_dialog_about).setOnClickListener(clickListener);
        contentView.findViewById(R.id.lk_lockscreen_dialog_cover).setOnClickListener(clickListener);
        contentView.findViewById(R.id.test_lock_screen).setOnClickListener(clickListener);

        // The label starts from the stored switch state: the "close" text while the locker is on,
        // the "open" text while it is off.
        if (LockerPrefs.isLockerSwitchOn()) {
            lockerSwitchText.setText(getString(R.string.lk_dialog_close_locker_new));
        } else {
            lockerSwitchText.setText(getString(R.string.lk_dialog_open_locker_new));
        }

        settingsPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background together with focusable makes outside touches and the back key
        // dismiss the popup on older platform versions.
        settingsPopup.setBackgroundDrawable(new BitmapDrawable());
        settingsPopup.setFocusable(true);
        settingsPopup.setAnimationStyle(R.style.Main_Menu_Anim);
        // The popup is offset right by the screen width and up by the button's height, so its top
        // lines up with the top of the button.
        settingsPopup.showAsDropDown(moreButton, LockerApp.getScreenWidth(), -moreButton.getHeight());
    }

    final void dismissSettingsPopup() {
        // settingsPopup is assigned only in showSettingsPopup, so this must not be called before
        // the popup was first shown.
        if (settingsPopup.isShowing()) {
            settingsPopup.dismiss();
        }
    }
}
