/*
 * Presents the bytes of a Buffer's segment chain as a ByteString without copying them; the segment
 * arrays are referenced directly and each segment is flagged as shared. directory holds two
 * halves: the running end offset of each segment, then each segment's start position inside its
 * array. Single-byte reads and range comparisons find their segment by binary search over the
 * running offsets. Text, digest, case and substring operations flatten into a plain ByteString
 * through copy. hashCode walks the segments and caches the result in hash.
 */
package com.welvaren.utils.http.buffer;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {
  final transient byte[][] segments;
  /**
   * Example: segments with 3 and 5 readable bytes starting at positions 10 and 0 give directory
   * [3, 8, 10, 0].
   */
  final transient int[] directory;

  SegmentedByteString(Buffer buffer, int byteCount) {
    super(null); // Defer setting data until we can compute the segments.
    // byteCount must fit inside the buffer's size, or an ArrayIndexOutOfBoundsException is thrown.
    Util.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int offset = 0;
    int segmentCount = 0;
    // The first pass only counts how many segments are needed to cover byteCount; meeting an empty
    // segment is treated as an assertion failure.
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      if (s.limit == s.pos) {
        throw new AssertionError("s.limit == s.pos"); // Empty segment.
      }
      offset += (s.limit - s.pos);
      segmentCount++;
    }

    // Walk through the buffer again to assign segments and build the directory.
    segments = new byte[segmentCount][];
    directory = new int[segmentCount * 2];
    offset = 0;
    int segmentOffset = 0;
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      segments[segmentOffset] = s.data;
      offset += (s.limit - s.pos);
      // Despite sharing more bytes, only report having up to byteCount.
      directory[segmentOffset] = Math.min(offset, byteCount);
      directory[segments.length + segmentOffset] = s.pos;
      s.shared = true;
      segmentOffset++;
    }
  }

  @Override public String utf8() {
    return copy().utf8(); // TODO: Don't copy.
  }

  @Override public String base64() {
    return copy().base64(); // TODO: Don't copy.
  }

  @Override public String hex() {
    return copy().hex(); // TODO: Don't copy.
  }

  @Override public ByteString toAsciiLowercase() {
    return copy().toAsciiLowercase(); // TODO: Don't copy.
  }

  @Override public ByteString toAsciiUppercase() {
    return copy().toAsciiUppercase(); // TODO: Don't copy.
  }

  @Override public ByteString digest() {
    return copy().digest(); // TODO: Don't copy.
  }

  @Override public ByteString substring(int beginIndex, int endIndex) {
    return copy().substring(beginIndex, endIndex); // TODO: Don't copy.
  }

  @Override public byte getByte(int pos) {
    // Bounds are checked against the total size held in the last running offset.
    Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);

    int segment = segmentIndex(pos);
    // A segment starts where the previous one ends, or at 0 for the first segment.
    int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
    int segmentPos = directory[segments.length + segment];
    // Example with directory [3, 8, 10, 0]: pos 4 falls in segment 1, segment offset 3 and start
    // 0, so it reads segments[1][1].
    return segments[segment][(pos - segmentOffset) + segmentPos];
  }

  /**
   * Returns the index of the segment that contains the byte {@code pos}.
   */
  private int segmentIndex(int pos) {
    // Search for pos+1 so that the segment before and after the boundary are both found.
    // If the return value is negative, its absolute value is the best index for the target byte.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    // With ends [3, 8]: pos 2 searches for 3, an exact hit at index 0; pos 3 searches for 4, which
    // misses with insertion point 1, so segment 1 is returned.
    return i < 0 ? ~i : i;
  }

  @Override public int size() {
    return directory[segments.length - 1];
  }

  @Override public byte[] toByteArray() {
    byte[] result = new byte[directory[segments.length - 1]];
    int resultOffset = 0;
    for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
      int segmentPos = directory[segmentCount + s];
      int nextSegmentOffset = directory[s];
      // A segment's length is the difference between its running end offset and the previous one.
      int segmentSize = nextSegmentOffset - resultOffset;
      System.arraycopy(segments[s], segmentPos, result, resultOffset, segmentSize);
      resultOffset = nextSegmentOffset;
    }
    return result;
  }

  @Override void writeTo(Buffer buffer) {
    int offset = 0;
    for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
      int segmentPos = directory[segmentCount + s];
      int nextSegmentOffset = directory[s];

      Segment segment = new Segment(
          segments[s], segmentPos, segmentPos + nextSegmentOffset - offset, true, false);
      // The new segments reuse this string's arrays. An empty buffer gets a one-segment circular
      // list; otherwise each segment is pushed after the current tail, head.prev.
      if (buffer.head == null) {
        segment.prev = segment.next = segment;
        buffer.head = segment;
      } else {
        buffer.head.prev.push(segment);
      }

      offset = nextSegmentOffset;
    }
    // offset finishes at the total size, so the buffer grows by exactly size() bytes.
    buffer.size += offset;
  }

  @Override public boolean rangeEquals(int offset, ByteString other, int otherOffset,
      int byteCount) {
    // Only this side's range is checked here; the other string checks its own bounds in its
    // byte-array rangeEquals.
    if (offset < 0 || offset > size() - byteCount) return false;

    int segment = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
      // The expression reduces to directory[segment] - offset, the bytes left in this segment,
      // limited by what remains to compare.
      int segmentSize = Math.min(byteCount, (directory[segment] - segmentOffset) + segmentOffset -
          offset);
      int segmentPos = directory[segments.length + segment];

      // Each piece is handed to the other string's byte-array comparison, so the other side may
      // itself be segmented.
      if (!other.rangeEquals(otherOffset, segments[segment], (offset - segmentOffset) + segmentPos,
          segmentSize)) {
        return false;
      }

      offset += segmentSize;
      otherOffset += segmentSize;
      byteCount -= segmentSize;
      segment++;
    }

    return true;
  }

  @Override public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // Both ranges are checked here because the arrays are compared directly without further
    // checks.
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }

    int segment = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
      int segmentSize = Math.min(byteCount, (directory[segment] - segmentOffset) + segmentOffset -
          offset);
      int segmentPos = directory[segments.length + segment];

      if (!Util.arrayRangeEquals(segments[segment], (offset - segmentOffset) + segmentPos, other,
          otherOffset, segmentSize)) {
        return false;
      }

      offset += segmentSize;
      otherOffset += segmentSize;
      byteCount -= segmentSize;
      segment++;
    }

    return true;
  }

  private ByteString copy() {
    return new ByteString(toByteArray());
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    // Equal sizes are required first, so the full-length rangeEquals covers the whole of both
    // strings.
    return o instanceof ByteString && ((ByteString) o).size() == size()
        && rangeEquals(0, (ByteString) o, 0, size());
  }

  @Override public int hashCode() {
    int result = hash;
    // Zero also means "not yet computed", so content that hashes to 0 is recomputed on every call.
    if (result != 0) return result;

    result = 1;
    int segmentOffset = 0;
    for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
      byte[] segment = segments[s];
      int segmentPos = directory[segmentCount + s];
      int nextSegmentOffset = directory[s];
      int segmentSize = nextSegmentOffset - segmentOffset;
      for (int i = segmentPos, limit = i + segmentSize; i < limit; i++) {
        // The same 31-based polynomial as Arrays.hashCode(byte[]), applied to the string's bytes
        // in order.
        result = 31 * result + segment[i];
      }
      segmentOffset = nextSegmentOffset;
    }
    hash = result;
    return result;
  }

  @Override public String toString() {
    return copy().toString();
  }
}
