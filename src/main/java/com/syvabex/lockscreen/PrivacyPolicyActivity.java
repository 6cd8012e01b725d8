/*
 * Shows the privacy policy in a WebView, picking a localized HTML asset by device language. A
 * separate set of files is used when the package name contains a given marker, and the back button
 * closes the page.
 */
package com.syvabex.lockscreen;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.syvabex.lockscreen.base.BaseStatusBarActivity;
import com.syvabex.lockscreen.sysutil.AppUtils;
import com.syvabex.lockscreen.ui.CommonActionBar;

import java.io.IOException;
import java.util.Locale;

public class PrivacyPolicyActivity extends BaseStatusBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lk_privacy_policy);

        CommonActionBar topbar = (CommonActionBar) findViewById(R.id.actionbar);
        topbar.setOnLeftClickListener(new BackClickListener(this));

        String packageName = getPackageName();
        // getLanguage gives only the language code, such as en, so regional variants share one
        // file.
        String language = Locale.getDefault().getLanguage();

        AssetManager assetManager = getAssets();
        WebView webView = (WebView) findViewById(R.id.webView);

        if(packageName.contains("simeji")) {
            // Opening the asset only tests that it exists; an IOException means there is no file
            // for this language, so the default page loads. With language fr, policy-fr.html is
            // tried before policy.html.
            try {
                assetManager.open("policy-"+language+"-simeji.html");
                webView.loadUrl("file:///android_asset/policy-"+language+"-simeji.html");
            } catch (IOException e) {
                //if there is no document for the current language, fall back to the default document
                webView.loadUrl("file:///android_asset/policy-simeji.html");
                e.printStackTrace();
            }
        }else {
            try {
                assetManager.open("policy-"+language+".html");
                webView.loadUrl("file:///android_asset/policy-"+language+".html");
            } catch (IOException e) {
                //if there is no document for the current language, fall back to the default document
                webView.loadUrl("file:///android_asset/policy.html");
                e.printStackTrace();
            }
        }
        AppUtils.hardenWebView(webView);
    }
}
