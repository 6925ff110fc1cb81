package com.welvaren.utils.http.buffer;

/** A run of bytes data[pos, limit) in a Buffer's circular list of segments. */
final class Segment {
    final byte[] data;
    int pos;
    int limit;
    /** Other segments or byte strings use the same array, so it must not be written. */
    boolean shared;
    /** This segment owns the array and may append to it. */
    boolean owner;
    Segment next;
    Segment prev;

    Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /** Inserts segment after this one in the list and returns it. */
    Segment push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
