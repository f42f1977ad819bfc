/*
 * Holds the state of a decoder that writes into a circular byte window and drains it into a
 * StreamState's output buffer. readPos and writePos bound the span not yet copied out. reset
 * returns both to 0 along with the bit buffer and counters, and flush advances readPos. When a
 * checker is set, each drained slice also updates checksum, which is mirrored into stream.adler.
 */
package app.render;

import app.util.StringUtil;

public final class InflateState {
	/**
	 * MASKS[n] has the low n bits set, e.g. MASKS[5] = 31.
	 */
	public static final int[] MASKS = new int[] {0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535};
	public static final int[] ORDER = new int[] {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
	public int phase;
	public int bitCount;
	public int bitBuffer;
	public byte[] window;
	public int windowSize;
	public int readPos;
	public int writePos;
	public int[] distBits = new int[1];
	public int[] distCodes = new int[1];
	public CodeTree codeTree = new CodeTree();
	public HuffmanTable huffman = new HuffmanTable();
	public long checksum;
	public Object checker;
	public int mode;
	public int blockType;
	public int[] blockLengths;
	public int[] workArea;
	public int outCount;
	public int codeCount;
	public InflateState(StreamState stream, Checker checker, int windowSize) {
		workArea = new int[4320];
		window = new byte[windowSize];
		this.windowSize = windowSize;
		this.checker = checker;
		this.phase = 0;
		this.reset(stream, null);
	}
	public final void reset(StreamState stream, long[] checksumOut) {
		// checksumOut, when given, receives the checksum from before the reset.
		if (checksumOut != null) {
			checksumOut[0] = this.checksum;
		}
		if (this.phase == 6) {
			this.codeTree.getClass();
		}
		this.phase = 0;
		this.bitCount = 0;
		this.bitBuffer = 0;
		this.outCount = 0;
		this.codeCount = 0;
		this.readPos = 0;
		this.writePos = 0;
		if (this.checker != null) {
			stream.checker.getClass();
			this.checksum = StringUtil.updateChecksum(0L, null, 0, 0);
			stream.adler = this.checksum;
		}
	}
	public final int flush(StreamState stream, int flushMode) {
		int position = stream.outPos;
		int start = this.readPos;
		// copy up to the write position, or up to the end of the window when it wrapped
		int n = (start > this.writePos ? this.windowSize : this.writePos) - start;
		int avail = stream.outAvail;
		if (n > avail) {
			n = avail;
		}
		// Mode -5 becomes 0 once any byte is copied, and the caller gets the possibly changed mode
		// back.
		if (n != 0 && flushMode == -5) {
			flushMode = 0;
		}
		stream.outAvail = avail - n;
		if (this.checker != null) {
			stream.checker.getClass();
			this.checksum = StringUtil.updateChecksum(this.checksum, this.window, start, n);
			stream.adler = this.checksum;
		}
		System.arraycopy(this.window, start, stream.output, position, n);
		position += n;
		start += n;
		// Example: windowSize 8, readPos 6, writePos 3 and outAvail 10. Bytes 6..7 are copied, the
		// wrap then copies 0..2, and readPos ends at 3.
		if (start == this.windowSize) {
			// wrap around and copy from the start of the window
			if (this.writePos == this.windowSize) {
				this.writePos = 0;
			}
			n = this.writePos;
			avail = stream.outAvail;
			if (n > avail) {
				n = avail;
			}
			if (n != 0 && flushMode == -5) {
				flushMode = 0;
			}
			stream.outAvail = avail - n;
			if (this.checker != null) {
				stream.checker.getClass();
				this.checksum = StringUtil.updateChecksum(this.checksum, this.window, 0, n);
				stream.adler = this.checksum;
			}
			System.arraycopy(this.window, 0, stream.output, position, n);
			position += n;
			start = n;
		}
		stream.outPos = position;
		this.readPos = start;
		return flushMode;
	}
}
