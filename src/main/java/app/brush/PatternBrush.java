/*
 * Builds an 8x8 two-color tiling paint from a table of one-byte row masks that is loaded once when
 * the class initializes. createPaint takes the eight bytes for patternIndex and turns each bit
 * into a foreground or background pixel.
 */
package app.brush;

import ads.internal.ResourceLoader;

import app.geometry.Fill;

import app.graphics.Paint2;
import app.graphics.RgbColor;
import app.graphics.TransformedRectangle;

import app.io.EntryResult;

import app.render.Color2;

import geom.Shapes;

import app.geometry.Image;

/**
 * 8x8 pattern fill source
 */
public final class PatternBrush extends Fill {
	public static byte[] patternData;
	public int patternIndex;
	public Color2 foreground;
	public Color2 background;

	@Override
	public final void reset() {
	}

	static {
		// Any read failure is rethrown unchecked, so the class fails to initialize and no brush
		// can be made.
		try {
			final EntryResult is = ResourceLoader.openResource("Aspose.Cells.PatternMasks.dat");
			try {
				final int len = (int) is.length();
				is.read(PatternBrush.patternData = new byte[len], 0, len);
			} finally {
				is.close();
			}
		} catch (final Exception x) {
			throw new RuntimeException(x);
		}
	}

	/**
	 * Background comes before foreground in this parameter list.
	 */
	public PatternBrush(final int index, final Color2 background, final Color2 foreground) {
		this.patternIndex = index;
		this.foreground = foreground;
		this.background = background;
	}

	@Override
	public final Paint2 createPaint() {
		// pattern
		final byte[] rows = new byte[8];
		// Pattern n occupies bytes 8n to 8n+7, and an index past the loaded table makes arraycopy
		// throw.
		System.arraycopy(PatternBrush.patternData, this.patternIndex * 8, rows, 0, 8);
		// color palette
		final RgbColor[] palette = new RgbColor[]{this.foreground.toCmyk(), this.background.toCmyk()};
		// image data
		byte[] alpha = null;
		if ((this.foreground.getAlpha() & 255) < 255 || (this.background.getAlpha() & 255) < 255) {
			alpha = new byte[64];
			for (int y = 0; y < 8; ++y) {
				for (int x = 0; x < 8; ++x) {
					final int a = alpha[y] & 255;
					alpha[y * 8 + x] = (byte) (palette[(a & (128 >> x)) > 0 ? 1 : 0].alpha() & 255);
				}
			}
		}
		// background image
		final Image img = new Image(8, 8, 5);
		// Bit x of row byte i colors pixel (x, i), lowest bit first: a clear bit selects
		// palette[0], the foreground, and a set bit selects the background. A row byte of 1
		// therefore paints column 0 in the background color and the other seven columns in the
		// foreground color.
		for (int i = 0; i < 8; ++i) {
			img.setPixel(0, i, palette[rows[i] & 1].argb);
			img.setPixel(1, i, palette[rows[i] >> 1 & 1].argb);
			img.setPixel(2, i, palette[rows[i] >> 2 & 1].argb);
			img.setPixel(3, i, palette[rows[i] >> 3 & 1].argb);
			img.setPixel(4, i, palette[rows[i] >> 4 & 1].argb);
			img.setPixel(5, i, palette[rows[i] >> 5 & 1].argb);
			img.setPixel(6, i, palette[rows[i] >> 6 & 1].argb);
			img.setPixel(7, i, palette[rows[i] >> 7 & 1].argb);
		}
		return new TransformedRectangle(img, new Shapes.ClipRect(0f, 0f, 8f, 8f));
	}

	@Override
	public final Object duplicate() {
		// The copy shares the same Color2 objects.
		return new PatternBrush(this.patternIndex, this.background, this.foreground);
	}

	@Override
	public final void release() {
	}
}
