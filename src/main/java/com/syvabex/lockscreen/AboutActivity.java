/*
 * Shows the about screen: binds a check box to the stored user-experience preference, renders
 * HTML-formatted link labels, appends the installed version name to the version label, and routes
 * clicks to detail screens. initViews does all view setup once, from onCreate. onClick tells links
 * apart by comparing the clicked view with the stored TextView fields, so those fields must be
 * assigned before the listeners are registered. Two links open HelperActivity with an asset file
 * name and a plain-text title as extras, and the third opens PrivacyPolicyActivity.
 */
package com.syvabex.lockscreen;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syvabex.lockscreen.base.BaseStatusBarActivity;
import com.syvabex.lockscreen.ui.CommonActionBar;

/**
 * 关于我们 Activity
 */
public class AboutActivity extends BaseStatusBarActivity implements View.OnClickListener {
    private TextView mPrivacyPolicyView; // 隐私政策入口的TextView
    private TextView mPrivacyClauseView; // 服务协议入口的TextView
    private TextView mVersionView; // 版本的TextView
    private TextView mUserExperienceView; // 用户参和

    private CheckBox mCheckBox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lk_settings_about);
        initViews();
    }

    private void initViews() {
        mPrivacyPolicyView = (TextView)findViewById(R.id.tv_privacy);
        mPrivacyClauseView = (TextView)findViewById(R.id.tv_privacy_clause);
        mVersionView = (TextView)findViewById(R.id.about_us_version);
        mUserExperienceView = (TextView)findViewById(R.id.experience_text);


        mCheckBox = (CheckBox) findViewById(R.id.experience_check);
        // The initial state is read from LockerPrefs before the listener is attached, so restoring
        // it does not write the preference back.
        mCheckBox.setChecked(LockerPrefs.isUserCheck());

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Every toggle is stored at once; there is no separate save step.
                LockerPrefs.setUserCheck(isChecked);
            }
        });


        // Below API 17 the left padding is set to the intrinsic width of the lk_guide_checkout
        // drawable and the background is made transparent, so the label is offset by that width.
        if (Build.VERSION.SDK_INT < 17) {
            int mPadding = getResources().getDrawable(R.drawable.lk_guide_checkout).getIntrinsicWidth();
            mCheckBox.setBackgroundColor(getResources().getColor(R.color.transparent));

            mCheckBox.setPadding(mPadding, mCheckBox.getPaddingTop(),
                    mCheckBox.getPaddingRight(), mCheckBox.getPaddingBottom());
        }

        mUserExperienceView.setText(Html.fromHtml(getString(R.string.lk_user_experience)));

        mPrivacyPolicyView.setText(Html.fromHtml(getString(R.string.lk_about_us_privacy_policy)));
        mPrivacyClauseView.setText(Html.fromHtml(getString(R.string.lk_about_text1)));
        // The layout's version text is kept as a prefix and the version name is appended to it,
        // e.g. a prefix "Version " and versionName "2.1" give "Version 2.1".
        CharSequence text = mVersionView.getText();

        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String verName = packageInfo.versionName;
            mVersionView.setText(text + verName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be looked up, the label is hidden rather than left showing
            // only the prefix.
            mVersionView.setVisibility(View.GONE);
        }

        // All three links share this activity's onClick, which tells them apart by view identity.
        mPrivacyPolicyView.setOnClickListener(this);
        mPrivacyClauseView.setOnClickListener(this);
        mUserExperienceView.setOnClickListener(this);

        CommonActionBar actionBar = (CommonActionBar)findViewById(R.id.actionbar);
        actionBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mPrivacyPolicyView) {//隐私政策入口
            Intent intent = new Intent();
            intent.putExtra("user_experience", getString(R.string.lk_user_experience_program_html_en));
            intent.setClass(this, HelperActivity.class);
            // fromHtml(...).toString() strips the markup, so HelperActivity receives a plain
            // title.
            String title = Html.fromHtml(getString(R.string.lk_about_us_privacy_policy)).toString();
            intent.putExtra("extra_title", title);
            startActivity(intent);

        } else if (v == mUserExperienceView) {//用户参和计划
            Intent intent = new Intent();
            // The extra holds an asset-relative file name that HelperActivity appends to its asset
            // URL prefix; both HelperActivity links use the same key.
            intent.putExtra("user_experience", getString(R.string.lk_user_experience_program));
            intent.setClass(this, HelperActivity.class);
            String title = Html.fromHtml(getString(R.string.lk_user_experience)).toString();
            intent.putExtra("extra_title", title);
            startActivity(intent);
        } else if(v == mPrivacyClauseView){//隐私政策
            // Unlike the other two links, this one passes no extras.
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            startActivity(intent);
        }
    }

}
