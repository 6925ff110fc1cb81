package com.welvaren.base.plugin.base.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.welvaren.utils.Ut;

/** Plain GET of a URL (http or https), returning the body stream, or null on failure. */
public class HttpsUtils {

    public InputStream openStream(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // getResponseCode sends the request. Any status but 200 gives null. The caller must
            // close the returned stream.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            return conn.getInputStream();
        } catch (Exception e) {
            Ut.logBaseException(e);
            return null;
        }
    }
}
