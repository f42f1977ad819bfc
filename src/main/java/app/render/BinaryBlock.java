/*
 * Holds a byte buffer with its size and four flags; the size constructor also turns bordered and
 * shaded on.
 */
package app.render;

public final class BinaryBlock
{
	public byte[] data;

	public int size;

	public boolean writable = true;

	public boolean ownsBuffer = true;


	public boolean bordered;


	public boolean shaded;

	public BinaryBlock(int size) {
		this.size = size;
		this.bordered = true;
		this.shaded = true;
	}
}
