/*
 * Lock screen card that shows up to five quick start app icons and launches the tapped app after
 * unlock. refreshIcons takes the saved package list, or the suggested apps when nothing is saved,
 * and drops packages with no AppInfoLookup entry. It persists the pruned list and rebinds the icon
 * slots only when the list differs from what is shown. A tap on an icon queues a Runnable with
 * LockScreenManager that starts a CleanupThread, launches the app through LockerKeepActivity and
 * reports usage; the thread later sends message 0 to mHandler to show its toast.
 */
package com.syvabex.lockscreen.quickstart;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.LockerKeepActivity;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.card.LockscreenCardView;
import com.syvabex.lockscreen.sysutil.AppInfo2;
import com.syvabex.lockscreen.sysutil.AppInfoLookup;
import com.syvabex.lockscreen.sysutil.DeviceUtil;
import com.syvabex.lockscreen.sysutil.ToastUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickStartCardView extends LockscreenCardView  implements View.OnClickListener{

    /**
     * The thread started by the last icon tap; CleanupThread sets this back to null when it
     * finishes.
     */
    CleanupThread cleanTask;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs this view; CleanupThread posts here so the toast is shown on that thread rather
     * than on the worker.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    ToastUtils.showToastWithDuration(getContext(), (String) msg.obj, Toast.LENGTH_SHORT);
                }

                default:
                    break;
            }
        }
    };

    private static final int[] iconIds = new int[] {
            R.id.iv_icon1,
            R.id.iv_icon2,
            R.id.iv_icon3,
            R.id.iv_icon4,
            R.id.iv_icon5,};
    /**
     * Packages currently bound to the icon slots, in slot order; null until the first
     * refreshIcons, and compared against to skip rebinding an unchanged list.
     */
    private List<String> shownPackages;

    public QuickStartCardView(Context context) {
        super(context);
        init();
    }

    public QuickStartCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.lk_qs_cardview_layout, this);
        initViews();
    }

    private void initViews() {
        container = (ViewGroup) findViewById(R.id.lk_qs_cardview);
        container.setBackgroundResource(R.drawable.ls_card_view_bg_normal);
        containerParams = (MarginLayoutParams) container.getLayoutParams();
        refreshIcons();
        // The card is its own click listener, but onClick ignores clicks on the card itself; only
        // tagged icons act.
        setOnClickListener(this);
    }

    public void refreshIcons() {
        List<String> apps = QuickStartHelper.getSavedApps();
        if (apps == null) {
            apps = QuickStartHelper.getSuggestedApps();
        }
        // remove non installed apps.
        boolean stillExisting = true;
        for (Iterator<String> it = apps.iterator(); it.hasNext(); ) {
            if (AppInfoLookup.getEntry(it.next()) == null) {
                // Removal has to go through the iterator; calling apps.remove inside this loop
                // would throw ConcurrentModificationException.
                stillExisting = false;
                it.remove();
            }
        }
        if (!stillExisting) {
            // saveApps also sends the config changed broadcast, so pruning here notifies its
            // receivers.
            QuickStartHelper.saveApps(apps);
        }
        // Example: shown [a, b] and pruned [a, b] skips the loop; a pruned list of [a] rebinds,
        // giving slot 0 to a and clearing slots 1 to 4.
        if (!isSameList(shownPackages, apps)) {
            this.shownPackages = apps;
            ImageView icon;
            for (int i = 0 , size = iconIds.length; i < size; i++) {
                icon = (ImageView) findViewById(iconIds[i]);
                if ( !(shownPackages.size() -1 >= i)) {
                    // no app left.
                    icon.setTag(null);
                   icon.setImageDrawable(null);
                    continue;
                }
                String pkg = shownPackages.get(i);
                AppInfo2 appInfo = AppInfoLookup.getEntry(pkg);
                if (appInfo != null) {
                    icon.setImageDrawable(new BitmapDrawable(DeviceUtil.drawableToBitmap(appInfo.getIcon())));
                    icon.setVisibility(VISIBLE);
                    // The tag carries the package name that onClick launches; cleared slots get a
                    // null tag and are ignored.
                    icon.setTag(pkg);
                    icon.setOnClickListener(this);
                } else {
                    icon.setTag(null);
                   icon.setImageDrawable(null);
                }
            }
        }
    }
    /**
     * Used to check whether two list are content-exactly-equal
     */
    private boolean isSameList(List<String> list1, List<String> list2) {
        if (list1 == null) {
            return list2 == null;
        } else if (list2 == null || list1.size() != list2.size()) {
            return false;
        } else {
            for(int i =0;i<list1.size(); i++) {
                String str1 = list1.get(i);
                String str2 = list2.get(i);
                // Null elements match only null; other elements compare with equals.
                if (str1 == null ? str2 != null : ! str1.equals(str2)) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null || v == this || v.getTag() == null) {
            return;
        }
        final String tag = (String) v.getTag();
        // double check app existence...
        if (getContext().getPackageManager().getLaunchIntentForPackage(tag) == null){
            return;
        }
        final AppInfo2 appInfo = AppInfoLookup.getEntry(tag);

        // ---- start app.
        LockScreenManager.getInstance().runAfterUnlock(new Runnable() {
            @Override
            public void run() {
                // A missing lookup entry yields an empty label in the toast text.
                cleanTask = new CleanupThread(QuickStartCardView.this, appInfo == null ? "" : appInfo.getLabel());
                cleanTask.start();
                Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(tag);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LockerKeepActivity.launchThroughKeeper(intent);
                UsageStats.reportNumber("qsak", "qsaoa", 1);
            }
        });
    }


    @Override
    public int getCardType() {
        return 1;
    }

    @Override
    public int getCardHeight() {
        return getResources().getDimensionPixelSize(R.dimen.ls_qs_card_show_height)
                + getResources().getDimensionPixelSize(R.dimen.ls_card_divider_height);
    }

    @Override
    public void updateAdAlpha(float alpha) {

    }

    @Override
    public boolean canShowCard() {
        return false;
    }

     public void reportShown() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Reports the number of bound packages, 0 when none were bound yet.
            jsonObject.put("qscvsac", shownPackages == null || shownPackages.size() == 0 ? 0 : shownPackages.size());
            UsageStats.reportJson("qscvsc", jsonObject);
        } catch (JSONException ignore) {

        }
    }
}
