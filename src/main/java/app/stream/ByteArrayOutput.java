/*
 * Grows an in-memory buffer that can be written, read back and repositioned through one shared
 * cursor. Bytes live in a list of blocks: the first holds 64 KiB, each new block is sized from the
 * previous one's length, doubling below 8 MiB, and the blocks array doubles up to 64 slots, then
 * grows by 16. position is the logical cursor and length the end of the data; blockIndex, blockPos
 * and current locate the cursor physically, and every method that moves position updates those
 * three to match. duplicate and openInputStream wrap the written bytes in ByteArrayInput or
 * ChunkedInput readers, sharing or trimming blocks.
 */
package app.stream;

import app.io.InputStreamAdapter;
import java.io.InputStream;
import java.io.OutputStream;

public final class ByteArrayOutput extends OutputStream implements SeekableStream
{
	/**
	 * Block holding the cursor, kept equal to blocks[blockIndex].
	 */
	public byte[] current;
	/**
	 * Slots after the last allocated block are null; blocks after the cursor keep their bytes and
	 * are reused when writing moves into them again.
	 */
	public byte[][] blocks;
	public long length;
	public long position;
	/**
	 * Offset of the cursor inside current; it can equal current.length, and read or write then
	 * step into the next block before touching data.
	 */
	public int blockPos;
	public int blockIndex;
	public ByteArrayOutput() {
		super();
		this.current = new byte [65536];
		this.blocks = new byte [2][];
		this.blocks[0] = this.current;
		final int initial = 0;
		this.length = 0L;
		this.position = 0L;
		this.blockPos = (this.blockIndex = initial);
	}
	@Override
	public void close() {
	}

