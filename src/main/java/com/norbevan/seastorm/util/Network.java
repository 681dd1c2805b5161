package com.norbevan.seastorm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norbevan.seastorm.MainApplication;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Network state and file downloads.
 */
public class Network {

    private static final String TAG = Network.class.getSimpleName();
    private static final int CONNECT_TIMEOUT_MILLIS = 15000;
    private static final int READ_TIMEOUT_MILLIS = 30000;
    private static final int MAX_REDIRECTS = 5;

    /**
     * True when the active network is connected.
     */
    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MainApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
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
     * GETs url with the given request headers, following redirects (also between http and
     * https). On 200 the body is written to destinationPath; on any other code nothing is
     * written. The response code is -1 when the request fails without one.
     */
    public static NetworkResponse download(String url, Map<String, String> requestHeaders, String destinationPath) {
        HttpURLConnection connection = null;
        try {
            URL target = new URL(url);
            int responseCode = -1;
            for (int redirects = 0; redirects <= MAX_REDIRECTS; redirects++) {
                connection = (HttpURLConnection) target.openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
                connection.setReadTimeout(READ_TIMEOUT_MILLIS);
                connection.setInstanceFollowRedirects(false);
                for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                responseCode = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (!isRedirect(responseCode) || location == null) {
                    break;
                }
                target = new URL(target, location);
                connection.disconnect();
                connection = null;
            }
            if (responseCode == HttpURLConnection.HTTP_OK) {
                writeBody(connection, destinationPath);
            }
            return new NetworkResponse(responseCode);
        } catch (Exception e) {
            Logger.logException(TAG, e);
            return new NetworkResponse(-1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static boolean isRedirect(int responseCode) {
        return responseCode == HttpURLConnection.HTTP_MOVED_PERM
                || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                || responseCode == 307
                || responseCode == 308;
    }

    private static void writeBody(HttpURLConnection connection, String destinationPath) throws Exception {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = connection.getInputStream();
            out = new FileOutputStream(destinationPath);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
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
