/*
 * Holds one structured-storage directory entry and writes it in fixed order: a 64-byte name field,
 * its length, type and colour bytes, three sibling links, the class id, zeros, the start block and
 * size. Unset links hold 4294967295, all 32 bits set.
 */
package app.render;

import android.support.v4.media.b_2;
import app.core.RandomSource;
import app.io.StreamWriter;

public final class StorageEntry {
	public long nextSibling;
	public String name;
	public RandomSource clsid;
	public long size;
	public int colorFlag;
	public StorageEntry() {
		size = 0L;
		type = 0;
		colorFlag = 1;
		previousSibling = 4294967295L;
		nextSibling = 4294967295L;
		childSibling = 4294967295L;
		clsid = RandomSource.EMPTY;
	}

	public StorageEntry(final String name, final boolean isStorage, final RandomSource clsId) {
		this();
		this.name = name;
		// Type is 5 for a storage and 1 otherwise; the start block is all ones for a storage and 0
		// otherwise.
		type = (isStorage ? 5 : 1);
		clsid = clsId;
		startBlock = (isStorage ? 4294967295L : 0L);
	}

	public final void writeTo(final StreamWriter writer) {
		final byte[] entry = new byte[64];
		int nameLen = 0;
		// A null or empty name leaves the 64 bytes zero and writes length 0.
		if (name != null && name.length() > 0) {
			final byte[] encodedName = ByteCodec.encoder().encode(name);
			// The stored length counts two bytes past the name, so 62 is the most that fits in 64;
			// 20 encoded bytes give 22.
			if (encodedName.length > 62) {
				throw new IllegalStateException(b_2.h(b_2.i("The name '"), name, "' is too long for writing to structured storage."));
			}
			System.arraycopy(encodedName, 0, entry, 0, encodedName.length);
			nameLen = encodedName.length + 2;
		}
		writer.writeBytes(entry);
		writer.writeShort((short) nameLen);
		writer.writeByte((byte) type);
		writer.writeByte((byte) colorFlag);
		// Masking keeps the low 32 bits, so the all-ones default is written as int -1.
		writer.writeInt((int) (previousSibling & 0xFFFFFFFFL));
		writer.writeInt((int) (nextSibling & 0xFFFFFFFFL));
		writer.writeInt((int) (childSibling & 0xFFFFFFFFL));
		writer.writeBytes(clsid.toBytes());
		writer.writeInt((int) (0L & 0xFFFFFFFFL));
		writer.writeLong(0L);
		writer.writeLong(0L);
		writer.writeInt((int) (startBlock & 0xFFFFFFFFL));
		writer.writeInt((int) size);
		writer.writeInt(0);
	}

	public long startBlock;
	public int type;
	public long previousSibling;
	public long childSibling;
}
