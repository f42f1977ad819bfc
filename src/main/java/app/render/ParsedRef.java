/*
 * A shape of kind 5 tied to a LayoutSystem operand; both size getters return getExtentPixels for
 * the chosen axis, as int or float.
 */
package app.render;

public final class ParsedRef extends SheetShape {
	public LayoutSystem operand;

	public ParsedRef(SheetShapeList itemList, LayoutSystem operand) {
		super(itemList, 5, itemList);
		this.operand = operand;
	}

	/** The chart's width (horizontal) or height, in pixels. */
	public final int getSize(boolean horizontal) {
		return getExtentPixels(horizontal);
	}

	public final float getExtent(boolean horizontal) {
		return getExtentPixels(horizontal);
	}
}
