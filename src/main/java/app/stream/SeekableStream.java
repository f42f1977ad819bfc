/*
 * Shared contract for the stream types here: a readable, optionally writable byte sequence whose
 * position seek and moveBy change and getPosition and getLength report. duplicate gives a second
 * cursor over the same data; setLimit and write throw UnsupportedOperationException unless
 * overridden.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;

public interface SeekableStream
{
    SeekableStream duplicate() throws IOException;
    
    default void setLimit(final long limit) {
        throw new UnsupportedOperationException();
    }
    
    void close();

	default boolean isClosed() {
		return false;
	}
    
    InputStream openInputStream();
    
    InputStream openStream();
    
    default void flush() {
    }
    
    void seek(final long position);
    
    long moveBy(final long distance);
    
    boolean isSeekable();

	public int read() throws IOException;
    
    int read(final byte[] b, final int off, final int len);
    
    long getPosition();
    
    default void write(final byte[] b, final int off, final int len) {
        throw new UnsupportedOperationException();
    }
    
    long getLength();
}
