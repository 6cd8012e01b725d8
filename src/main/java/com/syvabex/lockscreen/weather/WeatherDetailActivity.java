/*
 * Shows the page at the cached forecast's summary URL in a WebView. Links open inside the same
 * view, back steps through the page history before the window handles it, and the action bar's
 * left button closes the window.
 */
package com.syvabex.lockscreen.weather;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.sysutil.AppUtils;
import com.syvabex.lockscreen.ui.CommonActionBar;
import com.syvabex.lockscreen.ui.window.Window;

public class WeatherDetailActivity extends Window {
    private WebView mWebView;
    private Forecast moreInfo;

    @Override
    protected void onCreate() {
        super.onCreate();
        setContentView(R.layout.lk_weather_more_link_layout);
        moreInfo = WeatherUtils.getForecast();
        initWebView();
    }

    private void initWebView() {
        mWebView = ((WebView) findViewById(R.id.lk_weather_webview));
        // With no cached forecast or no summary, nothing is loaded and the view stays empty.
        if ((moreInfo != null) && (moreInfo.summary != null)) {
            mWebView.loadUrl(moreInfo.summary);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        AppUtils.hardenWebView(this.mWebView);
        ((CommonActionBar) findViewById(R.id.actionbar)).setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeatherDetailActivity.this.finish();
            }
        });
    }

    @Override
    protected boolean isBackIntercepted() {
        // Back goes one page back while the WebView has history; only when it has none does the
        // window's own back handling run.
        boolean ret = mWebView.canGoBack();
        if (ret) {
            mWebView.goBack();
            return ret;
        }
        return super.isBackIntercepted();
    }
}
