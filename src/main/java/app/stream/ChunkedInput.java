/*
 * Presents a list of byte-array chunks as one seekable, markable stream, chunk i supplying
 * chunkLengths[i] bytes that begin at chunkStarts[i] in chunks[i]. position is the logical offset
 * across all chunks, while chunkIndex, currentChunk, chunkPos and chunkLimit locate it physically,
 * the last two as absolute indexes in the current chunk's array, and each move keeps both views in
 * step. duplicate makes a reader that shares the three arrays but has its own cursor and mark at
 * the start. moveBy with a positive distance delegates to skip.
 */
package app.stream;

import java.io.InputStream;

public final class ChunkedInput extends AbstractSeekableStream
{
	public final byte [][] chunks;
	public final int [] chunkStarts;
	public final int [] chunkLengths;
	/**
	 * Sum of all chunk lengths, computed in the constructor.
	 */
	public final long totalLength;
	public long position;
	public byte [] currentChunk;
	public int chunkIndex;
	public int chunkPos;
	/**
	 * Exclusive absolute end of the data in currentChunk, its start plus its length.
	 */
	public int chunkLimit;
	public int markChunk;
	/**
	 * Absolute index within chunks[markChunk] saved by mark.
	 */
	public int markPos;
	/**
	 * Shares the source's arrays and total but starts a fresh cursor and mark at the first chunk.
	 */
	public ChunkedInput(final ChunkedInput input)
	{
		this.chunks = input.chunks;
		this.chunkStarts = input.chunkStarts;
		this.chunkLengths = input.chunkLengths;
		this.totalLength = input.totalLength;
		final int first = 0;
		this.position = 0L;
		this.currentChunk = this.chunks[first];
		this.chunkPos = (this.chunkIndex = first);
		this.chunkPos = this.chunkStarts[first];
		this.chunkLimit = this.chunkPos + this.chunkLengths[first];
		this.markPos = (this.markChunk = first);
		this.markPos = this.chunkPos;
	}
	public ChunkedInput(final byte[][] chunks, final int[] chunkStarts, final int[] chunkLengths, final boolean shared)
	{
		super();
		this.chunks = chunks;
		this.chunkStarts = chunkStarts;
		this.chunkLengths = chunkLengths;
		int total = 0;
		for (final int length : chunkLengths)
		{
			total += length;
		}
		this.totalLength = total;
		final int first = 0;
		this.position = 0L;
		this.currentChunk = this.chunks[first];
		this.chunkPos = (this.chunkIndex = first);
		this.chunkPos = this.chunkStarts[first];
		this.chunkLimit = this.chunkPos + this.chunkLengths[first];
		this.markPos = (this.markChunk = first);
		this.markPos = this.chunkPos;
	}
	@Override
	public final SeekableStream duplicate() {
		return new ChunkedInput(this);
	}
	@Override
	public final int available() {
		return (int)(this.totalLength - this.position);
	}
	@Override
	public final InputStream openStream() {
		return this;
	}
	@Override
	public final InputStream openInputStream() {
		return this;
	}
	@Override
	public final long moveBy(long distance) {
		if (distance >= 0L) {
			return this.skip(distance);
		}
		distance = -distance;
		// Going back past the start stops at position 0 and returns minus the old position.
		if (this.position <= distance) {
			this.currentChunk = this.chunks[this.chunkIndex = (this.chunkPos = 0)];
			this.chunkPos = this.chunkStarts[this.chunkIndex];
			this.chunkLimit = this.chunkPos + this.chunkLengths[this.chunkIndex];
			final long previous = this.position;
			this.position = 0L;
			return -previous;
		}
		this.position -= distance;
		// How far the cursor sits into the current chunk's data; a move within that stays in this
		// chunk.
		final long inChunk = this.chunkPos - this.chunkStarts[this.chunkIndex];
		if (inChunk >= distance) {
			this.chunkPos -= (int)distance;
			return -distance;
		}
		// Example with chunks of 10 and 20 bytes starting at 0: 5 bytes into chunk 1 and distance
		// 8 leave remaining 3, which lands in chunk 0 at index 10 - 3 = 7.
		long remaining = distance - inChunk;
		int length;
		// walk back through earlier chunks until the target lies inside one
		while (true) {
			this.chunkLimit = (length = this.chunkLengths[--this.chunkIndex]);
			if (length >= remaining) {
				break;
			}
			remaining -= length;
		}
		this.currentChunk = this.chunks[this.chunkIndex];
		// chunkLimit held only the length during the walk; adding the start makes it absolute
		// again.
		this.chunkPos = (this.chunkLimit += this.chunkStarts[this.chunkIndex]);
		this.chunkPos -= (int)remaining;
		return -distance;
	}
	@Override
	public final synchronized void reset() {
		this.position = (this.chunkIndex = this.markChunk);
		this.currentChunk = this.chunks[this.markChunk];
		this.chunkPos = this.markPos;
		this.chunkLimit = this.chunkStarts[this.markChunk] + this.chunkLengths[this.markChunk];
		// Rebuilds the logical position as the offset into the mark chunk plus the lengths of all
		// earlier chunks.
		this.position = this.chunkPos - this.chunkStarts[this.markChunk];
		if (this.markChunk > 0) {
			for (int index = this.markChunk - 1; index > -1; --index) {
				this.position += this.chunkLengths[index];
			}
		}
	}
	@Override
	public final boolean isSeekable() {
		return true;
	}
	@Override
	public final void seek(final long target) {
		if (target == this.position) {
			return;
		}
		// A target at or past the end parks the cursor at the end of the last chunk.
		if (target >= this.totalLength) {
			this.position = this.totalLength;
			this.currentChunk = this.chunks[this.chunkIndex = this.chunkLengths.length - 1];
			this.chunkLimit = this.chunkStarts[this.chunkIndex] + this.chunkLengths[this.chunkIndex];
			this.chunkPos = this.chunkLimit;
			return;
		}
		this.position = target;
		this.chunkLimit = this.chunkLengths[0];
		// The >= test keeps a target equal to the first chunk's length at the end of chunk 0.
		if (this.chunkLimit >= target) {
			this.chunkPos = (this.chunkIndex = 0);
			this.currentChunk = this.chunks[0];
			this.chunkPos = this.chunkStarts[0];
			this.chunkLimit += this.chunkPos;
			this.chunkPos += (int)target;
			return;
		}
		// Example with lengths 10, 20, 5 and target 25: remaining 15 fits in chunk 1, so chunkPos
		// becomes its start plus 15.
		long remaining = target - this.chunkLimit;
		int index = 1;
		while (true) {
			this.chunkIndex = index;
			final int length = this.chunkLengths[this.chunkIndex];
			if (length >= remaining) {
				break;
			}
			remaining -= length;
			index = this.chunkIndex + 1;
		}
		this.currentChunk = this.chunks[this.chunkIndex];
		this.chunkPos = this.chunkStarts[this.chunkIndex];
		final int end = this.chunkPos + this.chunkLengths[this.chunkIndex];
		this.chunkLimit = end;
		this.chunkPos += (int)remaining;
	}
	@Override
	public final synchronized void mark(final int readLimit) {
		this.markPos = this.chunkPos;
		this.markChunk = this.chunkIndex;
	}
	@Override
	public final boolean markSupported() {
		return true;
	}
	@Override
	public final int read() {
		int index = 0;
		// Fast path inside the current chunk; otherwise the cursor moves to the next chunk.
		if (this.chunkPos < this.chunkLimit) {
			index = this.chunkPos;
			++this.position;
		}
		else {
			if (this.position >= this.totalLength) {
				return -1;
			}
			++this.position;
			final int next = this.chunkIndex + 1;
			this.chunkIndex = next;
			this.chunkLimit = this.chunkLengths[next];
			if (this.chunkLimit > 0) {
				this.currentChunk = this.chunks[this.chunkIndex];
				this.chunkPos = this.chunkStarts[this.chunkIndex];
				this.chunkLimit += this.chunkPos;
				index = this.chunkPos + 1;
				this.chunkPos = index;
				return this.currentChunk[index - 1] & 0xFF;
			}
			// skip empty chunks
			do {
				this.chunkLimit = this.chunkLengths[this.chunkIndex = this.chunkIndex + 1];
			} while (this.chunkLimit <= 0);
			this.currentChunk = this.chunks[this.chunkIndex];
			this.chunkPos = this.chunkStarts[this.chunkIndex];
			this.chunkLimit += this.chunkPos;
			index = this.chunkPos;
		}
		final int after = index + 1;
		this.chunkPos = after;
		return this.currentChunk[after - 1] & 0xFF;
	}
	/**
	 * Reads past the end are cut to what remains, returning -1 when nothing is left; an empty
	 * chunk on the way is skipped.
	 */
	@Override
	public final int read(final byte[] b, final int off, final int len) {
		if (this.chunkPos + len <= this.chunkLimit) {
			System.arraycopy(this.currentChunk, this.chunkPos, b, off, len);
			this.chunkPos += len;
			this.position += len;
			return len;
		}
		this.position += len;
		int dest = off;
		int count = len;
		if (this.position > this.totalLength) {
			count -= (int)(this.position - this.totalLength);
			this.position = this.totalLength;
			if (count < 1) {
				return -1;
			}
			if (this.chunkPos + count <= this.chunkLimit) {
				System.arraycopy(this.currentChunk, this.chunkPos, b, off, count);
				this.chunkPos = this.chunkLimit;
				return count;
			}
		}
		// chunkLimit is reused as the count of bytes left in the current chunk, copied first
		// before walking on.
		dest = off + (this.chunkLimit - this.chunkPos);
		this.chunkLimit -= this.chunkPos;
		System.arraycopy(this.currentChunk, this.chunkPos, b, off, this.chunkLimit);
		int remaining = count - this.chunkLimit;
		do {
			this.chunkLimit = this.chunkLengths[++this.chunkIndex];
			this.chunkPos = this.chunkStarts[this.chunkIndex];
			if (this.chunkLimit >= remaining) {
				this.currentChunk = this.chunks[this.chunkIndex];
				System.arraycopy(this.currentChunk, this.chunkPos, b, dest, remaining);
				this.chunkLimit += this.chunkPos;
				this.chunkPos += remaining;
				break;
			}
			if (this.chunkLimit > 0) {
				System.arraycopy(this.chunks[this.chunkIndex], this.chunkPos, b, dest, this.chunkLimit);
				dest += this.chunkLimit;
				remaining -= this.chunkLimit;
			}
		} while (true);
		return count;
	}
	@Override
	public final long getPosition() {
		return this.position;
	}
	@Override
	public final long getLength() {
		return this.totalLength;
	}
	/**
	 * Past the end the cursor parks at the end of the last chunk and only the bytes moved are
	 * returned: total 30, position 25, count 10 returns 5.
	 */
	@Override
	public final long skip(final long count) {
		if (this.chunkPos + count <= this.chunkLimit) {
			this.chunkPos += (int)count;
			this.position += count;
			return count;
		}
		this.position += count;
		if (this.position >= this.totalLength) {
			final long overshoot = this.position - this.totalLength;
			this.position = this.totalLength;
			this.currentChunk = this.chunks[this.chunkIndex = this.chunkLengths.length - 1];
			this.chunkLimit = this.chunkStarts[this.chunkIndex] + this.chunkLengths[this.chunkIndex];
			this.chunkPos = this.chunkLimit;
			return count - overshoot;
		}
		// Bytes still to skip after leaving the current chunk; each chunk's length is subtracted
		// until one holds the target.
		long remaining = count - (this.chunkLimit - this.chunkPos);
		while (true) {
			this.chunkLimit = this.chunkLengths[++this.chunkIndex];
			if (this.chunkLimit >= remaining) {
				this.currentChunk = this.chunks[this.chunkIndex];
				this.chunkPos = this.chunkStarts[this.chunkIndex];
				this.chunkLimit += this.chunkPos;
				this.chunkPos += (int)remaining;
				return count;
			}
			remaining -= this.chunkLimit;
		}
	}
}
