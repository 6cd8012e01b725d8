/*
 * Shows a bundled HTML page from the app's assets in a WebView, under a title chosen by the
 * caller. The asset file name comes from the user_experience extra and the title from extra_title.
 * A loading dialog appears before the load starts and is dismissed when the page finishes or the
 * activity stops, whichever comes first. Both paths null the field, so the dialog is dismissed at
 * most once.
 */
package com.syvabex.lockscreen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syvabex.lockscreen.base.BaseStatusBarActivity;
import com.syvabex.lockscreen.sysutil.AppUtils;
import com.syvabex.lockscreen.ui.CommonActionBar;
import com.syvabex.lockscreen.ui.CustomFontTextView;
import com.syvabex.lockscreen.ui.LoadingDialog;

public class HelperActivity extends BaseStatusBarActivity{
    LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lk_help);
        CommonActionBar actionbar = (CommonActionBar) findViewById(R.id.actionbar);
        actionbar.setOnLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        String title = getIntent().getStringExtra("extra_title");

        // Without an intent the name is empty, and the URL below points at the asset root itself.
        String user_experience_url = intent != null ? intent.getStringExtra("user_experience") : "";

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setVerticalScrollbarOverlay(true);

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSaveFormData(false);
        webSetting.setSavePassword(false);
        webSetting.setSupportZoom(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // HelperHolder is exposed to the page's scripts under the name Android; page scripts can
        // reach it only because JavaScript is enabled above.
        webView.addJavascriptInterface(new HelperHolder(this), "Android");
        webView.setBackgroundColor(Color.WHITE);
	    AppUtils.hardenWebView(webView);

        showLoading();

        String strUrl = "file:///android_asset/" + user_experience_url;
        webView.loadUrl(strUrl);

        TextView titleText = (CustomFontTextView) findViewById(R.id.title);
        titleText.setText(title);
        
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    void showLoading(){
        // An existing dialog is reused, so repeated calls show one dialog rather than stacking
        // several.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this, false);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        // Leaving the screen closes the dialog even if the page never finished loading.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
