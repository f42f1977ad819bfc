/*
 * Builds a 16-byte record of type 4106 that holds two colors, their palette indexes, a pattern
 * code and flag bits for one element state. The constructor writes default bytes, and fillHeader
 * then overwrites them from an ElementState, matching each color against the shared ColorPalette.
 * fillHeader sets retry whenever a color was approximated or the opacity is partial, and nothing
 * here sets it back to false.
 */
package app.render;

import doublecodec.ImageCodecs;
import app.util.ByteUtil;

public final class TagHeader extends SizedRecord {

	public ColorPalette table;

	public TagHeader(ColorPalette t2) {
		this.table = t2;
		this.type = 4106;
		this.length = 16;
		// Byte 12 holds the palette index of the first color (78 when none resolves) and byte 14
		// that of the second (77 when none), while bytes 8 and 10 start at 1.
		this.data = new byte[16];
		this.data[0] = -1;
		this.data[1] = -1;
		this.data[2] = -1;
		this.data[8] = 1;
		this.data[10] = 1;
		this.data[12] = 78;
		this.data[14] = 77;
	}

	public ElementState request;
	public boolean retry =false;

	public final void fillHeader(ElementState e2) {
		this.request = e2;
		boolean tRequest = false;
		if (this.request.getKind() == 1) {
			tRequest = true;
		}
		Color2 color = this.request.getBuffer();
		Color2 value = this.request.getValue();
		// Depth 30 gives (100 - 30) / 100.0 = 0.70, rounded to two places, and only rates strictly
		// between 0 and 1 set retry, so depth 0 or 100 does not.
		double opacityRate = (100 - this.request.getDepth()) / 100.0;
		opacityRate = ImageCodecs.round(opacityRate, 2);
		// An empty first color paired with a non-empty second color falls back to white, so the
		// first slot can still resolve to a palette entry.
		if (ByteUtil.isEmpty(color) && !ByteUtil.isEmpty(value)) {
			color = Color2.white();
		}
		if (opacityRate > 0 && opacityRate < 1) {
			this.retry=true;
		}
		// Kind 1 forces both color slots to their defaults whatever colors the state holds.
		if (tRequest || ByteUtil.isEmpty(color))
		{
			this.data[0] = -1;
			this.data[1] = -1;
			this.data[2] = -1;
			this.data[12] = 78;
		}
		else{
			
			
			int i = this.table.findPaletteIndex( color);
			if (i != -1) {
				this.data[0] = color.getRed();
				this.data[1] = color.getGreen();
				// Blue is read from the low byte of argb.
				this.data[2] = (byte) (color.argb & 0xff);



				this.data[12] = (byte) i;
				// Clearing bit 0 of byte 10 marks a resolved color, though the kind switch below
				// may overwrite byte 10.
				this.data[10] &= -2;
				// An exact match at palette index 0 to 8 still sets retry.
				if (i < 9)
					this.retry=true;
				// color found
			} else {
				// no exact palette entry: look for the nearest one
			    this.retry = true;
				// The nearest-color lookup receives each component as an unsigned value from 0 to
				// 255.
				int ix = table.nearestColorIndex( color.getRed() &0xff,color.getGreen() &0xff,(byte) (color.argb & 0xff) &0xff);
				if (ix != -1) {
					this.data[0] = color.getRed();
					this.data[1] = color.getGreen();
					this.data[2] = (byte) (color.argb & 0xff);

					this.data[12] = (byte) ix;
					this.data[10] &= -2;
				}
				else {//palette color not found
					this.data[0] = -1;
					this.data[1] = -1;
					this.data[2] = -1;
					this.data[12] = 78;
				}

				
			}
		}
		if (tRequest || ByteUtil.isEmpty(value)) {
			this.data[4] = 0;
			this.data[5] = 0;
			this.data[6] = 0;
			this.data[14] = 77;
		} else {

			int i = this.table.findPaletteIndex( value);
			if (i != -1) {
				this.data[4] = value.getRed();
				this.data[5] = value.getGreen();
				this.data[6] = (byte) (value.argb & 0xff);
			 this.data[14] = (byte) i;
				this.data[10] &= -2;
			} else {
				// Unlike the first color, the second has no nearest-color fallback, so an inexact
				// match resets it to defaults.
				this.retry =true;
				this.data[4] = 0;
				this.data[5] = 0;
				this.data[6] = 0;
				this.data[14] = 77;

			}
		}
		// Kinds 0 to 2 set byte 10 outright, while kind 2 ORs bit 0 into byte 8, and any other
		// kind keeps the bytes computed above.
		switch (this.request.getKind()) {
		case 0:
			this.data[10] = 1;
			break;
		case 1:
			this.data[8] = 0;
			this.data[10] = 0;
			break;
		case 2:
			this.data[8] |= 1;
			this.data[10] = 0;
			break;
		}
		// Byte 8 pattern code from the state only applies when its type is 5; unlisted states keep
		// the kind's value.
		if (this.request.getStateOrNull() != null && this.request.getCurrentState().getType() == 5) {
			if (this.request.getStateOrNull() != null && this.request.getCurrentState().getType() == 5) {
				switch (this.request.getCurrentState().getMode5().mode) {
				case 7: {
					this.data[8] = 2;
					break;
				}
				case 13: {
					this.data[8] = 4;
					break;
				}
				case 25: {
					this.data[8] = 5;
					break;
				}
				case 24: {
					this.data[8] = 6;
					break;
				}
				case 17:
				case 19: {
					this.data[8] = 8;
					break;
				}
				case 5:
				case 6:
				case 31: {
					this.data[8] = 16;
					break;
				}
				case 2:
				case 3: {
					this.data[8] = 18;
					break;
				}
				case 16:
				case 18: {
					this.data[8] = 7;
					break;
				}
				case 4:
				case 30:
				case 40: {
					this.data[8] = 17;
					break;
				}
				case 21:
				case 23:
				case 29: {
					this.data[8] = 11;
					break;
				}
				case 20:
				case 22:
				case 28: {
					this.data[8] = 12;
					break;
				}
				case 15:
				case 27:
				case 36:
				case 38: {
					this.data[8] = 14;
					break;
				}
				case 14:
				case 26:
				case 32:
				case 33:
				case 34:
				case 39:
				case 41:
				case 48: {
					this.data[8] = 13;
					break;
				}
				case 35:
				case 44:
				case 45: {
					this.data[8] = 15;
					break;
				}
				case 37:
				case 43:
				case 46:
				case 47:
				case 49: {
					this.data[8] = 9;
					break;
				}
				case 8:
				case 9:
				case 10:
				case 11:
				case 12: {
					this.data[8] = 3;
					break;
				}
				case 42: {
					this.data[8] = 10;
					break;
				}
				}
			}
		}
		// Bit 1 is applied last, so kind 1 with modified set leaves byte 10 equal to 2.
		if (this.request.modified) {
			this.data[10] |= 2;
		}
	}
}
