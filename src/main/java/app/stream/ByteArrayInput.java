/*
 * Reads a fixed window of a byte array, from offset up to limit, as a seekable, markable stream.
 * getPosition, getLength and seek work in window-relative numbers, while the position and
 * markPosition fields hold absolute indexes into data. duplicate builds a second reader over the
 * same array and window that starts at the window start and moves independently. openStream and
 * openInputStream hand back this object itself, not a new stream.
 */
package app.stream;

import java.io.InputStream;

public final class ByteArrayInput extends AbstractSeekableStream
{
	/**
	 * The constructors store the array as given, so duplicates and the caller all see the same
	 * bytes.
	 */
	public final byte[] data;
	public int position;
	public int markPosition;
	public final int offset;
	/**
	 * Exclusive absolute end of the window: offset 4 with len 10 gives limit 14.
	 */
	public final int limit;
	/**
	 * Holds the inverse of the shared argument; duplicate inverts it back, so the copy gets the
	 * same flag.
	 */
	public final boolean notShared;
	public ByteArrayInput(final byte[] data, final boolean shared) {
		super();
		this.data = data;
		this.offset = 0;
		this.limit = data.length;
		this.markPosition = (this.position = 0);
		this.notShared = !shared;
	}
	public ByteArrayInput(final int offset, final int len, final boolean shared, final byte[] data) {
		super();
		this.data = data;
		this.offset = offset;
		this.limit = offset + len;
		this.markPosition = (this.position = offset);
		this.notShared = !shared;
	}
	@Override
	public SeekableStream duplicate() {
		return new ByteArrayInput(this.offset, this.limit - this.offset, !this.notShared, this.data);
	}
	@Override
	public synchronized int available() {
		return this.limit - this.position;
	}
	@Override
	public synchronized int read(final byte [] b, final int off, int len) {
		if (this.limit <= this.position) {
			return -1;
		}
		// Clamps to the bytes left: position 12, limit 14, len 5 copies 2 bytes and returns 2.
		if (this.position + len > this.limit) {
			len = this.limit - this.position;
		}
		System.arraycopy(this.data, this.position, b, off, len);
		this.position += len;
		return len;
	}
	@Override
	public InputStream openStream() {
		return this;
	}
	@Override
	public synchronized void reset() {
		this.position = this.markPosition;
	}
	@Override
	public InputStream openInputStream() {
		return this;
	}
	/**
	 * Going back past the window start stops at offset: offset 4, position 6, distance -5 gives
	 * target 1, moved -5 + 3 = -2, and position 4.
	 */
	@Override
	public long moveBy(final long distance) {
		if (distance > 0L) {
			return this.skip(distance);
		}
		int target = (int)(this.position + distance);
		if ((this.position = target) < this.offset) {
			// stopped at the start: report only the distance actually moved
			final long moved = distance + (this.offset - target);
			this.position = this.offset;
			return moved;
		}
		return distance;
	}
	@Override
	public boolean isSeekable() {
		return true;
	}
	@Override
	public void mark(final int limit) {
		this.markPosition = this.position;
	}
	@Override
	public boolean markSupported() {
		return true;
	}
	@Override
	public synchronized int read() {
		return (this.position < this.limit) ? (this.data[this.position++] & 0xFF) : -1;
	}
	@Override
	public void seek(final long target) {
		if (target >= this.limit) {
			this.position = this.limit;
			return;
		}
		// Window-relative target becomes an absolute index: offset 4, target 3 puts position at 7.
		if ((this.position = (int)(target + this.offset)) > this.limit) {
			this.position = this.limit;
		}
	}
	@Override
	public synchronized long skip(final long count) {
		// Overshoot past the end is taken back: position 12, limit 14, count 5 gives overshoot 3
		// and returns 2.
		final long overshoot = (this.position = (int)(this.position + count)) - this.limit;
		long skipped;
		if (overshoot > 0L) {
			this.position = this.limit;
			skipped = count - overshoot;
		}
		else {
			skipped = count;
		}
		return skipped;
	}
	@Override
	public long getPosition() {
		return this.position - this.offset;
	}
	@Override
	public long getLength() {
		return this.limit - this.offset;
	}
}
