package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads downloaded config files (the mail and global search lists) and keeps them in the
 * preferences file "welvaren_config" under their names.
 */
public class ConfigReader {

    private static final String PREFS = "welvaren_config";

    private final SharedPreferences prefs;

    public ConfigReader(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The whole stream as UTF-8 text, closing it; null or a read error gives "". */
    public String readString(InputStream in) {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream. Decoding only after all chunks are
            // gathered keeps UTF-8 characters that span two chunks intact.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Compares dotted versions part by part as numbers: >0 when v1 is newer than v2. */
    public int compareVersion(String v1, String v2) {
        // Missing parts count as 0, and so do non-numeric ones. So "1.2" equals "1.2.0", and
        // "1.10" vs "1.9" gives 1 because 10 > 9.
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? toNumber(a[i]) : 0;
            long y = i < b.length ? toNumber(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long toNumber(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getConfig(Context context, String name) {
        // The context argument is not used. An unknown name gives "".
        return prefs.getString(name, "");
    }

    public void saveConfig(Context context, String name, String value) {
        // apply writes to disk in the background; a getConfig right after already sees the new
        // value.
        prefs.edit().putString(name, value).apply();
    }
}
