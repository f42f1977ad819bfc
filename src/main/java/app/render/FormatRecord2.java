/*
 * Builds fixed-layout binary records, each made of a type code, a length and a data array. The
 * constructors pick the type and preset bytes; the AnchorGuide constructor packs axis settings
 * into 18 bytes, with byte 16 acting as a flag set that loses one bit for each manual setting. The
 * static writeCells and sizeOfCells serialize a list of FormatCell entries and count the same
 * bytes per cell type. buildFlags, applyOptions, setLocked, writeCellValue and setAlignment write
 * bytes up to index 30, so they need the 32-byte form made by the int constructor given 3; the 2-
 * and 18-byte forms are too small for them.
 */
package app.render;

import android.support.v4.media.MediaStateHelper;
import app.util.ByteUtil;
import app.util.StringUtil;

public final class FormatRecord2 extends SizedRecord {

	public FormatRecord2() {
		this.type = 51;
		this.length = 2;
		this.data = new byte[2];
		this.data[0] = 3;
	}

	public FormatRecord2(int i) {
		// Only the value 3 builds a data array here; 2, 5 and every other value set just the type.
		if (i == 2) {
			this.type = 197; // 0xC5
		} else if (i == 3) {
			this.type = 4133;
			this.length = 32;

			this.data = new byte[32];

			this.data[0] = 2;
			this.data[1] = 2;
			this.data[2] = 1;

			this.data[8] = -42;
			this.data[9] = -1;
			this.data[10] = -1;
			this.data[11] = -1;
			this.data[12] = -70;
			this.data[13] = -1;
			this.data[14] = -1;
			this.data[15] = -1;

			this.data[24] = -79;

			this.data[26] = 77;

			this.data[28] = 80;
			this.data[29] = 26;

		} else if (i == 5)
			this.type = 2173; // 0x87D
		else
			this.type = 29;
	}

	// Initialize from an axis guide
	public FormatRecord2(AnchorGuide guide) {
		this.type = 4194;
		this.length = 18;
		this.data = new byte[18];
		// Bytes 4 and 8 keep these defaults only while the major and minor units are automatic;
		// manual units overwrite them below.
		this.data[4] = 1;
		this.data[8] = 1;
		// Default flags
		this.data[16] = -17;

		guide.layout.rootWidget.host.refresh();

		boolean isDateAxis = false;

		// Byte 16 starts at 0xEF. axisType 2 first sets 0x10, giving 0xFF, and any non-zero
		// axisType later clears 0x80, so a type-2 axis with every value automatic ends at 0x7F.
		if (guide.axisType == 2) {
			this.data[16] |= 0x10;

			// Date conversion for min and max is used only on a type-2 axis with a manual,
			// non-zero base unit.
			if (!guide.autoBaseUnit) {
				this.data[16] = (byte) (this.data[16] & 0xDF);
				if (guide.baseUnit != 0)
					isDateAxis = true;
			}

			switch (guide.baseUnit) {
			case 1:
				this.data[12] = 1;
				break;
			case 2:
				this.data[12] = 2;
				break;
			}
		}
		if (guide.autoMajorUnit == false) {
			this.data[16] &= 251;

			if (guide.axisType == 2
					|| guide.axisType == 0) {
				switch (guide.majorUnitScale) {
				case 1:
					this.data[6] = 1;
					break;
				case 2:
					this.data[6] = 2;
					break;
				}
			}

			// The unit is truncated to an int, so 2.9 is stored as 2, and only the first two bytes
			// of ByteUtil.fromInt's result are kept.
			System.arraycopy(
					ByteUtil.fromInt((int) guide.majorUnit),
					0, this.data, 4, 2);
		}

		if (guide.autoMinorUnit == false) {
			this.data[16] &= 247;

			if (guide.axisType == 2
					|| guide.axisType == 0) {
				switch (guide.minorUnitScale) {
				case 1:
					this.data[10] = 1;
					break;
				case 2:
					this.data[10] = 2;
					break;
				}
			}

			System.arraycopy(
					ByteUtil.fromInt((int) guide.minorUnit),
					0, this.data, 8, 2);
		}

		if (guide.autoMin == false) {
			this.data[16] &= 0xFE;

			Object min = guide.min;

			// Save the minimum value
			System.arraycopy(ByteUtil
					.fromInt((int) toNumber(
							guide.baseUnit, min,
							isDateAxis)),
					0, this.data, 0, 2);
		}

		if (guide.autoMax == false) {
			this.data[16] &= 0xFD;

			Object max = guide.max;

			// Save the maximum value
			System.arraycopy(ByteUtil
					.fromInt((int) toNumber(
							guide.baseUnit, max,
							isDateAxis)),
					0, this.data, 2, 2);
		}

		if (guide.axisType != 0) {
			this.data[16] &= 127;
		}

		if (guide.crossesType == 3) {
			this.data[16] &= 0xBF;

			// Write the crossing point
			System.arraycopy(ByteUtil
					.fromInt((int) guide.crossesValue), 0,
					this.data, 14, 2);
		}

	}

