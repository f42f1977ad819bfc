/*
 * Turns a motion state's keyframes into gradient data. Two keyframes, or three whose first and
 * last share one RGB value, count as simple and carry no byte data. Any other count packs each
 * keyframe as an 8-byte colour stop after a 6-byte header. The getters read the middle or last
 * keyframe, bounds from a CellStyleKey and an angle for linear shades.
 */
package app.render;

import app.util.ByteUtil;

public final class GraphMetrics  {
	
	public byte[] data;
	public boolean simple;
	/** Set for a gradient of more stops than the simple forms: its stop data goes with an explicit shade type. */
	public boolean shadeTypeSet;
	
	public MotionState parent;

	public GraphMetrics (final MotionState state) {
		parent = state;
		final Timeline keyframes = parent.keyframes;
		final TextDocument context = parent.owner;
		
		switch (keyframes.size()) {
			case 2: simple = true; break;
			case 3:
				// Without a match the case falls through into default, since the break sits inside
				// the if.
				if (keyframes.get(0).attributes.getRgb(context) == keyframes.get(2).attributes.getRgb(context)) { simple = true; break; }
			default: {
				final TextDocument ownerContext = ((MotionState) keyframes.project).owner;
				int length = 2 + 2 + 1 + 1 + keyframes.size() * 8;
				byte[] data = new byte[length];
				System.arraycopy(ByteUtil.fromInt(keyframes.size()), 0, data, 0, 2);
				System.arraycopy(ByteUtil.fromInt(keyframes.size()), 0, data, 2, 2);
				// Byte 4 holds the 8-byte stop size and byte 5 stays zero; four keyframes give 6 +
				// 4 * 8 = 38 bytes.
				data[4] = (byte)8;
				for (int k = 0, l = 6; k < keyframes.size(); k++, l += 8) {
					final Timing gamer = keyframes.get(k);
					final Color2 color = gamer.attributes.resolveColor(ownerContext);
					data[l] = color.getRed();
					data[l + 1] = color.getGreen();
					data[l + 2] = (byte)(color.argb & 255);
					// Position is seconds / 100 in fixed point, whole part in the last two bytes
					// and fraction times 65536 before it; 50 seconds gives 0 and 32768.
					final int j = (int)(gamer.getSeconds() / 100.0);
					System.arraycopy(ByteUtil.fromInt((int)(65536.0 * (gamer.getSeconds() / 100.0 - j))), 0, data, l + 4, 2);
					System.arraycopy(ByteUtil.fromInt(j), 0, data, l + 2 + 4, 2);
				}
				this.data = data;
				this.shadeTypeSet = true;
			}
		}
	}

	public final int getScalePercent() {
		return !simple || parent.keyframes.size() != 3 ? 100 : (int) parent.keyframes.get(1).getSeconds();
	}

	public final Timing getReferenceSeries() {
		return parent.keyframes.size() != 3 || !simple ? parent.keyframes.get(parent.keyframes.size() - 1) : parent.keyframes.get(1);
	}

	public final double[] getBounds() {
		final double[] ret = new double[4];
		if (parent.value instanceof CellStyleKey) {
			final CellStyleKey rectangle2D = (CellStyleKey) parent.value;
			ret[0] = rectangle2D.startCol / 100000.0;
			ret[1] = rectangle2D.endRow / 100000.0;
			ret[2] = 1 - rectangle2D.depth / 100000.0;
			ret[3] = 1 - rectangle2D.endCol / 100000.0;
		}
		return ret;
	}

	public final double getAngle() {
		if (parent.value == null) return 0.0;
		if (!(parent.value instanceof LinearShade)) return 0.0;
		// Rotation 135 gives -45, wrapped to 315.
		double angle = 90 - parent.getRotationDegrees();
		if (angle < 0) angle += 360;
		return angle;
	}
}
