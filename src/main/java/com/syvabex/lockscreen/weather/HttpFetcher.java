package com.syvabex.lockscreen.weather;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * <code>HttpFetcher</code> uses a <code>URL</code> class to open an HTTP
 * connection to a server and then read the server's response. Gzip and deflate
 * compressed responses are decompressed before being converted to a string.
 * 
 */
public class HttpFetcher {
    public static WeatherResponse fetchWithDefaultTimeout(String serverUrl) {
        return fetch(serverUrl, 20000);
    }

    /**
     * Returns null when the connection or read fails before a status code arrives, or when there
     * is no input stream. A non-2xx status usually makes getInputStream throw, so the result is
     * then null too.
     */
    public static WeatherResponse fetch(String serverUrl, int timeout) {
        WeatherResponse response = new WeatherResponse(0, null);
        HttpURLConnection c = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;

        try {
            c = openConnection2(serverUrl, false, timeout);
            c.connect();

            response.responseCode = c.getResponseCode();
            String enc = c.getContentEncoding();

            is = c.getInputStream();
            if (is != null) {// Got response data
                // A substring match is used, so an encoding value such as "x-gzip" also selects
                // gzip.
                if (enc != null && enc.contains("gzip")) {
                    is = new GZIPInputStream(is);
                } else if (enc != null && enc.contains("deflate")) {
                    is = new InflaterInputStream(is);
                }

                // Read in the data
                baos = new ByteArrayOutputStream(1024);

                byte[] buf = new byte[1024];
                int n;
                while ((n = is.read(buf, 0, buf.length)) != -1) {
                    baos.write(buf, 0, n);
                }
                baos.close();

                // The bytes are decoded with the platform default charset, not with any charset
                // the server declares.
                response.body = new String(baos.toByteArray());
            } else {
                return null;
            }
        } catch (IOException e) {
        } finally {
            // The connection is released in every case, including the early null return.
            if (c != null) {
                c.disconnect();
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }

        // A status code of 0 means no status was read, so the call counts as a failure.
        return (response.responseCode != 0) ? response : null;
    }

    /**
     * Create a URL connection to the given server.
     * 
     * @param serverUrl
     *        represents a HTTP(s) URL.
     * @param post
     *        <code>true</code> means initiate a POST request, or GET request
     *        otherwise.
     * @param timeout
     *        connect and read timeout in milliseconds.
     * @return It returns a URL connection to the server, not yet connected.
     */
    private static HttpURLConnection openConnection2(String serverUrl, boolean post, int timeout)
            throws IOException {
        URL url = new URL(serverUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoInput(true);
        connection.setUseCaches(false);

        // client supports gzip compression
        connection.setRequestProperty("Accept-Encoding", "gzip,deflate");

        // "Charset" is not a standard request header; it is sent as is.
        connection.setRequestProperty("Charset", "utf-8");

        if (post) {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
        } else {
            connection.setRequestMethod("GET");
        }

        return connection;
    }

}
