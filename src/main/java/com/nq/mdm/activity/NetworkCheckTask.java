/*
 * Checks network reachability for the about screen by requesting a fixed public web page on a
 * background thread. onPreExecute shows a progress bar and a status text, and doInBackground
 * returns the Boolean from checkConnection. onPostExecute hides the bar and shows one of two
 * status texts, chosen by that result.
 */
package com.nq.mdm.activity;

import android.os.AsyncTask;
import android.view.View;

import com.nq.mdm.operator.AppConfig;
import com.nq.mdm.operator.NetworkUtils;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

final class NetworkCheckTask extends AsyncTask
{
    final AboutActivity activity;

    NetworkCheckTask(final AboutActivity activity) {
        this.activity = activity;
    }
    
    private Boolean checkConnection() {
        Boolean value = false;
        HttpURLConnection connection = null;
        try {
            final URL url = new URL("http://www.baidu.com");
            Proxy proxy = null;
            // On a WAP network the request goes through an HTTP proxy at a fixed address on port
            // 80; otherwise it connects directly.
            if (NetworkUtils.isWapNetwork(this.activity.getApplicationContext())) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
            }
            if (proxy != null) {
                connection = (HttpURLConnection)url.openConnection(proxy);
            }
            else {
                connection = (HttpURLConnection)url.openConnection();
            }
            // The connect timeout comes from AppConfig, while the read timeout is fixed at 90000
            // ms, which is 90 seconds.
            connection.setConnectTimeout(AppConfig.connectTimeout);
            connection.setReadTimeout(90000);
            final int responseCode = connection.getResponseCode();
            // Redirect codes 301 and 302 count as reachable just like 200. Any other code, such as
            // 404, or any exception yields false.
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_OK) {
                value = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            value = false;
        }
        finally {
            // disconnect runs in finally, so the connection is released on success and failure
            // alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return value;
    }
    
    protected final Object doInBackground(final Object... array) {
        return this.checkConnection();
    }
    
    protected final void onPostExecute(final Object result) {
        final Boolean connected = (Boolean)result;
        super.onPostExecute(connected);
        this.activity.checkProgressBar.setVisibility(View.GONE);
        if (connected) {
            this.activity.networkStatusView.setText("\u7f51\u7edc\u6b63\u5e38");
        }
        else {
            this.activity.networkStatusView.setText("\u7f51\u7edc\u4e0d\u53ef\u7528");
        }
    }
    
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.checkProgressBar.setVisibility(View.VISIBLE);
        this.activity.networkStatusView.setText("\u6b63\u5728\u68c0\u67e5\u7f51\u7edc\uff0c\u8bf7\u7a0d\u5019");
    }
}
