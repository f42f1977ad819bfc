package app.render;

/**
 * The argument picks the record: 2 gives type 2171, 3 a 2-byte type 4195, and any other value the
 * 20-byte type 4117 with fixed bytes.
 */
public final class ShapeData extends SizedRecord {
	public ShapeData(int i) {
		switch (i) {
		default:
			type = (short) 4117;
			length = (short) 20;
			data = new byte[20];
			data[16] = 3;
			data[17] = 1;
			data[18] = 31;
			data[0] = 103;
			data[1] = 13;
			data[4] = -5;
			data[5] = 5;
			data[8] = 24;
			data[9] = 2;
			data[12] = 94;
			data[13] = 2;
			break;
		case 2:
			// Only the type is set here; length and data keep their SizedRecord defaults.
			type = (short) 2171;
			break;
		case 3:
			type = (short) 4195;
			length = (short) 2;
			data = new byte[2];
			data[0] = 15;
			break;
		}
	}
}
