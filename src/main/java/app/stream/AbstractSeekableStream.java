package app.stream;

import java.io.InputStream;

public abstract class AbstractSeekableStream extends InputStream implements SeekableStream
{
	// Redeclared without IOException to match SeekableStream.
	@Override
	public void close() {
	}

	@Override
	public abstract int read(final byte[] b, final int off, final int len);
}
