/*
 * Holds a mutable bundle of numeric drawing options as public fields, some with non-zero defaults
 * such as unit 1.0, justify 6 and style 3. Callers either assign fields directly or go through the
 * StyleSetter setters, and copy() produces a separate instance that can be changed without
 * touching the original.
 */
package app.render;

public final class ShapeOptions implements StyleSetter {
	public double origin = 0.0;
	public double unit = 1.0;
	public int column = 0;
	public int justify = 6;
	public int fill = 0;
	public int margin = 0;
	public int accent = 0;
	public int orientation = 0;
	public int x = 0;
	public int y = 0;
	public int style = 3;
	public int number = 1;
	/** Dash type (ChartLineFormat.applyStyle): 0-4 dashes, 5 dots, 6 solid, 7 fine dots. */
	public int sampleCount = 6;
	/** Compound line: 0 single, 1 triple, 2 thick-thin, 3 thin-thick, 4 double. */
	public int fillMode = 0;
	/** Head (start) arrow: type (0 none), width and length index (0 small, 1 medium, 2 large). */
	public int startX = 0;
	public int startY = 1;
	public int endX = 1;
	/** Tail (end) arrow: type (0 none), width and length index. */
	public int endY = 0;
	public int phase = 1;
	public int step = 1;
	/** Line join: 1 round, 2 bevel, 3 miter, 0 the pen's own. */
	public int level = 0;

	/**
	 * Builds a new instance and assigns the fields one by one. Every field here is a primitive, so
	 * later writes to either object leave the other unchanged. A field added to the class needs
	 * its own assignment here, or the copy keeps that field's initializer value.
	 */
	public final ShapeOptions copy() {
		ShapeOptions options = new ShapeOptions();
		options.unit = this.unit;
		options.column = this.column;
		options.justify = this.justify;
		options.style = this.style;
		options.number = this.number;
		options.fill = this.fill;
		options.margin = this.margin;
		options.accent = this.accent;
		options.orientation = this.orientation;
		options.x = this.x;
		options.y = this.y;
		options.sampleCount = this.sampleCount;
		options.fillMode = this.fillMode;
		options.startX = this.startX;
		options.startY = this.startY;
		options.endX = this.endX;
		options.endY = this.endY;
		options.phase = this.phase;
		options.step = this.step;
		options.level = this.level;
		return options;
	}

	/**
	 * Each StyleSetter method stores its argument straight into the matching public field with no
	 * range check, so calling a setter and assigning the field directly have the same effect.
	 */
	@Override
	public final void setColumn(int value) {
		column = value;
	}

	@Override
	public final void setStyle(int value) {
		style = value;
	}

	@Override
	public final void setJustify(int value) {
		justify = value;
	}

	@Override
	public final void setNumber(int value) {
		number = value;
	}

	@Override
	public final void setUnit(double value) {
		unit = value;
	}

	@Override
	public final void setOrientation(int value) {
		orientation = value;
	}

	@Override
	public final void setAccent(int value) {
		accent = value;
	}

	@Override
	public final void setMargin(int value) {
		margin = value;
	}

	@Override
	public final void setFill(int value) {
		fill = value;
	}

	@Override
	public final void setX(int value) {
		x = value;
	}

	@Override
	public final void setY(int value) {
		y = value;
	}
}
