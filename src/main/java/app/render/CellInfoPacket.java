package app.render;

import java.util.HashMap;

import app.util.ByteUtil;

/**
 * A binary record whose recordType depends on the constructor that was used.
 */
public final class CellInfoPacket extends BinaryRecord2 {

	/**
	 * Reads two ints in order into an 8-byte body: the first at bytes 0 to 3 and the second at
	 * bytes 4 to 7 (BrtBeginRwBrk: the count of row breaks, then of manual ones; all are manual).
	 */
	public CellInfoPacket(TagList theVal) {
		this.recordType = 0x0188;
		byte[] slot = new byte[8];
		data = slot;
		System.arraycopy(ByteUtil.toBytes(theVal.count()), 0, slot, 0,
				4);
		System.arraycopy(ByteUtil.toBytes(theVal.count()), 0, slot,
				4, 4);

	}

	public CellInfoPacket(RawData bytes) {
		this.recordType = 0x010b;
		bytes.getClass();
		throw null;
	}

	public CellInfoPacket(Object o) {
		this.recordType = 0x003c;
	}

	/**
	 * Builds an 18-byte body: style, row, scaled value, format id, and a 2-byte flags field.
	 */
	public final void encodeBody(CellValue data, int rowIndex, int offset,
			HashMap cellFormats) {
		char c = ((data.flags & 0xff) & 0x10) != 0 ? '\001' : '\0';
		this.data = new byte[18];
		System.arraycopy(ByteUtil.toBytes(data.styleIndex), 0, this.data, 0, 4);
		System.arraycopy(ByteUtil.toBytes(rowIndex), 0, this.data, 4, 4);
		double value = data.value;
		// Fixed-point times 256 with rounding. For example, value 2 with offset 10 gives
		// 2*256+10+0.5, which is 522; value 0.5 with offset 10 gives 266*0.5+0.5, which is 133.
		int i2 = (int) ((value >= 1.0d ? ((256.0d * value) + ((double) offset)) + 0.5d
				: ((256.0d + ((double) offset)) * value) + 0.5d));
		System.arraycopy(ByteUtil.toBytes(i2), 0, this.data, 8, 4);

		// A formatIndex of -1 is mapped to 15; cellFormats must hold an Integer for the key, or
		// the unboxing throws.
		System.arraycopy(
				ByteUtil.toBytes(((Integer) cellFormats
						.get(data.formatIndex == -1 ? 15
								: data.formatIndex)).intValue()), 0,
				this.data, 12, 4);
		int i3 = data.isHidden() ? 1 : 0;
		if ((data.getLevel() & 255) > 0) {
			// The level sits in bits 8 to 15, hidden is bit 0, and bit 12 comes from flag 0x10;
			// bit 1 is always set, and only the low 2 bytes are written.
			i3 |= (data.getLevel() & 255) << 8;
		}
		if (c != 0) {
			i3 |= 4096;
		}
		System.arraycopy(ByteUtil.toBytes(i3 | 2), 0, this.data, 16, 2);
	}
}
