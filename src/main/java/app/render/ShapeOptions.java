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
		return options;
	}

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
