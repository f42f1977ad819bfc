/*
 * Mutable holder for two ints: a source offset and a code offset.
 */
package app.render;

public final class OffsetPair {

	public OffsetPair() {
	}

	public OffsetPair(int newStart, int newEnd) {
		this.srcOffset = newStart;
		this.codeOffset = newEnd;
	}

	public int srcOffset;
	public int codeOffset;
}
