/*
 * A fill that yields one flat paint: the solid color if it is set, otherwise the first color of
 * the blend data. copy duplicates the colors and the blend arrays but shares the transform.
 */
package app.brush;

import ads.internal.InitializationException;

import app.geometry.Fill;

import app.graphics.Paint2;

import app.render.Color2;

import app.blend.FileSet;

public final class ColorBrush extends Fill {
	public PathBuilder transform;
	public Color2 solidColor;
	public FileSet colorBlendData;
	public Color2[] colorArray;

	@Override
	public final void reset() {
	}

	public ColorBrush(final PathBuilder m) {
		this.transform = m;
	}

	public ColorBrush() {
	}

	@Override
	public final Object duplicate() {
		return copy();
	}

	/**
	 * solidColor takes priority over colorBlendData. With neither set there is nothing to paint,
	 * and an InitializationException is thrown.
	 */
	@Override
	public final Paint2 createPaint() {
		if (this.solidColor != null) {
			return this.solidColor.toCmyk();
		} else if (this.colorBlendData != null) {
			return ((Color2[]) this.colorBlendData.colors)[0].toCmyk();
		} else {
			throw new InitializationException("");
		}
	}

	@Override
	public final void release() {
	}

	public final ColorBrush copy() {
		final ColorBrush brush = new ColorBrush();
		if (this.solidColor != null) {
			brush.solidColor = this.solidColor.copy();
		}
		if (this.colorBlendData != null) {
			// The fresh FileSet only receives the colors and positions that are present. Each
			// color is copied, so the two brushes never share Color2 instances.
			final FileSet dat = new FileSet(1, 0);
			if (this.colorBlendData.colors != null) {
				final Color2[] newColors = new Color2[((Color2[]) this.colorBlendData.colors).length];
				for (int i = 0; i < ((Color2[]) this.colorBlendData.colors).length; ++i) {
					newColors[i] = ((Color2[]) this.colorBlendData.colors)[i].copy();
				}
				dat.colors = newColors;
			}
			if (this.colorBlendData.positions != null) {
				final float[] newPos = new float[((float[]) this.colorBlendData.positions).length];
				for (int j = 0; j < ((float[]) this.colorBlendData.positions).length; ++j) {
					newPos[j] = ((float[]) this.colorBlendData.positions)[j];
				}
				dat.positions = newPos;
			}
			brush.colorBlendData = dat;
		}
		// The transform is shared by reference, not copied.
		brush.transform = this.transform;
		return brush;
	}
}
