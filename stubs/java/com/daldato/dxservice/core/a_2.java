/*
 * Stand-in for the maker's feedback service (not served by any registry): it posts each submission
 * to the feedback server named by the Java system property lockscreen.feedback.url (the local
 * stand-in server in the tests and the start command) and answers whether the server took it.
 * With no server set, or none answering, the submission fails.
 */
package com.daldato.dxservice.core;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class a_2 {

    public static Object a(Context context, String pkg, String version, String text, Object extra) {
        String server = System.getProperty("lockscreen.feedback.url");
        if (server == null) {
            return Boolean.FALSE;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "/feedback").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            String form = "pkg=" + URLEncoder.encode(pkg, "UTF-8") + "&version=" + URLEncoder.encode(version, "UTF-8")
                    + "&text=" + URLEncoder.encode(text, "UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            boolean taken = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            connection.disconnect();
            return taken;
        } catch (IOException e) {
            return Boolean.FALSE;
        }
    }
}
