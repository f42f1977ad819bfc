/*
 * Gives font ascent, descent, leading and scale for point sizes, and character widths for codes,
 * under a scale set by setScale.
 */
package app.render;

public interface TextMeasurer {
	int ascent(int points);
	int descent(int points);
	int leading(int points);
	int charWidth(int charCode);

	/** The same conversion as charWidth. */
	default int charWidthsum(int charCode) {
		return charWidth(charCode);
	}

	void setScale(double scale);
	double scale(int points);
}
