/*
 * Builds a fixed 23-byte record of type 201 from constant values only: byte 2 is 2, byte 14 is 1,
 * and the other bytes come from zeros.
 */
package app.render;

import app.util.ByteUtil;

public final class InitPacket extends BinaryRecord2 {
	public InitPacket (DataConnection element) {
		this.recordType = 201;
		this.data = new byte[23];
		data[0] = 0;
		data[1] = 0;
		data[2] = 2;
		System.arraycopy(ByteUtil.intToBytes(0), 0, data, 4, 2);
		System.arraycopy(ByteUtil.shortToBytes((short)0), 0, data, 6, 2);
		data[8] = 0;
		System.arraycopy(ByteUtil.intToBytes(0), 0, data, 10, 4);
		data[14] = 1;
		System.arraycopy(ByteUtil.intToBytes(0), 0, data, 18, 4);
		data[22] = 0;
	}
}
