/*
 * Reads the package's signatures from PackageManager and hashes the bytes of each one with the
 * chosen digest, giving one hex string per signature. Any failure prints the stack trace and
 * returns what was collected so far, usually an empty list.
 */
package com.lanvelor.fnsdk.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class AppSignUtil {
    /** The package's signing-certificate digests ("MD5", "SHA1" or "SHA256") as colon-separated hex. */
    public static List<String> getSingInfo(Context context, String packageName, String algorithm) {
        List<String> result = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // SHA1 and SHA256 become Java's SHA-1 and SHA-256 names; other values, such as MD5, go
            // to MessageDigest as given.
            String algo = "SHA1".equals(algorithm) ? "SHA-1" : "SHA256".equals(algorithm) ? "SHA-256" : algorithm;
            for (Signature signature : info.signatures) {
                byte[] digest = MessageDigest.getInstance(algo).digest(signature.toByteArray());
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Two upper-case hex digits per byte, so the bytes 0x0A and 0xFF give 0A:FF; a
                    // 20-byte SHA-1 digest gives 59 characters.
                    sb.append(String.format("%02X", b));
                }
                result.add(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
