package com.norbevan.seastorm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norbevan.seastorm.MainApplication;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Network state and file downloads.
 */
public class Network {

    /**
     * True when the active network is connected.
     */
    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MainApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, hence the check.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when a download can be tried: the active network is connected.
     */
    public static boolean isAvailable() {
        return isConnected();
    }

    /**
     * GETs url with the given request headers, following redirects. On 200 the body is written to
     * destinationPath; on any other code nothing is written. A request that fails without a
     * response gives the code -1.
     */
    public static NetworkResponse download(String url, Map<String, String> requestHeaders, String destinationPath) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take 15 s and each read may wait 30 s. A timeout is an IOException
            // and gives -1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // requestHeaders must not be null; an empty map sends no extra headers.
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // This sends the request. Any code but 200, such as 304 or 404, leaves destinationPath
            // untouched.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // A 200 overwrites destinationPath. An IOException while copying still ends as -1.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destinationPath)) {
                    byte[] buffer = new byte[8192];
                    for (int count; (count = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, count);
                    }
                }
            }
            // Only the status is returned; callers read the body from destinationPath.
            return new NetworkResponse(responseCode);
        } catch (IOException e) {
            Logger.logException(Network.class.getSimpleName(), e);
            return new NetworkResponse(-1);
        } finally {
            if (connection != null) {
                // Runs on every path, including the -1 one.
                connection.disconnect();
            }
        }
    }

    /**
     * The outcome of a download.
     */
    public static class NetworkResponse {

        private final int responseCode;

        public NetworkResponse(int responseCode) {
            this.responseCode = responseCode;
        }

        /** the HTTP status code, or -1 when the request failed without one */
        public int getResponseCode() {
            return responseCode;
        }
    }
}
