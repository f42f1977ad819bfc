/*
 * Creates fixed-layout records on top of SizedRecord, each constructor setting a type code and,
 * where given, a small data buffer; setPayload instead sizes data to the payload plus a 16-byte
 * header.
 */
package app.render;

import app.util.ByteUtil;

public final class Packet extends SizedRecord {

	public Packet() {
		super();
		super.type = 0x00ff;
	}

	public void setPayload(byte[] payload) {
		length = (short) (16 + payload.length);
		data = new byte[length];

		data[0] = (byte) 0x9e;
		data[1] = 0x08;

		// Bytes 12 to 15 hold the payload length minus 4; a 20-byte payload gives length 36 and
		// stores 16.
		System.arraycopy(ByteUtil.toBytes(payload.length - 4), 0, data, 12, 4);
		System.arraycopy(payload, 0, data, 16, payload.length);
	}

	public Packet(byte oleSize) {
		super();
		super.type = 0x1021;
		length = 2;
		data = new byte[2];
		data[0] = oleSize;
	}

	public Packet(int wordDelta2) {
		super();
		super.type = 0x00a0;
		length = 4;
		data = new byte[4];
		System.arraycopy(ByteUtil.toBytes(wordDelta2), 0, data, 0, 2);
		data[2] = 0x64;
	}

	public Packet(int imageType, int headerSize) {
		super();
		switch (imageType) {
		case 1:
			super.type = 0x0850;
			break;
		case 3:
			super.type = 0x00a1;
			break;
		case 6:
			super.type = 0x089e;
			break;
		default:
			super.type = 0x0041;
			break;
		}
	}

}
