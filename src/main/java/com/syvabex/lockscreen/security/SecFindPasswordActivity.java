/*
 * Lets a user who forgot the lock secret prove account ownership through an OAuth token sign-in in
 * a WebView. onCreate clears cookies, configures the WebView and loads the authorization URL, and
 * OAuthRedirectClient handles the redirect. On an account mismatch, dialog 1 offers cancel or
 * retry. Leaving the screen always finishes it, and it relocks when the caller asked for that and
 * verification did not succeed.
 */
package com.syvabex.lockscreen.security;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.ui.CommonActionBar;

public class SecFindPasswordActivity extends Activity implements View.OnClickListener {
    /**
     * Set by OAuthRedirectClient on success; onPause reads it to decide whether to relock.
     */
    boolean verified;
    /**
     * Origin code from the setup_from extra, 0 if absent, attached to logged events.
     */
    int mFrom;

    private WebView mWebView;
    private String authUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lk_security_find_password);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mFrom = extras.getInt("setup_from", 0);
            EventLogger.logEvent("safc", mFrom);
        }

        CommonActionBar actionBar = (CommonActionBar) findViewById(R.id.actionbar);
        actionBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.lk_security_webview);
        // Clearing cookies forces a fresh sign-in instead of silently reusing a signed-in account.
        // API 21 and later use the asynchronous call; older versions create a CookieSyncManager
        // first.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieSyncManager.createInstance(LockerApp.instance);
            CookieManager.getInstance().removeAllCookie();
        }

        mWebView.setWebViewClient(new OAuthRedirectClient(this));

        // Removes these named JavaScript interfaces on API 11 through 16 only, before any page
        // loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WebView webView = mWebView;
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        WebSettings webSettings = mWebView.getSettings();
        // No cache and no saved form data or passwords, so what is typed on the sign-in page is
        // not kept by the WebView.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);

        StringBuilder urlBuilder = new StringBuilder();
        // The lockscreen.signin.url system property can override the base. The token response type
        // puts the token in the redirect fragment that OAuthRedirectClient parses.
        urlBuilder.append(System.getProperty("lockscreen.signin.url", "https://accounts.google.com") + "/o/oauth2/auth");
        urlBuilder.append("?client_id=");
        urlBuilder.append(AccountHelper.urlEncode("YOUR_CLIENT_ID.apps.googleusercontent.com"));
        urlBuilder.append("&redirect_uri=");
        urlBuilder.append(AccountHelper.urlEncode("https://auth.example/reset"));
        urlBuilder.append("&scope=email&response_type=token+id_token&access_type=online");

        // Kept so that the retry button can reload the same request.
        authUrl = urlBuilder.toString();
        mWebView.loadUrl(authUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any pause, including a switch to another app, ends the activity, so recovery must
        // complete in one visit.
        finish();
        if (!verified && getIntent().getBooleanExtra("extra_relock", false)) {
            LockScreenManager.getInstance().showLockScreen();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Only id 1, the account-mismatch dialog, is built here; it shows the saved security
        // email.
        if (id != 1) {
            dialog = super.onCreateDialog(id);
        } else {
            dialog = new Dialog(this, R.style.My_Intelligence_Dialog);
            dialog.setContentView(R.layout.lk_security_auth_failed_dialog);

            Dialog dialog2 = dialog;
            dialog2.findViewById(R.id.lk_cancel).setOnClickListener(this);
            dialog2.findViewById(R.id.lk_sec_try).setOnClickListener(this);

            TextView tv = (TextView) dialog2.findViewById(R.id.lk_sec_account);
            tv.setText(LockerPrefs.getSecEmail());
        }

        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lk_cancel:
                dismissDialog(1);
                finish();
                break;
            case R.id.lk_sec_try:
                dismissDialog(1);
                // Retry drops cookies again so the user can sign in with a different account.
                if (Build.VERSION.SDK_INT >= 21) {
                    CookieManager.getInstance().removeAllCookies(null);
                } else {
                    CookieManager.getInstance().removeAllCookie();
                }

                mWebView.loadUrl(authUrl);
                break;
        }
    }
}
