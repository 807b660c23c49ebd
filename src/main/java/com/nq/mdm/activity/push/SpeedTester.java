/*
 * Runs as its own thread. run opens an HTTP connection to the URL, copies the response body into
 * the file and, when it stops, reports bytes per second to the handler. cancel may be called from
 * another thread. It sets the volatile flag that the copy loop checks, closes the connection held
 * in the volatile field so a blocked read returns, and interrupts the thread.
 */
package com.nq.mdm.activity.push;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nq.mdm.operator.MdmLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Download speed test: downloads url into file for at most 30 s, then sends what=1 to the handler
 * with the long "speed_download" (bytes per second) in the data Bundle. cancel() ends it early
 * (the measured speed is still sent; the screen ignores it once the test was cancelled).
 */
public final class SpeedTester extends Thread
{
    private static final String TAG = "SpeedTester";
    private static final long MAX_DURATION = 30000L;
    private static final int TIMEOUT = 10000;

    private final Handler handler;
    private final Context context;
    private final String url;
    private final String file;
    private volatile boolean cancelled = false;
    private volatile HttpURLConnection connection = null;

    public SpeedTester(Handler handler, Context context, String url, String file)
    {
        this.handler = handler;
        this.context = context;
        this.url = url;
        this.file = file;
    }

    /** Stops the download; a blocked read ends when the connection is closed. */
    public void cancel()
    {
        cancelled = true;
        // Reads the field once into a local, because run may set it to null at the same time.
        HttpURLConnection conn = connection;
        if (conn != null)
        {
            try
            {
                conn.disconnect();
            }
            catch (Exception e)
            {
                MdmLogger.debug(TAG, "disconnect:" + e);
            }
        }
        interrupt();
    }

    @Override
    public void run()
    {
        long total = 0L;
        long start = System.currentTimeMillis();
        InputStream in = null;
        OutputStream out = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            // A cancel before the stream opens ends the run here; the return still passes through
            // finally but skips the report below, so the handler gets no message.
            if (cancelled)
            {
                return;
            }
            in = conn.getInputStream();
            // Timing restarts once the response stream is open, so connect time does not lower the
            // speed.
            start = System.currentTimeMillis();
            File target = new File(file);
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory())
            {
                dir.mkdirs();
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while (!cancelled && (n = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, n);
                total += n;
                // The check runs after each buffer, so the 30 s limit can be overshot by one read,
                // which may last up to the 10 s read timeout.
                if (System.currentTimeMillis() - start >= MAX_DURATION)
                {
                    break;
                }
            }
        }
        catch (IOException e)
        {
            MdmLogger.debug(TAG, "download stopped:" + e);
        }
        catch (RuntimeException e)
        {
            MdmLogger.error(TAG, "speed test failed:" + e);
        }
        finally
        {
            closeQuietly(in);
            closeQuietly(out);
            HttpURLConnection conn = connection;
            if (conn != null)
            {
                conn.disconnect();
            }
            connection = null;
        }

        long elapsed = System.currentTimeMillis() - start;
        // Integer bytes per second: 3000000 bytes in 1500 ms gives 3000000 * 1000 / 1500 =
        // 2000000. An elapsed time of 0 ms reports the byte count itself, and after an error the
        // bytes copied so far are still reported.
        long speed = elapsed > 0 ? total * 1000L / elapsed : total;
        MdmLogger.debug(TAG, "downloaded " + total + " bytes in " + elapsed + " ms, speed=" + speed);
        Message msg = handler.obtainMessage(1);
        Bundle data = new Bundle();
        data.putLong("speed_download", speed);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    private static void closeQuietly(java.io.Closeable c)
    {
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (IOException e)
            {
                // nothing left to do
            }
        }
    }
}
