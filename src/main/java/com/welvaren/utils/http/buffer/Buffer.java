package com.welvaren.utils.http.buffer;

/** Bytes held in a circular list of segments starting at head. */
public final class Buffer {
    /**
     * head is null while empty, and size is the byte total of all segments.
     */
    Segment head;
    long size;
}
