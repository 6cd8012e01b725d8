/*
 * Builds a standalone quick start card view from the card layout. It fills the layout's five icon
 * slots from the suggested apps and forwards taps on the whole card to a CardClickListener. Unlike
 * QuickStartCardView, it reads no saved apps and sets no per-icon click handling.
 */
package com.syvabex.lockscreen.quickstart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.sysutil.AppInfo2;
import com.syvabex.lockscreen.sysutil.AppInfoLookup;

import java.util.List;

public class QuickStartCardFactory {

    /**
     * Slot ids in display order; the loop below fills exactly these five.
     */
    private static int[] iconIds = new int[] {
            R.id.iv_icon1,
            R.id.iv_icon2,
            R.id.iv_icon3,
            R.id.iv_icon4,
            R.id.iv_icon5,};

    public static View createCard(final CardClickListener listener, ViewGroup parent) {
        View layout = LockerApp.getLayoutInflater().inflate(R.layout.lk_qs_cardview_layout, parent, false);

        List<String> suggested = QuickStartHelper.getSuggestedApps();
        // first 3 apps are shown at most.
        int actualSuggestedCount = 0;
        ImageView icon;
        for (int i = 0 , size = iconIds.length; i < size; i++) {
            icon = (ImageView) layout.findViewById(iconIds[i]);
            // A slot gets an app icon only while fewer than 3 icons are placed and a suggestion
            // exists at the same index; suggested.get(i) is indexed by slot, not by the placed
            // count. Example: two installed suggestions fill slots 0 and 1, and slots 2 to 4 show
            // the add drawable.
            if (! (actualSuggestedCount < 3 && i < suggested.size())) {
                icon.setImageResource(R.drawable.lk_qs_cardview_add_selector);
                continue;
            }
            AppInfo2 appInfo = AppInfoLookup.getEntry(suggested.get(i));
            if (appInfo != null) {
                icon.setImageDrawable(appInfo.getIcon());
                actualSuggestedCount ++;
            } else {
                icon.setImageResource(R.drawable.lk_qs_cardview_add_selector);
            }
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCardClicked();
            }
        });

        return layout;
    }
}
