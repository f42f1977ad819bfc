/*
 * Draws a chart marker centred on a point, using the Fill in shapeState for the interior and the
 * ChartLineFormat in canvas for outlines and strokes. The marker type comes from getCount, which
 * yields 1 (nothing drawn) while disabled; drawAt takes the picture path for type 11 and otherwise
 * calls drawShape at pixelSize. pixelSize starts as 7 points at the painter's horizontal dpi, or
 * 96 without a painter, and updatePixelSize rescales it only while the type is 0.
 */
package app.render;

import app.geometry.IntSize;
import app.geometry.FloatPoint;
import app.geometry.RectF;
import app.geometry.Size;
import app.path.PathBuilder;

public final class ShapeRenderer4 implements SheetView {

	public Fill shapeState;

	public ChartLineFormat canvas;

	public int shapeType = 0;

	public Page context;
	public Object target;

	public int enabled = 1;
	public int pixelSize;

	public boolean released = false;

	public ShapeRenderer4(Page context, Object target) {
		this.context = context;
		this.target = target;
		this.shapeState = new Fill(this.context, this.target, 5);
		this.canvas = new ChartLineFormat(this.context, 7);
		AbstractCanvas painter = this.context.painter;
		// At 96 dpi, 7 × 96 / 72 = 9.33, rounded to 9 pixels.
		double size = (painter != null ? painter.dpiX : 96.0F) * 7.0F / 72.0F;
		int flag = ArrayUtils.flags;
		this.pixelSize = (int)(size + 0.5D);
	}

	/** Page's refresh before a repaint (needsRefresh): the marker's fill and line take fresh copies of their colours. */
	public final void reset() {
		this.shapeState.refresh();
		this.canvas.refresh();
	}

	public final void drawAt(float x, float y) {
		// Type 11 draws only when the fill is in special mode with an image buffer; the image is
		// decoded on first use and kept in holder.owner for later calls.
		if (this.getCount() == 11) {
			if (this.shapeState.isSpecialMode() && this.shapeState.getEffects().getResource() != null && this.shapeState.getEffects().getResource().buffer != null) {
				ResourceHolder2 holder = this.shapeState.getEffects().getResource();
				if (holder.owner == null) {
					holder.owner = app.geometry.ImageDecoder.create(new app.io.ByteStream(holder.buffer, true));
				}

				// The picture's own pixel size sets the rectangle, not pixelSize.
				IntSize size = holder.owner.size;
				app.brush.PathBuilder shape = new app.brush.PathBuilder();
				float width = size.width;
				float left = x - width / 2.0F;
				float height = size.height;
				float top = y - height / 2.0F;
				shape.path.moveTo(left, top);
				PathBuilder builder = shape.path;
				float right = width + left;
				builder.lineTo(right, top);
				builder = shape.path;
				float bottom = top + height;
				builder.lineTo(right, bottom);
				shape.path.lineTo(left, bottom);
				shape.path.close();
				this.shapeState.draw(shape);
				this.canvas.renderPath(shape);
			}
		} else {
			this.drawShape(x, y, (float)this.pixelSize);
		}

	}