	// Convert a number or date value; dates become months or years
	// since 1900 when a unit is given
	public static double toNumber(int unit, Object obj,
			boolean isDate) {
		double d = 0;

		// On a date axis a Double is returned unchanged unless the unit is 1 or 2; otherwise it is
		// first turned into a ControlPoint. Month example: pt.get(0) 2 above 1900 and pt.get(2)
		// equal to 3 give 2*12 + 3 - 1 = 26. An object that is neither a Double nor a ControlPoint
		// fails the cast with ClassCastException.
		if (isDate) {
			ControlPoint pt;

			if (obj instanceof Double) {
				if (unit != 1 && unit != 2)
					return (Double) obj;
				pt = StreamCopier.toDateTime(
						((Double) obj), false);
			} else
				pt = (ControlPoint) obj;

			switch (unit) {
			case 1: // months
				d = ((pt.get(0) - 1900) * 12)
						+ pt.get(2)
						- 1;
				break;
			case 2: // years
				d = pt.get(0) - 1900;
				break;
			default:
				d = StreamCopier.toSerial(pt);
				break;
			}
		} else {
			if (obj instanceof Double)
				d = (Double) obj;
			else
				d = StreamCopier.toSerial(
						(ControlPoint) obj);
		}

		return d;
	}

	public static int writeCells(BaseList fmtCells,
			byte[] buffer, int offset) {
		// Writes each cell at offset and returns the offset after the last one. The type byte is
		// written first; a type outside the handled cases does not advance offset, so the next
		// cell overwrites that byte.
		int subOffset;

		for (int i = 0; i < fmtCells.size(); i++) {
			FormatCell fc = (FormatCell) fmtCells.items
					.get(i);
			buffer[offset] = (byte) fc.type;
			switch (((FormatCell) fmtCells.items.get(i))
					.type) {
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 13:
			case 4:
			case 5:
				// Colour cells take 20 bytes: byte 2 holds that size, byte 4 the colour kind and
				// bytes 8 to 11 the colour bits.
				buffer[offset + 2] = 20;

				ColorValue color = (ColorValue) fc.value;

				switch (color.getType()) {
				case 0:
				case 1:
					buffer[offset + 4] = 0;
					break;
				case 2:
					buffer[offset + 4] = 2;
					int rgb = color.getRgbBits();
					buffer[offset + 8] = (byte) ((rgb >> 16) & 0xFF);
					buffer[offset + 9] = (byte) ((rgb >> 8) & 0xFF);
					buffer[offset + 10] = (byte) (rgb & 0xFF);
					buffer[offset + 11] = (byte) (0xFF);
					break;
				case 3:
					buffer[offset + 4] = 1;
					System.arraycopy(ByteUtil.fromInt(color.getRgbBits()), 0, 
							buffer, offset + 8, 4);
					break;
				case 4:
					buffer[offset + 4] = 3;
					// The fade ratio is scaled to a short, so 0.5 becomes (short)(0.5 * 32767.0) =
					// 16383.
					System.arraycopy(ByteUtil.fromShort((
									(short) (color.getFadeRatio() * 32767.0))),
											0, buffer, offset + 6, 2);
					System.arraycopy(ByteUtil.fromInt(color.getRgbBits()),
							0, buffer, offset + 8, 4);
					break;
				}
				offset += 20;
				break;
			case 6:
				MotionState motion = (MotionState) fc.value;
				buffer[offset] = 6;

				// Record size
				subOffset = android.support.v4.media.d_2
						.e(
								offset, 2,
								ByteUtil.fromInt(52 + (22 * motion.keyframes.size())),
								0, buffer, 2, offset, 4);

				// Keyframe mode 2 writes code 1 and then four path values, each divided by 1e5, as
				// doubles 8 bytes apart. Other modes write code 0, the rotation and, when present,
				// the alternate values in the same four slots.
				if (motion.getKeyframeMode() == 2) {
					// Code
					buffer[subOffset] = 1;
					subOffset += 12;

					System.arraycopy(ByteUtil.fromDouble(motion.getPathValue().startCol / 1e5),
							0, buffer, subOffset + 0, 8);
					System.arraycopy(ByteUtil.fromDouble(motion.getPathValue().endRow / 1e5),
							0, buffer, subOffset + 8, 8);
					System.arraycopy(ByteUtil.fromDouble(motion.getPathValue().depth / 1e5),
							0, buffer, subOffset + 16, 8);
					System.arraycopy(ByteUtil.fromDouble(motion.getPathValue().endCol / 1e5),
							0, buffer, subOffset + 24, 8);

					subOffset += 32;
				} else {
					// Code
					buffer[subOffset] = 0;
					subOffset = android.support.v4.media.d_2
							.e(
									subOffset,
									4,
									ByteUtil.fromDouble(motion.getRotationDegrees()),
									0, buffer, 8, subOffset, 12);

					if (motion.getOrCreateValueAlt() != null) {
						System.arraycopy(
								ByteUtil.fromDouble(motion.getOrCreateValueAlt().startCol / 1e5), 0, buffer,
								subOffset + 0, 8);
						System.arraycopy(
								ByteUtil.fromDouble(motion.getOrCreateValueAlt().endRow / 1e5), 0, buffer,
								subOffset + 8, 8);
						System.arraycopy(
								ByteUtil.fromDouble(motion.getOrCreateValueAlt().depth / 1e5), 0, buffer,
								subOffset + 16, 8);
						System.arraycopy(
								ByteUtil.fromDouble(motion.getOrCreateValueAlt().endCol / 1e5), 0, buffer,
								subOffset + 24, 8);
					}

					// The 32 bytes are skipped even when getOrCreateValueAlt returns null, so the
					// keyframe count always lands at the same place in the record.
					subOffset += 32;
				}

				// Count
				System.arraycopy(ByteUtil
						.fromInt(motion.keyframes.size()),
						0, buffer, subOffset, 4);
				subOffset += 4;

				for (int j = 0; j < motion.keyframes.size(); j++) {
					Timing pt = motion.keyframes.get(j);

					// Each keyframe writes its colour kind at subOffset, its colour bits at +2 and
					// its seconds divided by 100 as a double at +6, then its fade ratio. Kind 2
					// swaps the outer bytes first, so 0x112233 is stored as 0x332211.
					int iRgb = pt.attributes
							.getRgbBits();

					switch (pt.attributes
							.getType()) {
					case 0:
					case 1:
						buffer[subOffset] = 0;
						break;
					case 2:
						// Swap red and blue
						iRgb = (((iRgb & 0x00FF00) >> 8) << 8)
								+ (((iRgb & 0x0000FF) << 16))
								+ ((iRgb & 0xFF0000) >> 16);
						buffer[subOffset] = 2;
						break;
					case 3:
						buffer[subOffset] = 1;
						break;
					case 4:
						buffer[subOffset] = 3;

						break;
					}

					System.arraycopy(ByteUtil
							.fromInt(iRgb), 0, buffer,
							subOffset + 2, 4);

					System.arraycopy(
							ByteUtil
									.fromDouble(pt.getSeconds() / 100.),
							0, buffer, subOffset + 6, 8);

					subOffset = android.support.v4.media.d_2
							.e(subOffset, 14,
									ByteUtil.fromDouble(pt.attributes.getFadeRatio()), 0,
									buffer, 8, subOffset, 22);
				}

				offset = subOffset;
				break;
			case 14:
				buffer[offset + 2] = 5;
				// fc.value must be a Byte here, and a Short for type 15, or the cast throws
				// ClassCastException.
				buffer[offset + 4] = (Byte) fc.value;
				offset += 5;
				break;
			case 15:
				buffer[offset + 2] = 6;
				subOffset = android.support.v4.media.d_2
						.e(
								offset, 4,
								ByteUtil.fromShort((
										Short) fc.value),
								0, buffer, 2,
								offset, 6);

				offset = subOffset;
				break;
			}
		}

		return offset;
	}

