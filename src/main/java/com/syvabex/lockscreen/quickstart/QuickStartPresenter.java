/*
 * Builds and drives the quick start settings page. The constructor inflates the layout, wires the
 * action bar back button and the on/off switch, and groups launcher apps into lettered sections
 * bound to a list whose rows each hold a grid of apps. Turning the switch on writes the preference
 * at once, while turning it off goes through the view's confirmation dialog and only then updates
 * state. The presenter registers itself with AppInfoLookup so installs and removals rebuild the
 * sections, and onDestroy has to be called to unregister it.
 */
package com.syvabex.lockscreen.quickstart;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.sysutil.AppChangeListener;
import com.syvabex.lockscreen.sysutil.AppInfo2;
import com.syvabex.lockscreen.sysutil.AppInfoLookup;
import com.syvabex.lockscreen.ui.CommonActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuickStartPresenter implements View.OnClickListener, AppChangeListener{
    /**
     * Visible while the switch is off and hidden while it is on, set through updateSwitchState.
     */
    private final View touchBlocker;
    private final CheckBox switchBox;
    final QuickStartView view;
    final ViewGroup rootView;
    final BaseAdapter adapter;
    // Key: 'A' 'B' 'C' ... 'Z' for labels starting with a letter, 123 for all others (shown as '#').
    SparseArray<List<AppInfo2>> sections;
    /**
     * Filled by a background thread started in the constructor with the icon of every app in the
     * sections.
     */
    List<Drawable> icons = new ArrayList<Drawable>();

    /**
     * Recreated on each app change along with the sections.
     */
    SelectedAppsPanel sectionIndex;

    /**
     * Update switch state
     */
    final void updateSwitchState(boolean state) {
        this.touchBlocker.setVisibility(state ? View.GONE : View.VISIBLE);
        this.switchBox.setChecked(state);
    }

    public QuickStartPresenter(QuickStartView view) {
        this.view = view;
        rootView = (ViewGroup) LockerApp.getLayoutInflater().inflate(R.layout.lk_qs_setting_view, null, false);
        touchBlocker = (View) rootView.findViewById(R.id.abandon_touch_view);
        switchBox = (CheckBox) rootView.findViewById(R.id.lk_qs_switch);
        final CommonActionBar mActionBar = (CommonActionBar) rootView
                .findViewById(R.id.actionbar);
        mActionBar.setOnLeftClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                QuickStartPresenter.this.view.onBackRequested();
            }
        });

        boolean switchOn = LockerPrefs.isQsSwitchOn();
        switchBox.setChecked(switchOn);
        switchBox.setOnClickListener(this);

        sectionIndex = new SelectedAppsPanel(this);
        ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        sections = buildSections();

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // One list row per section, so the rows are the letters A to Z that have apps,
                // then '#'.
                return sections.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            private void updateGridHeight(GridView grid, int itemCount) {
                ViewGroup.LayoutParams params = grid.getLayoutParams();
                // Rows round up: 7 items in 4 columns gives 1 + 1 = 2 rows, and the height is 2
                // item heights plus 1 vertical space.
                int row = itemCount / grid.getNumColumns() + (itemCount % grid.getNumColumns() == 0 ? 0 : 1);
                int height = LockerApp.instance.getResources().getDimensionPixelSize(R.dimen.lk_qs_setting_list_item_grid_item_height) * row
                        + (row - 1) * LockerApp.instance.getResources().getDimensionPixelSize(R.dimen.lk_qs_setting_list_item_grid_vertical_space);
                params.height = height;
                grid.setLayoutParams(params);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SectionViewHolder vh;
                // Each new row gets its own AppGridAdapter stored in the holder; recycled rows
                // reuse it and only swap in the section's items.
                if (convertView == null) {
                    convertView = LockerApp.getLayoutInflater().inflate(R.layout.lk_qs_list_item, parent, false);
                    GridView grid = (GridView) convertView.findViewById(R.id.grid);
                    final AppGridAdapter adapter = new AppGridAdapter(QuickStartPresenter.this);
                    grid.setAdapter(adapter);
                    vh = new SectionViewHolder((TextView) convertView.findViewById(android.R.id.text1), grid, adapter);
                    grid.setOnItemClickListener(adapter);
                    convertView.setTag(vh);
                } else {
                    vh = (SectionViewHolder) convertView.getTag();
                }
                int key = sections.keyAt(position);
                // Key 123 is shown as '#'; letter keys are uppercase character codes.
                String displayKey = (key == 123) ?  "#" : String.valueOf((char)key);
                vh.title.setText(displayKey);
                vh.gridAdapter.setItems(sections.get(key));

                updateGridHeight(vh.gridView, vh.gridAdapter.getCount());
                return convertView;
            }
        };
        listView.setAdapter(adapter);

        updateSwitchState(switchOn);
        // Opening this page marks the setting as seen, which makes shouldShowGuide return false
        // from then on.
        LockerPrefs.setQsSettingSeen(true);

        // Fetches every app icon off the constructing thread, reading the sections field as it
        // iterates.
        new Thread(){
            @Override
            public void run() {
                for (int i = 0; i < sections.size();i++) {
                    List<AppInfo2> apps = sections.valueAt(i);
                    for (AppInfo2 app : apps) {
                        icons.add(app.getIcon());
                    }
                }
            }
        }.start();
        // Paired with removeListener in onDestroy.
        AppInfoLookup.addListener(this);
    }

    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (switchBox == v) {
            // The click has already toggled the checkbox, so it is forced back to checked; it is
            // unchecked only through updateSwitchState(false) after the user confirms.
            switchBox.setChecked(true);
            if (!LockerPrefs.isQsSwitchOn()) {
                LockerPrefs.setQsSwitch(true);
                updateSwitchState(true);
            } else {
                this.view.showCloseDialog(new CloseConfirmListener() {
                    @Override
                    public void onCloseConfirmed() {
                        updateSwitchState(false);
                        LockerPrefs.setQsSwitch(false);
                    }
                });
            }
        }
    }

    /**
     * Create a sorted structure, with sections being [A-Z, #].
     */
    private SparseArray<List<AppInfo2>> buildSections() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only packages with a launcher activity are listed; the set keeps one entry for a package
        // with several such activities.
        List<ResolveInfo> apps = LockerApp.instance.getPackageManager().queryIntentActivities(mainIntent, 0);
        Set<String> packages = new HashSet<String>();
        for (ResolveInfo info : apps) {
            packages.add(info.activityInfo.packageName);
        }
        List<AppInfo2> appInfos = new ArrayList<AppInfo2>();
        for (String pkg : packages) {
            AppInfo2 appInfo = AppInfoLookup.getEntry(pkg);
            if (appInfo != null) {
                appInfos.add(appInfo);
            }
        }
        Collections.sort(appInfos, new Comparator<AppInfo2>() {
            @Override
            public int compare(AppInfo2 lhs, AppInfo2 rhs) {
                return compareByLabel(lhs, rhs);
            }
            public int compareByLabel(AppInfo2 lhs, AppInfo2 rhs) {
                // String.compareTo is case-sensitive, so "Zoom" sorts before "apple"; each section
                // keeps the order of this sorted list.
                return lhs.getLabel().compareTo(rhs.getLabel());
            }
        });

        SparseArray<List<AppInfo2>> result = new SparseArray<List<AppInfo2>>(); 
        for(AppInfo2 appInfo : appInfos) {
            String label = appInfo.getLabel();
            int key = 123;
            if (!TextUtils.isEmpty(label)) {
                // Example: "camera" starts with 99, which lies in 97 to 122, and becomes 67,
                // section 'C'; "2048" starts with 50, outside 65 to 90, and goes to 123; an empty
                // label also gets 123.
                key = label.charAt(0);
                if (key >= 97 && key <= 122) {
                    key = key - 32;
                } else if (key < 65 || key > 90) {
                    key = 123;
                }
            }
            List<AppInfo2> sectionData = result.get(key);
            if (sectionData == null) {
                sectionData = new  ArrayList<AppInfo2>();
                result.put(key, sectionData);
            }
            // SparseArray keeps its keys ascending, so sections come out A to Z with 123 ('#')
            // last.
            sectionData.add(appInfo);
        }
        return result;
    }

    @Override
	public void onAppChanged(int changeType, String pkg, AppInfo2 appInfo) {
		// Only change types 1 and 2 rebuild; the list refreshes through notifyDataSetChanged,
		// while the icons list is not reloaded.
		if(changeType == 1 || changeType == 2) {
			sectionIndex = new SelectedAppsPanel(this);
			sections = buildSections();
			adapter.notifyDataSetChanged();
		}
	}
    public void onDestroy() {
        AppInfoLookup.removeListener(this);
    }
}
