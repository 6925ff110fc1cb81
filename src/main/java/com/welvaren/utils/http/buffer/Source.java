/*
 * Supplier whose read moves bytes into a given Buffer, with a Timeout and closing.
 */
package com.welvaren.utils.http.buffer;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
	long read(Buffer sink, long byteCount) throws IOException;

	Timeout timeout();

	@Override
	void close() throws IOException;
}