	// Data size for cells
	/** Byte size of a conditional-format rule's extension block (its format properties). */
	public static int getSize(BaseList extension) {
		return sizeOfCells((BaseList) extension);
	}

	public static int sizeOfCells(BaseList fmtCells) {
		int count = 0;
		for (int i = 0; i < fmtCells.size(); i++) {

			switch (((FormatCell) fmtCells.items
					.get(i)).type) {
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 13:
			case 4:
			case 5:
				count += 20;
				break;

			case 6:
				MotionState motion = (MotionState) ((FormatCell) fmtCells.items
						.get(i)).value;

				// Each keyframe adds 22 bytes to a 52-byte base, so 3 keyframes give 118. The
				// short cast turns totals above 32767 negative, which first happens at 1488
				// keyframes.
				count += (short) (52 + (22 * motion.keyframes.size()));
				break;

			case 14:
				count += 5;
				break;
			case 15:
				count += 6;
				break;
			}
		}

		return count;
	}

	public final int[] buildFlags(SizedCellLayout layout) {
		// Byte 24 starts at 0x91 here and is then adjusted by setLocked, writeCellValue and the
		// text state below.
		this.data[24] = (byte) 0x91;
		// Bounds come from layout.lines when it exists, otherwise from the layout's own edges,
		// written as four ints at bytes 8, 12, 16 and 20.
		if (layout.lines != null) {
			System.arraycopy(ByteUtil.fromInt(layout.lines.left),
					0, this.data, 8, 4);
			System.arraycopy(ByteUtil.fromInt(layout.lines.top),
					0, this.data, 12, 4);
			System.arraycopy(ByteUtil.fromInt(layout.lines.right),
					0, this.data, 16, 4);
			System.arraycopy(ByteUtil.fromInt(layout.lines.bottom),
					0, this.data, 20, 4);
		} else {
			System.arraycopy(ByteUtil.fromInt(layout.left), 0,
					this.data, 8, 4);

			System.arraycopy(ByteUtil.fromInt(layout.top), 0,
					this.data, 12, 4);

			System.arraycopy(ByteUtil.fromInt(layout.right), 0,
					this.data, 16, 4);
			System.arraycopy(ByteUtil.fromInt(layout.bottom), 0,
					this.data, 20, 4);
		}

		// Values not listed leave bytes 0 and 1 as they were, which is 2 and 2 in a freshly built
		// 32-byte record.
		switch (layout.orientation) {
		case 1:
			this.data[0] = 2;
			break;
		case 3:
			this.data[0] = 7;
			break;
		case 6:
			this.data[0] = 4;
			break;
		case 8:
			this.data[0] = 3;
			break;
		case 7:
			this.data[0] = 1;
			break;
		}
		switch (layout.borderType) {
		case 1:
			this.data[1] = 2;
			break;
		case 3:
			this.data[1] = 7;
			break;
		case 6:
			this.data[1] = 4;
			break;
		case 9:
			this.data[1] = 1;
			break;
		case 0:
			this.data[1] = 3;
			break;
		}

		// applyOptions runs before the flags are read, so a level of 1 changes byte 2 from 1 to 2
		// and flags[0] becomes 269 instead of 525.
		applyOptions(layout);

		if (StringUtil.hasText(layout.getText())) {
			if (layout.deleted)
				this.data[24] |= 0x40;
			else if (layout.linked)
				this.data[24] |= 0x10;
			else
				this.data[24] &= 0xef;
		} else
			this.data[24] &= 0xef;

		// A negative rotation is stored as 90 minus it, so -30 becomes 120; automatic rotation is
		// stored as 0xFF.
		if (layout.autoRotation) {
			this.data[30] = (byte) 0xff;
		} else
			if (layout.rotation >= 0)
				this.data[30] = (byte) layout.rotation;
			else
				this.data[30] = (byte) (90 - layout.rotation);

		this.data[28] = 48;

		// 48 with 10 ORed in gives 58 when the layout has no fill or its fill is turned off.
		if (!layout.hasFill() || !layout.filled) {
			this.data[28] |= 10;
		}

		this.data[29] = 0x10;

		// Border style 1 sets byte 29 to 0x50 and style 2 sets it to 0x90, so flags[4], the high
		// nibble of that byte, is 5, 9, or 1 for any other style.
		switch (layout.borderStyle) {
		case 1:
			this.data[29] = 80;
			break;

		case 2:
			this.data[29] |= 0x90;
			break;
		}

		int[] flags = new int[5];

		if (this.data[2] == 1)
			flags[0] = 525;
		else
			flags[0] = 269;
		flags[1] = (0xFF & this.data[30]);
		flags[2] = (0xFF & this.data[0]);
		flags[3] = (0xFF & this.data[1]);
		flags[4] = ((((0xFF & this.data[29]) & 240) >> 4) & 0xFF) & 0xFF;

		return flags;
	}

