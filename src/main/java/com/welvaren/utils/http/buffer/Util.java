/*
 * Helpers for the buffer package: bounds checks, rethrowing any Throwable unchecked, byte-range
 * comparison and byte-order reversal.
 */
package com.welvaren.utils.http.buffer;

import java.nio.charset.Charset;

final class Util {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing offset and count catches either one being negative; comparing size - offset with
        // the count avoids overflowing offset + byteCount.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s",
                    size, offset, byteCount));
        }
    }

    public static void rethrow(Throwable t) {
        Util.sneakyThrow2(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow2(Throwable t) throws T {
        // The cast to T is erased, so any Throwable, checked ones included, is thrown without
        // being declared.
        throw (T) t;
    }

    public static boolean arrayRangeEquals(
            byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        // There are no bounds checks; callers must make sure both ranges fit.
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) return false;
        }
        return true;
    }

    public static int reverseBytes(int i) {
        // Example: 0x11223344 becomes 0x44332211.
        return ((i & 0xff) << 24)
                | ((i & 0xff00) << 8)
                | ((i & 0xff0000) >>> 8)
                | ((i & 0xff000000) >>> 24);
    }

    public static short reverseBytes(short s) {
        int i = s & 0xffff;
        return (short) (((i & 0x00ff) << 8) | ((i & 0xff00) >>> 8));
    }
}
