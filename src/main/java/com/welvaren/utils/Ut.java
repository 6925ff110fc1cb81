/*
 * Static helpers shared across the SDK: logging under three fixed tags, string and number parsing,
 * MD5, Base64 and AES codecs, URL query building and parsing, null-tolerant JSON access,
 * reflection, manifest meta-data, SharedPreferences, time formatting, device and storage queries,
 * and toasts. init needs a Context. It turns debug mode on when the app is debuggable or a marker
 * file exists on external storage, and it loads that file as key=value properties. isOpenLog and
 * getDebugDataValue read that state, so until init runs they return false and the given default.
 * Most helpers catch their exceptions and return a default such as "", 0, null or the input.
 */
package com.welvaren.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.utils.http.core.message.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Ut {
    /**
     * Every log helper writes under one of these three tags. The two-argument forms put their own
     * tag inside the message instead, so filtering on one of these tags shows a whole group.
     */
    private static final String TAG_BASE = "welvaren_base";
    private static final String TAG_COMMON = "welvaren_common";
    private static final String TAG_ASSISTANT = "welvaren_assistant";
    /** Marker file on the external storage root that turns debug mode on; it also holds debug data. */
    private static final String DEBUG_FILE = "c3Nqal9kZWJ1Zy5qcGc=";
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Standard Base64 alphabet with at most two trailing '=' and no whitespace.
     * randomBase64Decrypt combines it with a length check to tell encoded text from plain text.
     */
    private static final Pattern BASE64 = Pattern.compile("^[A-Za-z0-9+/]+={0,2}$");

    /**
     * Set only by init. It gates showLogToast and is exposed through isOpenLog.
     */
    private static boolean sOpenLog;
    /**
     * Stays null unless the marker is a regular file, so getDebugDataValue then always returns its
     * default.
     */
    private static Properties sDebugData;

    public static void init(Context context) {
        // With a null context nothing is set, leaving debug mode off and no debug data.
        if (context == null) {
            return;
        }
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The marker's name is kept Base64-encoded and decoded here. The file sits directly under
        // the external storage root.
        File marker = new File(getExStorageRootPath(context), decodeBase64ToString(DEBUG_FILE));
        // exists() is also true for a directory, so a directory of that name turns logging on
        // without loading any data, since isFile below is false.
        sOpenLog = debuggable || marker.exists();
        if (marker.isFile()) {
            sDebugData = new Properties();
            // A read error is logged and keeps whatever was loaded before it, possibly nothing, in
            // sDebugData.
            try (InputStream in = new FileInputStream(marker)) {
                sDebugData.load(in);
            } catch (Exception e) {
                logCommonException(e);
            }
        }
    }

    public static boolean isOpenLog() {
        return sOpenLog;
    }

    /** A value from the debug marker file (key=value lines), or def when absent. */
    public static String getDebugDataValue(String key, String def) {
        return sDebugData == null ? def : sDebugData.getProperty(key, def);
    }

    // ---- logging ----

    public static void logBaseI(String msg) {
        // String.valueOf writes a null msg as the text "null".
        Log.i(TAG_BASE, String.valueOf(msg));
    }

    public static void logBaseI(String tag, String msg) {
        // For example, ("Pay", "ok") is logged as "Pay: ok" under welvaren_base.
        Log.i(TAG_BASE, tag + ": " + msg);
    }

    public static void logBaseW(String msg) {
        Log.w(TAG_BASE, String.valueOf(msg));
    }

    public static void logBaseE(String msg) {
        Log.e(TAG_BASE, String.valueOf(msg));
    }

    public static void logBaseE(String tag, String msg) {
        Log.e(TAG_BASE, tag + ": " + msg);
    }

    public static void logBaseException(Throwable e) {
        // Passing the throwable makes Log append its stack trace.
        Log.e(TAG_BASE, "exception", e);
    }

    public static void logBaseException(String tag, Throwable e) {
        Log.e(TAG_BASE, tag, e);
    }

    public static void logCommonI(String msg) {
        Log.i(TAG_COMMON, String.valueOf(msg));
    }

    public static void logCommonI(String tag, String msg) {
        // The SdkInfo classes log through here, for example "ThirdSdkState: name-> isUseSdk =
        // true, ...".
        Log.i(TAG_COMMON, tag + ": " + msg);
    }

    public static void logCommonE(String msg) {
        Log.e(TAG_COMMON, String.valueOf(msg));
    }

    public static void logCommonE(String tag, String msg) {
        Log.e(TAG_COMMON, tag + ": " + msg);
    }

    public static void logCommonException(Throwable e) {
        Log.e(TAG_COMMON, "exception", e);
    }

    public static void logCommonException(String tag, Throwable e) {
        Log.e(TAG_COMMON, tag, e);
    }

    public static void logAssistantI(String tag, String msg) {
        Log.i(TAG_ASSISTANT, tag + ": " + msg);
    }

    // ---- strings ----

    public static boolean isStringEmpty(String s) {
        // Trims first, so whitespace-only text such as "  " counts as empty.
        return s == null || s.trim().length() == 0;
    }

    /** Non-empty and not the text "null". */
    public static boolean isStringValue(String s) {
        // The test ignores case and surrounding spaces, so " NULL " is rejected like null or blank
        // text.
        return !isStringEmpty(s) && !"null".equalsIgnoreCase(s.trim());
    }

    /** Markup (a page or fragment) rather than a JSON answer. */
    public static boolean isHtml(String s) {
        // Looks only at the first non-blank character, so "<html>" and "  <div>" both count, while
        // a JSON answer does not.
        return !isStringEmpty(s) && s.trim().startsWith("<");
    }

    public static boolean isEmail(String s) {
        return !isStringEmpty(s) && EMAIL.matcher(s.trim()).matches();
    }

    public static String upperCaseFirstLetter(String s) {
        if (isStringEmpty(s)) {
            return s;
        }
        // Locale.ROOT keeps the result the same on every device locale, so "iap" always becomes
        // "Iap".
        return s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
    }

    public static boolean parseBoolean(String s, boolean def) {
        if (isStringEmpty(s)) {
            return def;
        }
        String t = s.trim();
        // Accepts only true/1 and false/0, ignoring case for the words. Anything else, such as
        // "yes", gives def.
        if ("true".equalsIgnoreCase(t) || "1".equals(t)) {
            return true;
        }
        if ("false".equalsIgnoreCase(t) || "0".equals(t)) {
            return false;
        }
        return def;
    }

    public static double parseDouble(String s) {
        try {
            // A null input throws inside the try and, like blank or non-numeric text, yields 0.
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Picks each of length characters from this 62-character set. A length of 0 or less gives "".
     */
    public static String getRandomCharAndNum(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** Line breaks as html, so a translation keeps them. */
    public static String replaceStrToHtml(String s) {
        // "\r\n" is replaced first. Replacing "\n" first would turn "\r\n" into "\r<br>" and leave
        // a stray carriage return.
        return s == null ? null : s.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /** Undoes replaceStrToHtml. */
    public static String htmlReplace(String s) {
        // Matches <br>, <br/> and <BR /> in any case. A round trip therefore turns "\r\n" into
        // plain "\n".
        return s == null ? null : s.replaceAll("(?i)<br\\s*/?>", "\n");
    }

    // ---- codecs ----

    public static String md5(String s) {
        try {
            // A null input is hashed as the empty string. The result is 32 lower-case hex digits.
            byte[] d = MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Masking with 0xff makes a negative byte such as -1 print as "ff" and not as
                // eight hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            logCommonException(e);
            return "";
        }
    }

    public static String encodeBase64ToString(String s) {
        if (s == null) {
            return "";
        }
        // NO_WRAP keeps long output on one line with no inserted line breaks. A null input gives
        // "" rather than an exception.
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeBase64ToString(String s) {
        if (isStringEmpty(s)) {
            return "";
        }
        try {
            // DEFAULT also accepts line-wrapped input. Invalid Base64 is logged and gives "".
            return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            logCommonException(e);
            return "";
        }
    }

    /**
     * Server content may come Base64-encoded (UTF-8 text) or plain; plain JSON and text that is not
     * strict Base64 of valid UTF-8 are returned as they are.
     */
    public static String randomBase64Decrypt(String s) {
        if (isStringEmpty(s)) {
            return "";
        }
        String t = s.trim();
        // The untrimmed input is returned when the text starts like JSON, has a length not
        // divisible by 4, or uses characters outside the alphabet. For example, "abc" (length 3)
        // comes back unchanged.
        if (t.startsWith("{") || t.startsWith("[") || t.length() % 4 != 0 || !BASE64.matcher(t).matches()) {
            return s;
        }
        try {
            byte[] bytes = Base64.decode(t, Base64.DEFAULT);
            // REPORT makes bytes that are not valid UTF-8 throw rather than become replacement
            // characters, so the input is returned instead. For example, "true" passes the checks
            // above but decodes to bytes that are not valid UTF-8, so "true" comes back as is.
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
        } catch (Exception e) {
            return s;
        }
    }

    /** AES (ECB, PKCS5) with the MD5 digest of key as the 128-bit key; the result is upper-case hex. */
    public static String encryptAES(String data, String key) {
        if (data == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                // Each cipher byte becomes two upper-case hex digits. With PKCS5 padding, 5 bytes
                // of text become 16 bytes, which is 32 hex characters.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any cipher failure is logged and gives "", which is also what a null input gives.
            logCommonException(e);
            return "";
        }
    }

    public static String decryptAES(String hex, String key) {
        // Empty or odd-length input cannot be hex bytes, so "" is returned without decrypting.
        if (isStringEmpty(hex) || hex.length() % 2 != 0) {
            return "";
        }
        try {
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                // Two hex digits per byte, in either case. A non-hex character throws and ends in
                // the catch, which returns "".
                in[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
            // Data that fails the padding check, such as text encrypted with another key, throws
            // here and returns "".
            return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            logCommonException(e);
            return "";
        }
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        // A null key is hashed as the empty string. MD5 always yields 16 bytes, so any key length
        // gives an AES-128 key, and encryptAES and decryptAES agree when given the same key
        // string.
        byte[] k = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(k, "AES");
    }

    // ---- urls ----

    public static String encodeUrl(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Pairs follow the map's iteration order, and a null key or value is encoded as "".
            // For example, {a="1 2", b=null} gives "a=1+2&b=".
            sb.append(urlEncode(e.getKey())).append('=').append(urlEncode(e.getValue()));
        }
        return sb.toString();
    }

    /** The query a GET of the request would carry: its query and body parameters. */
    public static String encodeUrl(HttpRequest request) {
        // The LinkedHashMap keeps query parameters first, then body ones. A body key that repeats
        // a query key replaces its value but keeps the earlier position.
        Map<String, String> all = new LinkedHashMap<String, String>(request.getQueryParams());
        all.putAll(request.getParams());
        return encodeUrl(all);
    }

    private static String urlEncode(String s) {
        try {
            // URLEncoder writes a space as "+" and escapes every non-ASCII character as UTF-8
            // percent bytes.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String urlDecode(String s) {
        try {
            // Malformed escapes, or a null input, fall into the catch, which returns the input
            // unchanged.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Parameters of "a=1&b=2", or of the query of a URL; null when it cannot be decoded. */
    public static Bundle decodeUrlToBundle(String s) {
        if (s == null) {
            return null;
        }
        try {
            int q = s.indexOf('?');
            // Takes the text after the first '?' or, with no '?', the whole string, and then drops
            // any '#' fragment.
            String query = q >= 0 ? s.substring(q + 1) : s;
            int hash = query.indexOf('#');
            if (hash >= 0) {
                query = query.substring(0, hash);
            }
            Bundle b = new Bundle();
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                // i > 0 skips pairs with no '=' or an empty name, so "a=1&flag&=x" yields only a.
                // A repeated key keeps its last value.
                if (i > 0) {
                    b.putString(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            return b;
        } catch (Exception e) {
            logCommonException(e);
            return null;
        }
    }

    /** Query and fragment parameters of a callback URL. */
    public static Bundle parseUrl(String url) {
        Bundle b = new Bundle();
        if (url == null) {
            return b;
        }
        int hash = url.indexOf('#');
        Bundle query = decodeUrlToBundle(hash >= 0 ? url.substring(0, hash) : url);
        // Without a '?', the text before '#' is a path and not a query, so its parse is not used.
        // For example, "x=1#t=2" yields only t.
        if (query != null && url.contains("?")) {
            b.putAll(query);
        }
        // The fragment is added last, so its keys replace same-named query keys. For example,
        // "cb?a=1#a=2" gives a=2.
        if (hash >= 0) {
            Bundle fragment = decodeUrlToBundle(url.substring(hash + 1));
            if (fragment != null) {
                b.putAll(fragment);
            }
        }
        return b;
    }

    // ---- JSON ----

    public static JSONObject newJsonObject(String s) {
        try {
            // Malformed or null text gives null, so callers must null-check instead of catching.
            return new JSONObject(s);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray newJsonArray(String s) {
        try {
            return new JSONArray(s);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray transformStrToJsonArray(String s) {
        return newJsonArray(s);
    }

    public static String transformJsonArrayToStr(JSONArray array) {
        return array == null ? "" : array.toString();
    }

    public static String getJsonString(JSONObject json, String key, String def) {
        // isNull is also true for an explicit JSON null, so that gives def instead of the text
        // "null".
        if (json == null || key == null || json.isNull(key)) {
            return def;
        }
        // Non-string values are converted to text, so 5 is returned as "5".
        return json.optString(key, def);
    }

    public static int getJsonInt(JSONObject json, String key, int def) {
        // optInt also converts numeric strings, so "12" gives 12. A missing key or non-numeric
        // text gives def.
        return json == null || key == null ? def : json.optInt(key, def);
    }

    public static long getJsonLong(JSONObject json, String key, long def) {
        return json == null || key == null ? def : json.optLong(key, def);
    }

    public static boolean getJsonBoolean(JSONObject json, String key, boolean def) {
        if (json == null || key == null || !json.has(key)) {
            return def;
        }
        // The value is read as text and parsed, so true, "true", 1 and "1" all give true. Anything
        // else, such as "yes", gives def.
        return parseBoolean(json.optString(key), def);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONObject(key);
    }

    public static JSONObject getJsonObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONArray(key);
    }

    public static String getJsonArrayString(JSONArray array, int index) {
        // An index out of range or a null array gives "", never null.
        return array == null ? "" : array.optString(index, "");
    }

    public static void putJsonString(JSONObject json, String key, String value) {
        try {
            // A null json throws here, and the error is logged instead of propagated.
            json.put(key, value);
        } catch (Exception e) {
            logCommonException(e);
        }
    }

    // ---- reflection ----

    public static Object getStaticField(String className, String field, Object def) {
        try {
            // getDeclaredField sees only fields declared on that class itself, not inherited ones.
            // setAccessible makes private fields readable.
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (Throwable e) {
            // Catching Throwable also covers class-loading errors, so a missing class or field
            // simply gives def.
            return def;
        }
    }

    public static void setStaticField(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (Throwable e) {
            logCommonE("setStaticField " + className + "." + field + " failed: " + e);
        }
    }

    public static String getStaticStringField(String className, String field, String def) {
        Object v = getStaticField(className, field, def);
        // A field of another type, such as an int, gives def even when it exists.
        return v instanceof String ? (String) v : def;
    }

    public static String getStaticStringField(Class<?> cls, String field, String def) {
        return cls == null ? def : getStaticStringField(cls.getName(), field, def);
    }

    /** Calls the public static method of that name taking args.length parameters; null on failure. */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args) {
        int count = args == null ? 0 : args.length;
        try {
            // getMethods lists only public methods, including inherited ones. The first one with a
            // matching name and parameter count is called, so same-count overloads pick whichever
            // getMethods lists first.
            for (Method m : Class.forName(className).getMethods()) {
                if (m.getName().equals(methodName) && m.getParameterTypes().length == count) {
                    return m.invoke(null, args);
                }
            }
        } catch (Throwable e) {
            logCommonE("invokeStaticMethod " + className + "." + methodName + " failed: " + e);
        }
        // Null is returned both on failure and for a void or null-returning method, so callers
        // cannot tell the two apart.
        return null;
    }

    public static Object invokeStaticMethod(String className, String methodName, Object def, Class<?>[] types, Object... args) {
        try {
            // Needs the exact parameter types. Any failure, including an exception thrown by the
            // method, is logged and gives def.
            return Class.forName(className).getMethod(methodName, types).invoke(null, args);
        } catch (Throwable e) {
            logCommonE("invokeStaticMethod " + className + "." + methodName + " failed: " + e);
            return def;
        }
    }

    // ---- manifest meta-data ----

    private static Bundle metaData(Context context) {
        try {
            // Any lookup failure gives null, which the getters below treat as a missing key.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMetaDataString(Context context, String key) {
        return getMetaDataString(context, key, null);
    }

    public static String getMetaDataString(Context context, String key, String def) {
        Bundle b = metaData(context);
        Object v = b == null ? null : b.get(key);
        // Meta-data numbers come back as Integer or Float objects, and String.valueOf turns them
        // into text, so 123 gives "123".
        return v == null ? def : String.valueOf(v);
    }

    public static boolean getMetaDataBoolean(Context context, String key, boolean def) {
        Bundle b = metaData(context);
        Object v = b == null ? null : b.get(key);
        // A manifest boolean arrives as a Boolean, becomes "true" or "false", and then goes
        // through parseBoolean.
        return v == null ? def : parseBoolean(String.valueOf(v), def);
    }

    public static int getMetaDataInt(Context context, String key) {
        Bundle b = metaData(context);
        Object v = b == null ? null : b.get(key);
        if (v instanceof Integer) {
            return (Integer) v;
        }
        try {
            // A missing key becomes the text "null", which fails to parse, so absent or
            // non-numeric values give 0.
            return Integer.parseInt(String.valueOf(v));
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- preferences ----

    private static SharedPreferences prefs(Context context, String file) {
        // The file argument names the preferences file. MODE_PRIVATE limits it to this app.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getStringParam(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    public static void setStringParam(Context context, String file, String key, String value) {
        // apply writes to disk in the background. A read in the same process right after still
        // sees the new value.
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static boolean getBooleanParam(Context context, String file, String key, boolean def) {
        return prefs(context, file).getBoolean(key, def);
    }

    public static void setBooleanParam(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static long getLongParam(Context context, String file, String key, long def) {
        return prefs(context, file).getLong(key, def);
    }

    public static void setLongParam(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static void setIntParam(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    // ---- time ----

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long getFirstInstallTime(Context context) {
        try {
            // Install time in milliseconds. If the lookup fails, the current time is returned
            // instead.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /** A Unix time (seconds, or milliseconds when 13+ digits) as "yyyy-MM-dd HH:mm:ss"; "" if not a time. */
    public static String getTimeString(String time) {
        return formatTime(time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
    }

    /** Same as getTimeString in English style, e.g. "Mar 5, 2024 14:03:00". */
    public static String getEnTimeString(String time) {
        return formatTime(time, new SimpleDateFormat("MMM d, yyyy HH:mm:ss", Locale.ENGLISH));
    }

    /**
     * Callers create a new SimpleDateFormat on each call, so no formatter instance is shared
     * between threads.
     */
    private static String formatTime(String time, SimpleDateFormat format) {
        try {
            // Ten-digit text such as "1700000000" is treated as seconds and multiplied by 1000.
            // Thirteen digits or more are used as milliseconds. Non-numeric or null input gives
            // "".
            long t = Long.parseLong(time.trim());
            return format.format(new Date(time.trim().length() >= 13 ? t : t * 1000));
        } catch (Exception e) {
            return "";
        }
    }

    // ---- device and system ----

    public static int getTargetVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSystemLanguage(Context context) {
        return locale(context).getLanguage();
    }

    public static String getSystemLanguageRegion(Context context) {
        return locale(context).getCountry();
    }

    /** e.g. "en_US". */
    public static String getLanguageAndCountry(Context context) {
        Locale l = locale(context);
        return l.getLanguage() + "_" + l.getCountry();
    }

    private static Locale locale(Context context) {
        Configuration c = context.getResources().getConfiguration();
        // From API 24 the first entry of the locale list is used, and before that the single
        // locale field.
        return Build.VERSION.SDK_INT >= 24 ? c.getLocales().get(0) : c.locale;
    }

    /** The mobile network operator code (MCC+MNC), "" without one. */
    public static String getMno(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getNetworkOperator();
            // The network operator is MCC followed by MNC. It may be empty when there is no
            // registered network.
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    /** The network mode: "wifi", "mobile" or "" when offline or unknown. */
    public static String getNM(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            // Any connected type other than Wi-Fi, such as ethernet, is reported as "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean hasPermissions(Context context, String permission) {
        // Checks the permission for the calling process or, failing that, this app.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasRWSdCardPermission(Context context) {
        return hasPermissions(context, "android.permission.READ_EXTERNAL_STORAGE")
                && hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTabletDevice(Context context) {
        // The screen counts as a tablet for both the large and the extra-large size classes.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // ---- storage ----

    public static String getExStorageRootPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isFileExist(String path) {
        return !isStringEmpty(path) && new File(path).exists();
    }

    /** File uris are allowed for the whole app (BaseInitSdkAdapter relaxes the VM policy). */
    public static Uri getFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    /** Scoped storage is in force: Android 10+ with a target of 10+ and no legacy opt-out. */
    public static boolean isOpenScopeStorage(Context context) {
        // Both the device OS and the app's target must be at least API 29 before legacy mode is
        // checked.
        if (getOsVersion() < 29 || getTargetVersion(context) < 29) {
            return false;
        }
        // True means the app does not run in legacy external storage mode.
        return !Environment.isExternalStorageLegacy();
    }

    /** Whether the path lies in the app's own internal or external data directory. */
    public static boolean isPrivatePath(Context context, String path) {
        if (isStringEmpty(path)) {
            return false;
        }
        // Uses the parent of the files directory, so cache, databases and other app folders count
        // as private too.
        String internal = context.getFilesDir().getParentFile().getAbsolutePath();
        File ext = context.getExternalFilesDir(null);
        // getExternalFilesDir is null when external storage is unavailable; then only the internal
        // path is checked.
        String external = ext == null ? null : ext.getParentFile().getAbsolutePath();
        return path.startsWith(internal) || (external != null && path.startsWith(external));
    }

    /** Maps the "/sdcard" alias and "/storage/emulated/0" forms onto the external storage root. */
    public static String convertUnifiedRootPath(Context context, String path) {
        if (isStringEmpty(path)) {
            return path;
        }
        String root = getExStorageRootPath(context);
        for (String alias : new String[]{"/sdcard", "/mnt/sdcard", "/storage/emulated/0"}) {
            // The path must equal the alias or continue with '/', so "/sdcard2" is not matched,
            // while "/sdcard/a.txt" becomes the root followed by "/a.txt".
            if (path.equals(alias) || path.startsWith(alias + "/")) {
                return root + path.substring(alias.length());
            }
        }
        return path;
    }

    public static boolean delete(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        try {
            // File uris are deleted straight from the filesystem. Other uris go through the
            // ContentResolver and count as deleted only when it reports at least one row.
            if ("file".equals(uri.getScheme())) {
                return new File(uri.getPath()).delete();
            }
            return context.getContentResolver().delete(uri, null, null) > 0;
        } catch (Exception e) {
            logCommonException(e);
            return false;
        }
    }

    // ---- UI and intents ----

    private static void onUi(Runnable r) {
        // Runs at once on the main thread, and otherwise posts the task to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static void toastMsg(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        onUi(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A toast shown only in debug mode, for messages meant for the game's developers. */
    public static void showLogToast(Context context, String msg) {
        // The message is always logged as an error under the base tag. Only the toast depends on
        // debug mode.
        logBaseE(msg);
        if (isOpenLog()) {
            toastMsg(context, msg);
        }
    }

    public static void toastCenterRoundRectMsg(Context context, String msg) {
        toastPicRoundRectMsg(context, msg, null);
    }

    /** A centred dark round-rect toast, with the drawable (bounds already set) left of the text. */
    public static void toastPicRoundRectMsg(final Context context, final String msg, final Drawable drawable) {
        if (context == null) {
            return;
        }
        onUi(new Runnable() {
            @Override
            public void run() {
                // Density converts dp to pixels: 8 dp corners, 12 dp padding, and half of that
                // between the icon and the text.
                float density = context.getResources().getDisplayMetrics().density;
                GradientDrawable bg = new GradientDrawable();
                // The CC alpha is about 80% opacity over black.
                bg.setColor(Color.parseColor("#CC000000"));
                bg.setCornerRadius(8 * density);
                TextView text = new TextView(context);
                text.setText(msg);
                text.setTextColor(Color.WHITE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                text.setGravity(Gravity.CENTER);
                int pad = (int) (12 * density);
                text.setPadding(pad, pad, pad, pad);
                text.setBackground(bg);
                if (drawable != null) {
                    text.setCompoundDrawables(drawable, null, null, null);
                    text.setCompoundDrawablePadding(pad / 2);
                }
                Toast toast = new Toast(context);
                toast.setView(text);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void openBrowser(Context context, String url) {
        if (context == null || isStringEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // For example, when no app can open the url, the error is logged instead of thrown.
            logCommonException(e);
        }
    }
}
