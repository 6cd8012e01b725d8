/*
 * Attribute index tables for the app's custom views, in the layout of Android's generated
 * styleable arrays. Each array lists attribute resource IDs, and each int constant named after it
 * is the position of one attribute in that array, used to read values from the attributes obtained
 * with that array. An index must stay in step with its array's order; moving an ID without
 * updating its constant reads the wrong attribute.
 */
package com.syvabex.lockscreen;

public final class Styleable {
    // Resources
    public static final int ripple[] = {2130772007, 2130772008, 2130772009};
    /**
     * Indexes 0 to 2 match the three entries of ripple in order.
     */
    public static final int ripple_rippleCornerRadius = 0;
    public static final int ripple_rippleBackground = 1;
    public static final int ripple_rippleColor = 2;

    public static final int SlideUnlockHintView[] = {2130771999, 2130772000, 2130772001};
    /**
     * Hint text, color and size are read from positions 0, 1 and 2.
     */
    public static final int SlideUnlockHintView_hintText = 0;
    public static final int SlideUnlockHintView_hintTextColor = 1;
    public static final int SlideUnlockHintView_hintTextSize = 2;

    public static final int CommonActionBar[] = {2130771981, 2130771982, 2130771983, 2130771984};
    /**
     * Four action bar attributes, indexed 0 to 3 in declared order.
     */
    public static final int CommonActionBar_cab_leftIcon = 0;
    public static final int CommonActionBar_cab_rightIcon = 1;
    public static final int CommonActionBar_cab_title = 2;
    public static final int CommonActionBar_cab_background = 3;

    public static final int SettingItemView[] = {2130771995, 2130771996, 2130771997, 2130771998};
    public static final int SettingItemView_settingIcon = 0;
    /**
     * These indexes are not in declaration order: icon 0, title 1, subtitle 2, checkbox 3.
     */
    public static final int SettingItemView_settingCheckbox = 3;
    public static final int SettingItemView_settingSubTitle = 2;
    public static final int SettingItemView_settingTitle = 1;

    public static final int RecyclerView[] = {16842948, 2130771991, 2130771992, 2130771993, 2130771994};
    /**
     * Position 0 holds the android_orientation entry; the other four attributes use positions 1 to
     * 4, again not in declaration order.
     */
    public static final int RecyclerView_layoutManager = 1;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_reverseLayout = 3;
    public static final int RecyclerView_spanCount = 2;
    public static final int RecyclerView_stackFromEnd = 4;

    public static final int MemoryProgressView[] = {2130771990};
    /**
     * A single-entry array, so its only index is 0.
     */
    public static final int MemoryProgressView_strokeWidth = 0;

    public static final int CustomFontTextView[] = {2130771985};
    public static final int CustomFontTextView_font = 0;

    public static final int MainTabView[] = {2130771988, 2130771989};
    public static final int MainTabView_tabIcon = 0;
    public static final int MainTabView_tabTitle = 1;

    public static final int lsFontTextView[] = {2130772002, 2130772003, 2130772004, 2130772005, 2130772006};
    /**
     * Five font attributes, indexed 0 to 4 in declared order.
     */
    public static final int lsFontTextView_lsFontType= 0;
    public static final int lsFontTextView_lsAutoResize= 1;
    public static final int lsFontTextView_lsFontSize1 = 2;
    public static final int lsFontTextView_lsFontSize2 = 3;
    public static final int lsFontTextView_lsIsUseFontEver = 4;

    public static final int DuProgressBar[] = {2130771986, 2130771987};
    /**
     * Circle mode comes first, then circle color.
     */
    public static final int DuProgressBar_circleMode = 0;
    public static final int DuProgressBar_circleColor = 1;

    public static final int CircleIndicator[] = {2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977,
            2130771978, 2130771979, 2130771980};
    /**
     * Nine indicator attributes fill positions 0 through 8 in declared order.
     */
    public static final int CircleIndicator_ci_width = 0;
    public static final int CircleIndicator_ci_height = 1;
    public static final int CircleIndicator_ci_margin = 2;
    public static final int CircleIndicator_ci_animator = 3;
    public static final int CircleIndicator_ci_animator_reverse = 4;
    public static final int CircleIndicator_ci_drawable = 5;
    public static final int CircleIndicator_ci_drawable_unselected = 6;
    public static final int CircleIndicator_ci_orientation = 7;
    public static final int CircleIndicator_ci_gravity = 8;

    public static final int BatteryPercentView[] = {2130771971};
    /**
     * A single-entry array, so its only index is 0.
     */
    public static final int BatteryPercentView_isNormalStyle = 0;

    public static final int AdsAttrs[] = {2130771968, 2130771969, 2130771970};
    /**
     * adSize is 0, adSizes 1 and adUnitId 2, which differs from declaration order.
     */
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adUnitId = 2;
}
