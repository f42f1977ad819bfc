/*
 * Groups per-draw values in public fields with no logic of its own; callers set and read them
 * directly, and the constructor leaves the font unset as null.
 */
package app.render;

import app.geometry.Bounds;
import java.util.ArrayList;
import pdf.ShapeNode;

public final class DrawState
{
	public ArrayList pts;
	public int rowIndex;

	public ShapeNode font;
	public int fontId;

	public double originX;
	public double originY;
	public double scaleX;
	public double scaleY;

	public Bounds bounds;

	public double lineWidth;
	public double dashOffset;
	public int fillId;
	public int borderId;
	public LineStyle style;

	public double rotation;
	public double opacity;
	public int alignment;
	public int columnIndex;

	public DrawState()
	{
		font = null;
	}
}
