/*
 * Builds fixed-layout binary chart records. Each constructor sets a record type code and a length,
 * and most also allocate a zeroed data buffer. The setters then write flags or sizes into that
 * buffer at fixed offsets.
 */
package app.render;

import app.util.ByteUtil;
import pdf.DefaultDpi;

public final class ChartRecord2 extends SizedRecord {

	public ChartRecord2(LayoutSystem layout)
	{
		this.type = (short)4098;
		this.length = (short)16;
		this.data = new byte[16];
		// Positions are written only for sheet type 2; otherwise bytes 0 to 7 stay zero, while the
		// two sizes at 8 and 12 are always written.
		if (layout.rootContainer.sheetType == 2) {
			this.writeSizeAt(layout.contextFactory.getLeft(), 0);
			this.writeSizeAt(layout.contextFactory.getTop(), 4);
		}

		this.writeSizeAt(layout.contextFactory.getSize(true), 8);
		this.writeSizeAt(layout.contextFactory.getSize(false), 12);
	}

	public ChartRecord2(int kind)
	{
		// Allocates no data. Kind 1 gets type 2132 without a length set here, and any other kind
		// gets type 515 with length 14.
		if (kind != 1) {
			this.type = (short)515;
			this.length = (short)14;
		} else {
			this.type = (short)2132;
		}
	}

	public ChartRecord2(int first, int second)
	{
		this.type = (short)4119;
		this.length = (short)6;
		this.data = new byte[6];
		// The first value is stored negated, so first 5 is written as the short -5, followed by
		// second; bytes 4 and 5 stay zero.
		System.arraycopy(ByteUtil.fromShort((short)(-first)), 0, this.data, 0, 2);
		System.arraycopy(ByteUtil.fromShort((short)second), 0, this.data, 2, 2);
	}

	/**
	 * BAR record (0x1017) flags from the chart type code (ChartGroup): 0x1 horizontal bars
	 * (bar, conical/cylindrical/pyramid bar kinds), 0x2 stacked, 0x4 100% stacked, 0x8 shadow.
	 */
	public final void setChartType(int chartType, boolean shadow)
	{
		int flags = 0;
		if ((chartType >= 6 && chartType <= 11) || (chartType >= 24 && chartType <= 26)
				|| (chartType >= 31 && chartType <= 33) || (chartType >= 53 && chartType <= 55)) {
			flags |= 1;
		}
		// For example, chart type 8 with shadow sets bits 1, 4 and 8, plus 2 if isStackedBar
		// reports it, giving 13 or 15; only byte 4 changes.
		if (androidx.lifecycle.l0_2.isStackedBar(chartType)) {
			flags |= 2;
		}
		switch (chartType) {
			case 8: case 11: case 16: case 20: case 23: case 26: case 30: case 33: case 52: case 55:
				flags |= 4;
				break;
			default:
				break;
		}
		if (shadow) {
			flags |= 8;
		}
		this.data[4] = (byte)flags;
	}

	public final void setAxisType(int axisType)
	{
		// Replaces any earlier buffer with a fresh 12-byte one; only axis type 17 also sets byte
		// 8.
		this.length = (short)12;
		byte[] bytes = new byte[12];
		this.data = bytes;
		bytes[0] = 84;
		bytes[1] = 8;
		bytes[4] = (byte)axisType;
		if (axisType == 17) {
			bytes[8] = 9;
		}

	}

	// Writes a pixel size as points in 16.16 fixed point: fraction at offset, whole part at offset + 2.
	public final void writeSizeAt(int size, int offset)
	{
		// For example, at 96 dpi 101 pixels are 75.75 points: 75 goes to offset + 2 and ceil(0.75
		// × 65536) = 49152 goes to offset.
		double points = size * 72.0F / (int) DefaultDpi.value();
		int whole = (int) points;
		System.arraycopy(ByteUtil.fromInt(whole), 0, this.data, offset + 2, 2);
		System.arraycopy(ByteUtil.fromInt((int) Math.ceil((points - whole) * 65536.0)), 0, this.data, offset, 2);
	}


	public final void setFillPattern(int pattern, boolean marked)
	{
		switch (pattern) {
		case 15:
		case 19:
		case 22:
		case 29:
		case 51:
			this.data[4] = 2;
			break;
		case 16:
		case 20:
		case 23:
		case 30:
		case 52:
			this.data[4] = 6;
			break;
		case 6:
		case 9:
		case 24:
		case 31:
		case 53:
			this.data[4] = 1;
			break;
		case 7:
		case 10:
		case 25:
		case 32:
		case 54:
			this.data[4] = 3;
			break;
		case 8:
		case 11:
		case 26:
		case 33:
		case 55:
			this.data[4] = 7;
			break;
		default:
			break;
		}

		// Codes not listed leave byte 4 as it was; the mark ORs in 8, so code 16 marked gives 6 |
		// 8 = 14.
		if (marked) {
			this.data[4] = (byte)(this.data[4] | 8);
		}
	}
}
