/*
 * Wraps a byte array as an immutable value and turns it into UTF-8 text, Base64 without line
 * breaks, or lowercase hex, or into ASCII case-changed copies, an MD5 digest and sub-ranges.
 * Equality compares size and then every byte, and hashCode is cached after the first call. writeTo
 * appends the bytes to a Buffer as a shared segment, without copying the array.
 */
package com.welvaren.utils.http.buffer;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

/** An immutable sequence of bytes. */
public class ByteString {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * The constructor keeps the given array without copying, so whoever builds a ByteString must
     * not change that array afterwards.
     */
    final byte[] data;
    /** Cached hashCode, 0 until computed. */
    transient int hash;

    ByteString(byte[] data) {
        this.data = data;
    }

    public String utf8() {
        return new String(data, Util.UTF_8);
    }

    public String base64() {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public String hex() {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Each byte gives two digits, high nibble first; masking with 0xf drops the sign, so
            // byte -1 gives "ff" and 10 gives "0a".
            out[i * 2] = HEX[(data[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[data[i] & 0xf];
        }
        return new String(out);
    }

    public ByteString toAsciiLowercase() {
        byte[] out = data.clone();
        for (int i = 0; i < out.length; i++) {
            if (out[i] >= 'A' && out[i] <= 'Z') {
                // Only bytes 'A' to 'Z' change; every other byte, non-ASCII included, is copied as
                // is.
                out[i] += 'a' - 'A';
            }
        }
        return new ByteString(out);
    }

    public ByteString toAsciiUppercase() {
        byte[] out = data.clone();
        for (int i = 0; i < out.length; i++) {
            if (out[i] >= 'a' && out[i] <= 'z') {
                out[i] -= 'a' - 'A';
            }
        }
        return new ByteString(out);
    }

    /** The MD5 digest of these bytes. */
    public ByteString digest() {
        try {
            return new ByteString(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            // Every Java platform must provide MD5, so a failure here is treated as impossible
            // rather than reported.
            throw new AssertionError(e);
        }
    }

    /**
     * Copies the bytes from beginIndex up to but not including endIndex; Arrays.copyOfRange throws
     * when beginIndex is negative, past the length or above endIndex.
     */
    public ByteString substring(int beginIndex, int endIndex) {
        return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    void writeTo(Buffer buffer) {
        // Marked shared and not owner, so the Buffer must not write into this array; an empty
        // buffer gets a one-segment circle, otherwise the segment goes after head.prev, at the
        // tail.
        Segment segment = new Segment(data, 0, data.length, true, false);
        if (buffer.head == null) {
            segment.prev = segment.next = segment;
            buffer.head = segment;
        } else {
            buffer.head.prev.push(segment);
        }
        buffer.size += data.length;
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Bounds are checked on both sides before comparing; e.g. offset 3 with byteCount 4 on 6
        // bytes fails because 3 > 6 - 4.
        return offset >= 0 && offset <= data.length - byteCount && otherOffset >= 0
                && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof ByteString && ((ByteString) o).size() == size()
                && ((ByteString) o).rangeEquals(0, data, 0, size()));
    }

    @Override
    public int hashCode() {
        int result = hash;
        // A byte array whose hash is 0 is recomputed on each call, since 0 marks "not computed".
        return result != 0 ? result : (hash = Arrays.hashCode(data));
    }

    @Override
    public String toString() {
        return "[size=" + data.length + " hex=" + hex() + "]";
    }
}