	@Override
	public void flush() {
	}
	@Override
	public SeekableStream duplicate()
	{
		return this.duplicate(true, false);
	}
	/**
	 * With shared true the reader is built with that flag; with compact true a mostly empty last
	 * block is copied down to its used size instead of being shared.
	 */
	public AbstractSeekableStream duplicate(final boolean shared, final boolean compact)
	{
		if (this.blockIndex == 0)
		{
			if (this.length <= this.current.length)
			{
				// Copies only when the data fills under two thirds of the block: length 40000
				// gives 60000 < 65536, so 40000 bytes are copied, while length 50000 gives 75000
				// and the block is shared.
				if (!compact || this.length + (this.length >> 1) >= this.current.length)
				{
					return new ByteArrayInput(0, (int)this.length, shared, this.current);
				}
				final byte [] copy = new byte [(int)this.length];
				System.arraycopy(this.current, 0, copy, 0, copy.length);
				return new ByteArrayInput(copy, shared);
			}
		}
		// With the cursor before the end, written bytes may lie in blocks after blockIndex, so
		// every slot is scanned; the loop stops at the block holding the last byte.
		final int count = (this.position != this.length) ? this.blocks.length : (this.blockIndex + 1);
		int [] lengths = new int[count];
		long total = 0L;
		// Per-block used lengths: blocks of 65536 and 131072 with length 100000 give 65536, then
		// 131072 - 96608 = 34464.
		for (int i = 0; i < count; ++i)
		{
			total += this.blocks[i].length;
			if (total >= this.length)
			{
				lengths[i] = this.blocks[i].length - (int)(total - this.length);
				if (i + 1 < count)
				{
					final int [] trimmed = new int[i + 1];
					System.arraycopy(lengths, 0, trimmed, 0, trimmed.length);
					lengths = trimmed;
					break;
				}
				break;
			}
			lengths[i] = this.blocks[i].length;
		}
		if (compact && lengths.length < this.blocks.length)
		{
			final byte [][] kept = new byte [lengths.length][];
			System.arraycopy(this.blocks, 0, kept, 0, lengths.length - 1);
			final byte [] last = this.blocks[lengths.length - 1];
			final int lastLength = lengths[lengths.length - 1];
			byte [] lastBlock;
			if (lastLength + (lastLength >> 1) < last.length)
			{
				lastBlock = new byte [lastLength];
				System.arraycopy(last, 0, lastBlock, 0, lastBlock.length);
			}
			else
			{
				lastBlock = last;
			}
			kept[lengths.length - 1] = lastBlock;
			// Each block holds its bytes from index 0, so the chunk starts are all zero.
			return new ChunkedInput(kept, new int[lengths.length], lengths, shared);
		}
		if (compact)
		{
			final byte[] last = this.blocks[lengths.length - 1];
			final int lastLength = lengths[lengths.length - 1];
			if (lastLength + (lastLength >> 1) < last.length)
			{
				final byte [] lastBlock = new byte [lastLength];
				System.arraycopy(last, 0, lastBlock, 0, lastBlock.length);
				final byte [][] kept = new byte[lengths.length][];
				System.arraycopy(this.blocks, 0, kept, 0, kept.length - 1);
				kept[kept.length - 1] = lastBlock;
				return new ChunkedInput(kept, new int[lengths.length], lengths, shared);
			}
		}
		// The readers share these arrays, so later overwrites inside the counted range show
		// through, while their lengths stay fixed.
		return new ChunkedInput(this.blocks, new int[lengths.length], lengths, shared);
	}
	@Override
	public InputStream openInputStream() {
		return this.duplicate(false, false);
	}
	@Override
	public InputStream openStream() {
		return new InputStreamAdapter(this);
	}
	/**
	 * A target past length is clamped to length.
	 */
	@Override
	public void seek(long target) {
		if (this.position == target) {
			return;
		}
		if (target > this.length) {
			this.position = target = this.length;
		}
		else {
			this.position = target;
		}
		// Walks forward block by block: blocks of 65536 and 131072 with target 70000 land in block
		// 1 at 4464. The >= test puts a target that falls exactly on a block end at that block's
		// end, not at the next block's start.
		if (this.blocks[0].length < target) {
			target -= this.blocks[0].length;
			this.blockIndex = 1;
			while (true) {
				if (this.blocks[this.blockIndex].length >= target) {
					this.current = this.blocks[this.blockIndex];
					break;
				}
				target -= this.blocks[this.blockIndex].length;
				++this.blockIndex;
			}
		}
		else {
			this.blockIndex = 0;
			this.current = this.blocks[0];
		}
		this.blockPos = (int)target;
	}
	@Override
	public long moveBy(final long distance) {
		// Moving back past the start stops at 0 and returns minus the old position; moving forward
		// stops at length and returns the distance actually moved, 0 when already at the end.
		if (distance <= 0L) {
			final long back = -distance;
			if (this.position <= back) {
				this.blockPos = (this.blockIndex = 0);
				this.current = this.blocks[0];
				final long previous = this.position;
				this.position = 0L;
				return -previous;
			}
			this.position -= back;
			// Crossing back into earlier blocks: blockIndex 1, blockPos 100, back 300 leaves
			// remaining 200, and block 0 of 65536 gives blockPos 65336.
			if (this.blockPos < back) {
				long remaining = back - this.blockPos;
				while (true) {
					this.current = this.blocks[--this.blockIndex];
					if (this.current.length >= remaining) {
						break;
					}
					remaining -= this.current.length;
				}
				this.blockPos = this.current.length - (int)remaining;
				return -back;
			}
			this.blockPos -= (int)back;
			return -back;
		}
		else {
			if (this.position == this.length) {
				return 0L;
			}
			this.position += distance;
			long moved = distance;
			if (this.position > this.length) {
				moved = distance - (this.position - this.length);
				this.position = this.length;
			}
			long target = this.blockPos + moved;
			// Spills into later blocks: blockPos 65000 in a 65536 block plus 1000 gives target 464
			// in the next block.
			if (target > this.current.length) {
				target = moved - this.current.length + this.blockPos;
				while (true) {
					this.current = this.blocks[++this.blockIndex];
					if (this.current.length >= target) {
						break;
					}
					target -= this.current.length;
				}
			}
			this.blockPos = (int)target;
			return moved;
		}
	}
	@Override
	public boolean isSeekable() {
		return true;
	}