	public final void setAlignment(CellStyle style) {
		// The code is ORed into byte 28, so bits already there stay: after buildFlags stores 58,
		// alignment 0 gives 59. buildFlags resets byte 28, so this must run after it for the
		// alignment bits to survive.
		switch (style.getHorizontalAlignment()) {
		case 0:
			this.data[28] |= 3;
			break;
		case 1:
			this.data[28] |= 4;
			break;
		case 2:
			this.data[28] |= 2;
			break;
		case 3:
			this.data[28] |= 1;
			break;
		case 4:
			this.data[28] |= 5;
			break;
		case 5:
			this.data[28] |= 6;
			break;
		case 6:
			this.data[28] |= 7;
			break;
		case 7:
			this.data[28] |= 8;
			break;
		case 8:
			this.data[28] |= 9;
			break;
		case 9:
			this.data[28] |= 10;
			break;
		}
	}

	public final void applyOptions(ItemState item) {
		writeCellValue(item.peekNode());

		setLocked(item.getLevel());

		// Values read but not used
		byte shadowType = this.data[2];
		byte rotation = this.data[30];
		byte fill = this.data[0];
		byte border = this.data[1];
		byte style = this.data[29];
	}

	public final void setLocked(int level) {
		// Level 1 clears bit 7 of byte 24 and sets byte 2 to 2, level 2 only clears that bit, and
		// other levels change nothing.
		switch (level) {
		case 1:
			this.data[24] &= 0x7f;
			this.data[2] = 2;
			break;
		case 2:
			this.data[24] &= 0x7f;
			break;
		}
	}

	// Writes the packed cell reference and its resolved index
	public final void writeCellValue(CellName cell) {
		// Nothing is written unless there is a non-empty reference and its resolved index is not
		// negative, 32767 or 32759.
		if (cell != null && !ByteUtil.isEmpty(cell.getReference()))
		{
			int sheetRef = cell.resolveIndex(new boolean[] { false });

			if (sheetRef >= 0 && sheetRef != 32767 && sheetRef != 32759) {
				// Clearing bit 0 turns the initial 0x91 of byte 24 into 0x90. The reference is
				// packed as low argb byte*65536 + green*256 + red, so 0x33, 0x22 and 0x11 give
				// 0x332211, stored at bytes 4 to 7.
				this.data[24] &= 0xfe;

				int high = ((byte) (cell.getReference().argb & 0xFF) & 0xFF) * 65536;
				System.arraycopy(ByteUtil.fromInt((cell.getReference().getGreen() & 0xFF) * 256
						+ high + (cell.getReference().getRed() & 0xFF)), 0,
						this.data, 4, 4);

				// Only the first two bytes of the index are kept; they replace the 77 preset in
				// byte 26.
				System.arraycopy(ByteUtil.fromInt(sheetRef),
						0, this.data, 26, 2);
			}
		}
	}
}
