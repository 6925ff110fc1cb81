package com.welvaren.utils.http.buffer;

/** Deadline holder of a Sink or Source; this copy sets none, so operations wait indefinitely. */
public class Timeout {
}
