/*
 * Small network and app helpers. md5 and the channel lookup go through Ut. post sends a Bundle as
 * a URL-encoded form over HttpURLConnection and returns the response body, or null.
 */
package com.welvaren.net;

import android.content.Context;
import android.os.Bundle;

import com.welvaren.utils.Ut;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Helper {

    public static String md5(String s) {
        return Ut.md5(s);
    }

    /** The manifest channel, e.g. "channel_113"; "" when it is not set. */
    public static String getChannelId(Context context) {
        return Ut.getMetaDataString(context, "com.welvaren.channelId", "");
    }

    /** Blocking form POST of the bundle's values; returns the response body, or null on failure. */
    public static String post(Context context, String url, Bundle params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Each key and value is encoded as UTF-8 and the pairs are joined with &, in the
            // Bundle's key order; a null value is sent empty, so event "user_online" and data "a
            // b" become event=user_online&data=a+b.
            for (String key : params.keySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                Object v = params.get(key);
                body.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(v == null ? "" : String.valueOf(v), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            // Any status other than 200, including other 2xx codes, counts as failure;
            // Welvaren.sendUserOnlineLog then keeps its records.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            Ut.logCommonException(e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
