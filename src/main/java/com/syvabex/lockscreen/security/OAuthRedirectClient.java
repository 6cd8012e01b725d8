/*
 * Watches the sign-in WebView of SecFindPasswordActivity for a redirect that carries an access
 * token. A background thread then sends that token to the user-info endpoint and compares the
 * returned email with the saved security email. A match, or no saved email, sets security type 0,
 * logs the event and closes the activity. A mismatch shows dialog 1 on the main thread.
 */
package com.syvabex.lockscreen.security;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

class OAuthRedirectClient extends WebViewClient {
    final SecFindPasswordActivity activity;

    OAuthRedirectClient(SecFindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Non-https URLs fall through to return true, so the WebView does not load them.
        if (!"https".equals(uri.getScheme())) {
        } else {
            // The token comes back in the URL fragment; turn it into a query so it can be parsed.
            String accessToken = Uri.parse(uri.toString().replace("https://auth.example/reset#", "https://auth.example/reset?")).getQueryParameter("access_token");
            // Pages without a token, such as the ordinary sign-in pages, go to default handling
            // and load normally.
            if (TextUtils.isEmpty(accessToken)) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                // The network call runs off the main thread; only the failure dialog is posted
                // back to it.
                new Thread(new Runnable() {
                    public void run() {
                        HttpURLConnection connection = null;
                        try {
                            // The endpoint base can be overridden through the
                            // lockscreen.userinfo.url system property.
                            connection = (HttpURLConnection) new URL(System.getProperty("lockscreen.userinfo.url", "https://www.googleapis.com") + "/oauth2/v1/userinfo").openConnection();
                            connection.setRequestProperty("Authorization", "Bearer " + accessToken);

                            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), Charset.forName("UTF-8")));

                            String line;
                            StringBuilder body = new StringBuilder();

                            while ((line = reader.readLine()) != null) {
                                body.append(line).append('\n');
                            }

                            reader.close();

                            String email = new JSONObject(body.toString()).optString("email", "").trim();
                            if (email.contains("gmail.com")) {
                                String desEmail = LockerPrefs.getSecEmail();
                                // An empty saved email accepts any account that passed the check
                                // above; otherwise the match ignores case and the spaces around
                                // the saved email.
                                if (TextUtils.isEmpty(desEmail) || email.equalsIgnoreCase(desEmail.trim())) {
                                    // Set before finish, so the onPause that finishing triggers
                                    // sees success and does not relock.
                                    activity.verified = true;
                                    LockPasswordUtils.setSecurityType(0);
                                    EventLogger.logEvent("safs", activity.mFrom);

                                    activity.finish();
                                } else {
                                    LockerApp.postOnMainThread(new Runnable() {
                                        public void run() {
                                            activity.showDialog(1);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                        } finally {
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }
                }).start();
            }
        }

        // Reached for non-https URLs and after the token check starts; both keep the WebView from
        // loading that URL itself.
        return true;
    }
}