	@Override
	public int read() {
		if (this.position >= this.length) {
			return -1;
		}
		final int blockPos = this.blockPos;
		final byte[] current = this.current;
		++this.position;
		final byte b;
		// Otherwise the cursor sits at the end of a full block, so the byte comes from index 0 of
		// the next block.
		if (blockPos < current.length) {
			b = current[this.blockPos++];
		}
		else {
			this.current = this.blocks[++this.blockIndex];
			this.blockPos = 1;
			b = this.current[0];
		}
		return b & 0xFF;
	}
	@Override
	public void write(final int value) {
		final byte b = (byte)value;
		// Inside existing data the byte overwrites; at the end it appends and length grows with
		// position.
		if (this.position < this.length) {
			++this.position;
		}
		else {
			this.position = ++this.length;
		}
		if (this.blockPos < this.current.length) {
			this.current[this.blockPos++] = b;
		}
		else {
			// current block is full: move on, doubling the block size up to 8 MiB
			++this.blockIndex;
			// A block left from earlier writes is reused; a null slot gets a new doubled block.
			if (this.blockIndex < this.blocks.length) {
				this.current = this.blocks[this.blockIndex];
				if (this.current == null) {
					this.current = new byte [(this.blockPos < 8388608) ? (this.blockPos << 1) : this.blockPos];
					this.blocks[this.blockIndex] = this.current;
				}
			}
			else {
				final byte [][] blocks = new byte [(this.blocks.length < 64) ? (this.blocks.length << 1) : (this.blocks.length + 16)][];
				System.arraycopy(this.blocks, 0, blocks, 0, this.blocks.length);
				this.blocks = blocks;
				this.current = new byte [(this.blockPos < 8388608) ? (this.blockPos << 1) : this.blockPos];
				this.blocks[this.blockIndex] = this.current;
			}
			this.current[0] = b;
			this.blockPos = 1;
		}
	}
	@Override
	public int read(final byte[] b, final int off, int len)
	{
		// Position is advanced first and then clamped: position 95, length 100, len 10 moves to
		// 105, cuts len to 5 and sets 100; with nothing left the result is -1.
		this.position += len;
		if (this.position > this.length) {
			len -= (int)(this.position - this.length);
			this.position = this.length;
			if (len < 1) {
				return -1;
			}
		}
		if (this.blockPos + len <= this.current.length) {
			System.arraycopy(this.current, this.blockPos, b, off, len);
			this.blockPos += len;
			return len;
		}
		// Copies the rest of the current block, then whole later blocks, until the block holding
		// the last requested byte.
		final int head = this.current.length - this.blockPos;
		System.arraycopy(this.current, this.blockPos, b, off, head);
		int dest = off + head;
		long remaining = len - head;
		while (true) {
			this.current = this.blocks[++this.blockIndex];
			if (this.current.length >= remaining) {
				System.arraycopy(this.current, 0, b, dest, (int)remaining);
				this.blockPos = (int)remaining;
				return len;
			}
			System.arraycopy(this.current, 0, b, dest, this.current.length);
			dest += this.current.length;
			remaining -= this.current.length;
		}
	}
	@Override
	public void write(final byte[] b, final int off, final int len)
	{
		// Overwriting from the middle extends length only when the write runs past the old end.
		if (this.position < this.length) {
			this.position += len;
			if (this.length < this.position) {
				this.length = this.position;
			}
		}
		else {
			this.position = (this.length += len);
		}
		if (this.blockPos + len <= this.current.length) {
			System.arraycopy(b, off, this.current, this.blockPos, len);
			this.blockPos += len;
			return;
		}
		int written = 0;
		// Fills what is left of the current block before moving to later blocks.
		if (this.blockPos < this.current.length) {
			written = this.current.length - this.blockPos;
			System.arraycopy(b, off, this.current, this.blockPos, written);
			this.blockPos = this.current.length;
		}
		while (true) {
			++this.blockIndex;
			final byte [][] blocks = this.blocks;
			final int index = this.blockIndex;
			if (index < this.blocks.length) {
				this.current = blocks[index];
				if (this.current == null) {
					// The new block is at least as large as the remaining bytes, so the rest of
					// the write always fits in it.
					this.current = new byte [Math.max(len - written, (this.blockPos < 8388608) ? (this.blockPos << 1) : this.blockPos)];
					this.blocks[this.blockIndex] = this.current;
					System.arraycopy(b, off + written, this.current, 0, len - written);
					this.blockPos = len - written;
					return;
				}
				// A reused block takes the rest if it fits; otherwise it is filled and the loop
				// moves on.
				if (len - written <= this.current.length) {
					System.arraycopy(b, off + written, this.current, 0, len - written);
					this.blockPos = len - written;
					return;
				}
				System.arraycopy(b, off + written, this.current, 0, this.current.length);
				written += this.current.length;
				this.blockPos = this.current.length;
				continue;
			}
			else {
				final byte [][] grown = new byte [(this.blocks.length < 64) ? (this.blocks.length << 1) : (this.blocks.length + 16)][];
				System.arraycopy(this.blocks, 0, grown, 0, this.blocks.length);
				this.blocks = grown;
				this.current = new byte [Math.max(len - written, (this.blockPos < 8388608) ? (this.blockPos << 1) : this.blockPos)];
				this.blocks[this.blockIndex] = this.current;
				System.arraycopy(b, off + written, this.current, 0, len - written);
				this.blockPos = len - written;
				return;
			}
		}
	}
	@Override
	public long getPosition() {
		return this.position;
	}
	@Override
	public long getLength() {
		return this.length;
	}
}
