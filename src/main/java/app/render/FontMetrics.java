/*
 * Holds a font's name, size and style and measures characters and strings with it. The FontData is
 * loaded lazily when it is missing. A cached instance keeps the loaded data for later calls. A
 * non-cached instance without data loads the font again on every measurement.
 */
package app.render;

import graphics.BorderPainter;
import pdf.FontData;
import util.ImageMetrics;
import app.util.StringUtil;

public final class FontMetrics {
	public final String name;
	public final int size;
	public final int style;
	public FontData metrics;
	public final boolean cached;

	public FontMetrics(String fontname, int fontsize, int fontstyle, FontData fontMetrics) {
		name = fontname;
		size = fontsize;
		style = fontstyle;
		cached = false;
		metrics = fontMetrics;
	}

	/**
	 * Size is ignored when reusing: metrics of a previous font with the same name and style are
	 * shared across sizes. Otherwise metrics stays null until the first measurement loads it.
	 */
	public FontMetrics(String fontname, int fontsize, int fontstyle, FontMetrics previousmetrics) {
		name = fontname;
		size = fontsize;
		style = fontstyle;
		cached = true;
		if (previousmetrics != null && StringUtil.equal(fontname, previousmetrics.name) && fontstyle == previousmetrics.style)
			metrics = previousmetrics.metrics;
	}

	public final double measureChar(char code, boolean cache, double fontScaleFactor) {
		// The cache flag also selects the scaled font size rather than the raw size.
		float fSize = cache ? BorderPainter.scaleFontSize(size, (float) fontScaleFactor) : size;
		if (metrics != null)
			return ImageMetrics.charWidth(code, metrics, fSize, cache);
		// When loading fails, a cached instance reports width 1.0. The next call tries the load
		// again, because metrics is still null.
		if (cached) {
			metrics = ImageMetrics.loadFont(name, style);
			if (metrics == null)
				return 1.0d;
			return ImageMetrics.charWidth(code, metrics, fSize, cache);
		}
		return ImageMetrics.charWidth(code, ImageMetrics.loadFont(name, style), fSize, cache);
	}

	public final double measureString(double scaleYFactor, String text, boolean cache) {
		float fSize = cache ? BorderPainter.scaleFontSize(size, (float) scaleYFactor) : size;
		if (metrics != null)
			return ImageMetrics.stringWidth(text, metrics, fSize, cache);
		if (cached) {
			metrics = ImageMetrics.loadFont(name, style);
			// When loading fails, the string's character count is the fallback width.
			if (metrics == null)
				return text.length();
			return ImageMetrics.stringWidth(text, metrics, fSize, cache);
		}
		return ImageMetrics.stringWidth(text, ImageMetrics.loadFont(name, style), fSize, cache);
	}

	public final double measureDigit(double scaleYFactor, boolean cache) {
		// The average digit width, for example a ten-digit width of 55.0 gives 5.5.
		return measureString(scaleYFactor, "0123456789", cache) / 10;
	}

	public final double measureText(String text) {
		return measureString(1.0d, text, false);
	}
}