	public final void drawShape(float x, float y, float size) {
		if (this.getCount() != 1) {
			int flag = ArrayUtils.flags;
			// Half the extent, rounded: size 9 gives 5, so the square-based types span 10 pixels.
			int half = (int)(size / 2.0F + 0.5D);
			app.brush.PathBuilder shape = new app.brush.PathBuilder();
			switch (this.getCount()) {
				// Types 2, 3/11, 4 and 7 only build a path, which the fill and line draw after the
				// switch; the other types draw themselves and return.
				case 2 -> {
					FloatPoint[] points = new FloatPoint[4];
					ArrayUtils.populate(points);
					float offset = half;
					points[0].xCoord = x - offset;
					points[0].yCoord = y;
					points[1].xCoord = x;
					points[1].yCoord = y - offset;
					points[2].xCoord = x + offset;
					points[2].yCoord = y;
					points[3].xCoord = x;
					points[3].yCoord = y + offset;
					shape.addPolygon(points);
				}

				case 3, 11 -> {
					float offset = half;
					float left = x - offset;
					float top = y - offset;
					float side = half * 2;
					shape.path.moveTo(left, top);
					PathBuilder builder = shape.path;
					float right = side + left;
					builder.lineTo(right, top);
					builder = shape.path;
					float bottom = top + side;
					builder.lineTo(right, bottom);
					shape.path.lineTo(left, bottom);
					shape.path.close();
				}

				case 4 -> {
					FloatPoint[] points = new FloatPoint[3];
					ArrayUtils.populate(points);
					float offset = half;
					float bottom = y + offset;
					points[0].xCoord = x - offset;
					points[0].yCoord = bottom;
					points[1].xCoord = x;
					points[1].yCoord = y - offset;
					points[2].xCoord = x + offset;
					points[2].yCoord = bottom;
					shape.addPolygon(points);
				}

				case 5, 6 -> {
					float offset = half;
					float side = half * 2;
					RectF bounds = new RectF(x - offset, y - offset, side, side);
					// When the fill mode is nonzero or the line is wider than 1, the bounds are
					// adjusted by half the line width times sin 45° before the X is drawn; type 6
					// adds a vertical line through it.
					this.shapeState.drawInBounds(bounds);
					if (this.shapeState.mode != 0 || this.canvas.getWidth() > 1.0D) {
						double halfWidth = this.canvas.getWidth() / 2.0D;
						float grow = -(float)(Math.sin(0.7853981633974483D) * halfWidth);
						bounds.inset(grow, grow);
					}

					this.canvas.addLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
					this.canvas.addLine(bounds.x, bounds.y + bounds.height, bounds.x + bounds.width, bounds.y);
					if (this.getCount() == 6) {
						this.canvas.addLine(bounds.x + bounds.width / 2.0F, bounds.y, bounds.x + bounds.width / 2.0F, bounds.y + bounds.height);
					}
					return;
				}

				case 7 -> {
					float offset = half;
					float side = half * 2;
					shape.addRect(x - offset, y - offset, side, side);
				}

				case 8 -> {
					float offset = half;
					float side = half * 2;
					RectF bounds = new RectF(x - offset, y - offset, side, side);
					this.shapeState.drawInBounds(bounds);
					if (this.shapeState.mode != 0 || this.canvas.getWidth() > 1.0D) {
						double halfWidth = this.canvas.getWidth() / 2.0D;
						float grow = -(float)(Math.sin(0.7853981633974483D) * halfWidth);
						bounds.inset(grow, grow);
					}

					// Same bounds handling as types 5 and 6, but the two lines form a plus sign
					// through the centre.
					this.canvas.addLine(bounds.x + bounds.width / 2.0F, bounds.y, bounds.x + bounds.width / 2.0F, bounds.y + bounds.height);
					this.canvas.addLine(bounds.x, bounds.y + bounds.height / 2.0F, bounds.x + bounds.width, bounds.y + bounds.height / 2.0F);
					return;
				}

				case 9 -> {
					// A bar starting at x, half the extent wide and about a quarter of it thick:
					// size 9 gives thickness 2 and top y - 1, while thinner bars round top to a
					// whole pixel instead.
					int thickness = (int)(size / 4.0F + 0.5D);
					float top;
					if (thickness < 2) {
						top = (int)(y - thickness / 2.0F + 0.5D);
					} else {
						top = y - (int)(thickness / 2.0F + 0.5D);
					}

					float width = half;
					float height = thickness;
					this.shapeState.drawInBounds(new RectF(x, top, width, height));
					this.canvas.addShape(new RectF(x, top, width, height));
					return;
				}

				case 10 -> {
					// A bar centred on (x, y), the rounded extent wide and a quarter of it tall.
					float width = (int)(size + 0.5D);
					float left = x - width / 2.0F;
					float height = (int)(size / 4.0F + 0.5D);
					float top = y - height / 2.0F;
					this.shapeState.drawInBounds(new RectF(left, top, width, height));
					this.canvas.addShape(new RectF(left, top, width, height));
					return;
				}

				// Type 0 and any unlisted type draw nothing.
				default -> {
					return;
				}
			}

			this.shapeState.draw(shape);
			this.canvas.renderPath(shape);
		}

	}

	public final void updatePixelSize(int points) {
		// Applies only while the type is 0; for example 10 points at 144 dpi gives 20 pixels.
		if (this.getCount() == 0) {
			AbstractCanvas painter = this.context.painter;
			double scaled = points * (painter != null ? painter.dpiX : 96.0F) / 72.0F;
			int flag = ArrayUtils.flags;
			this.pixelSize = (int)(scaled + 0.5D);
		}

	}

	public final boolean hasShape() {
		return this.getCount() != 1;
	}

	/** The legend's name for hasShape: true unless the marker type is 1 (none). */
	public final boolean isVisible() {
		return hasShape();
	}

	/** The marker type (1 none, 2 diamond, 3 square, 4 triangle, ...), as getCount. */
	public final int getStyle() {
		return getCount();
	}

	/** Draws the marker centred on (x, y) with the given extent in pixels. */
	public final void draw(float x, float y, float size) {
		drawShape(x, y, size);
	}

	@Override
	public final void finalize(){
		// Only records the release; nothing else is freed here.
		if (!this.released) {
			this.released = true;
		}

	}

	@Override
	public final RenderTarget3 getTable() {
		return this.canvas;
	}

	@Override
	public final RenderTarget getFormat() {
		return this.shapeState;
	}

	@Override
	public final void setFlags(int pixelSize) {
		// Sets pixelSize directly, without the points conversion or the type-0 check of
		// updatePixelSize.
		this.pixelSize = pixelSize;
	}

	@Override
	public final void setMode(int shapeType) {
		// Unlike setShapeType, this sets the type whatever the current type is.
		this.shapeType = shapeType;
	}

	// a disabled renderer reports type 1, which draws nothing
	@Override
	public final int getCount() {
		return this.enabled == 0 ? 1 : this.shapeType;
	}

	public final void setShapeType(int shapeType) {
		// Takes effect only while getCount is 0, so a disabled renderer (reporting 1) or one
		// already given a type keeps its type.
		if (this.getCount() == 0) {
			this.shapeType = shapeType;
		}

	}
}
