/*
 * Base stream that forwards reading, seeking, position, length, limit, flush and close to the
 * wrapped inner stream. Subclasses supply writing, and close is the only forwarding method left
 * open for them to override.
 */
package pdf;

import app.io.AbstractByteStream;
import app.io.ByteStream;

public abstract class FilterStream extends AbstractByteStream
{
	public AbstractByteStream inner;

	@Override
	public final void setLimit(long limit)
	{
		inner.setLimit(limit);
	}

	@Override
	public final long advance(int offset, long bytes)
	{
		return inner.advance(offset, bytes);
	}

	@Override
	public void close()
	{
		// Overridable, so a subclass can close its own layer before or instead of this.
		inner.close();
	}

	@Override
	public final void flush()
	{
		inner.flush();
	}

	@Override
	public final void seek(long position)
	{
		inner.seek(position);
	}

	@Override
	public final boolean isSeekable()
	{
		return inner.isSeekable();
	}

	@Override
	public final boolean isClosed()
	{
		return inner.isClosed();
	}

	@Override
	public final int read(byte[] buffer, int offset, int length)
	{
		return inner.read(buffer, offset, length);
	}

	@Override
	public final long getPosition()
	{
		return inner.getPosition();
	}

	@Override
	public final long getLength()
	{
		return inner.getLength();
	}

	public FilterStream(ByteStream source)
	{
		inner = source;
	}
}
