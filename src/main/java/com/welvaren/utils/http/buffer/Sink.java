/*
 * Destination that accepts bytes taken from a Buffer, with flushing, a Timeout and closing.
 */
package com.welvaren.utils.http.buffer;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable {
	void write(Buffer source, long byteCount) throws IOException;

	@Override
	void flush() throws IOException;

	Timeout timeout();

	@Override
	void close() throws IOException;
}
