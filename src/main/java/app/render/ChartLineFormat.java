/*
 * Describes and draws one chart line: a line type, where 0 means no line, 3 strokes with a
 * gradient fill and other types stroke with a colour; a colour; a lazily created ShapeOptions with
 * width, dash, compound and arrow settings; and a lazily created GradientFill2. updateColor
 * derives a default colour from the page palette while the format is dirty and enabled, and
 * isVisible, createPainter, renderPath and copy call it before reading the colour. Drawing runs
 * from addLine, drawSegment, drawRect or addShape into renderPath. renderPath asks createPainter
 * for a Paint2 set up by applyStyle and applyArrow, then strokes the path through the page
 * painter. matchesStyle and isEquivalent compare two formats field by field, and copy and copyFrom
 * duplicate one.
 */
package app.render;

import app.brush.Counters;
import app.brush.Extent;
import app.brush.PathBuilder;
import app.draw.ChartDrawUtils;
import app.codec.ImageCodecs;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import pdf.Paint2;
import pdf.RangePair;

public final class ChartLineFormat implements RenderTarget3
{
	public final int kind;

	public final Page context;

	public Color2 color;

	/**
	 * The kind picks the palette rule in updateColor; the format starts enabled, dirty, of line
	 * type 1 and with an empty Color2, so the first read resolves a default colour.
	 */
	public ChartLineFormat(Page context, int kind) {
		this.enabled = true;
		this.dirty = true;
		this.lineType = 1;
		this.context = context;
		this.kind = kind;
		this.color = new Color2();
	}

	/** A format outside any page (a placeholder of the legend layout). */
	public ChartLineFormat(int kind) {
		this(null, kind);
	}

	// Sizes the arrow head from the pen width and applies it to the start or the end of the line.
	public static void applyArrow(Paint2 paint, int type, int widthIndex, int lengthIndex, boolean atStart)
	{
		// Width and length use the same table keyed on the pen width. Index 0 gives 4.0 for a pen
		// up to 2, then 3.5, 3.0, 2.5 and 2.0 below 3, below 4, below 5 and beyond. Index 1 gives
		// 5.0, 4.5, 4.0, 3.5 and 3.0, and any other index gives 5.0. For example, a 3.5 pen with
		// width index 1 gives 4.0.
		float length = 2.5F;
		float width;
		if (widthIndex != 0) {
			if (widthIndex == 1) {
				float lineWidth = paint.style.width;
				if (!(lineWidth <= 2.0F)) {
					if (lineWidth < 3.0F) {
						width = 4.5F;
					} else if (lineWidth < 4.0F) {
						width = 4.0F;
					} else if (lineWidth < 5.0F) {
						width = 3.5F;
					} else {
						width = 3.0F;
					}
				} else {
					width = 5.0F;
				}
			} else {
				width = 5.0F;
			}
		} else {
			float lineWidth = paint.style.width;
			if (!(lineWidth <= 2.0F)) {
				if (lineWidth < 3.0F) {
					width = 3.5F;
				} else if (lineWidth < 4.0F) {
					width = 3.0F;
				} else if (lineWidth < 5.0F) {
					width = 2.5F;
				} else {
					width = 2.0F;
				}
			} else {
				width = 4.0F;
			}
		}

		if (lengthIndex != 0) {
			if (lengthIndex == 1) {
				float lineWidth = paint.style.width;
				if (!(lineWidth <= 2.0F)) {
					if (lineWidth < 3.0F) {
						length = 4.5F;
					} else if (lineWidth < 4.0F) {
						length = 4.0F;
					} else if (lineWidth < 5.0F) {
						length = 3.5F;
					} else {
						length = 3.0F;
					}
				} else {
					length = 5.0F;
				}
			} else {
				length = 5.0F;
			}
		} else {
			// Pen widths from 4 up to 5 assign nothing here, so the length keeps its initial 2.5,
			// the same step the width table uses for that range.
			float lineWidth = paint.style.width;
			if (!(lineWidth <= 2.0F)) {
				if (lineWidth < 3.0F) {
					length = 3.5F;
				} else if (lineWidth < 4.0F) {
					length = 3.0F;
				} else if (!(lineWidth < 5.0F)) {
					length = 2.0F;
				}
			} else {
				length = 4.0F;
			}
		}

		// Types 1 and 2 become an Extent cap, type 2 with mapAngle 0.9. Types 3 and 4 store code
		// 19 or 18 in style.join at the start or in style.dashStyle at the end. Type 5 builds a
		// path cap, and any other type leaves the paint unchanged.
		Extent extent;
		if (type != 1) {
			if (type != 2) {
				int capType;
				if (type != 3) {
					if (type != 4) {
						if (type != 5) {
							return;
						}
						// Two segments run from (width/2, -length) and (-width/2, -length) to the
						// origin; for example, width 4 and length 3 give segments starting at (2,
						// -3) and (-2, -3).
						PathBuilder path = new PathBuilder();
						float offset = -length;
						path.addLineCoords(width / 2.0F, offset, 0.0F, 0.0F);
						path.addLineCoords(-width / 2.0F, offset, 0.0F, 0.0F);
						Counters cap = new RangePair(null, path, 0);
						cap.third = 2;
						cap.first = 2;
						cap.second = 2;
						if (atStart) {
							paint.setStartCap(cap);
							return;
						}
						paint.setEndCap(cap);
						return;
					}

					capType = 18;
					if (atStart) {
						paint.style.join = capType;
						return;
					}
				} else {
					capType = 19;
					if (atStart) {
						paint.style.join = capType;
						return;
					}
				}

				paint.style.dashStyle = capType;
				return;
			}

			extent = new Extent(width, length);
			extent.mapAngle = 0.9F;
			if (atStart) {
				paint.setStartCap(extent);
				return;
			}
		} else {
			extent = new Extent(width, length);
			if (atStart) {
				paint.setStartCap(extent);
				return;
			}
		}

		paint.setEndCap(extent);
	}
	/**
	 * A line of type 0 returns a fresh empty Color2 on each call instead of the stored colour.
	 */
	public final Color2 getColor() {
		return this.lineType == 0 ? new Color2() : this.color;
	}

	/**
	 * Every setting comes from one ShapeOptions object, since getCanvas and getLineData both
	 * return the lazily created lineData. Style 2 sets cap 2 here and, further down, join or
	 * dashStyle 2 at whichever end has no arrow.
	 */
	public final void applyStyle(Paint2 paint) {
		float scale = (float)((ShapeOptions)this.getCanvas()).unit;
		ShapeOptions options = this.getLineData();
		if (((ShapeOptions)this.getCanvas()).style == 2) {
			paint.style.cap = 2;
		}

		// sampleCount 0 to 4 install fixed dash patterns under dash style 5, while 5 and 6 only
		// set dash styles 2 and 0. 7 sets a pattern that depends on the width, and any other value
		// leaves the paint's dash settings unchanged.
		switch(options.sampleCount) {
		case 0:
			paint.setDashStyle(5);
			paint.setDashPattern(new float[]{4.0F, 3.0F});
			break;
		case 1:
			paint.setDashStyle(5);
			paint.setDashPattern(new float[]{4.0F, 3.0F, 1.0F, 3.0F});
			break;
		case 2:
			paint.setDashStyle(5);
			paint.setDashPattern(new float[]{8.0F, 3.0F});
			break;
		case 3:
			paint.setDashStyle(5);
			paint.setDashPattern(new float[]{8.0F, 3.0F, 1.0F, 3.0F});
			break;
		case 4:
			paint.setDashStyle(5);
			paint.setDashPattern(new float[]{8.0F, 3.0F, 1.0F, 3.0F, 1.0F, 3.0F});
			break;
		case 5:
			paint.setDashStyle(2);
			break;
		case 6:
			paint.setDashStyle(0);
			break;
		case 7:
			paint.setDashStyle(5);
			// Below 1.25 the pattern scales with the width: unit 1.0 gives {3.0, 1.2} and 0.5
			// gives {1.5, 0.6}. From 1.25 up it stays {3.0, 1.0}.
			if (scale < 1.25F) {
				paint.setDashPattern(new float[]{scale * 3.0F, scale * 1.2F});
			}else {
				paint.setDashPattern(new float[]{3.0F, 1.0F});
			}
			break;
		default:
			break;
		}

		// fillMode 1 to 4 set compoundArray to fixed fractions running from 0.0 to 1.0; other
		// values leave it unset.
		int fillMode = options.fillMode;
		if (fillMode != 1) {
			if (fillMode != 2) {
				if (fillMode != 3) {
					if (fillMode == 4) {
						paint.style.compoundArray = new float[]{0.0F, 0.33333334F, 0.6666667F, 1.0F};
					}
				} else {
					paint.style.compoundArray = new float[]{0.0F, 0.6F, 0.8F, 1.0F};
				}
			} else {
				paint.style.compoundArray = new float[]{0.0F, 0.2F, 0.4F, 1.0F};
			}
		} else {
			paint.style.compoundArray = new float[]{0.0F, 0.16666667F, 0.33333334F, 0.6666667F, 0.8333333F, 1.0F};
		}

		// startX is the start arrow type, with startY and endX as its width and length indexes;
		// endY is the end arrow type, with phase and step as its indexes.
		int startType = options.startX;
		if (startType != 0) {
			applyArrow(paint, startType, options.startY, options.endX, true);
		} else if (((ShapeOptions)this.getCanvas()).style == 2) {
			paint.style.join = 2;
		}

		int endType = options.endY;
		if (endType != 0) {
			applyArrow(paint, endType, options.phase, options.step, false);
		} else if (((ShapeOptions)this.getCanvas()).style == 2) {
			paint.style.dashStyle = 2;
		}

		// Levels 1, 2 and 3 map to dashOffset 2, 1 and 0; other levels leave the offset alone.
		int level = options.level;
		if (level != 1) {
			if (level != 2) {
				if (level == 3) {
					paint.style.dashOffset = 0;
				}
			} else {
				paint.style.dashOffset = 1;
			}
		} else {
			paint.style.dashOffset = 2;
		}

	}

	public final void renderPath(PathBuilder path) {
		this.updateColor();
		if (this.isVisible()) {
			// The painter receives a clone of the path while strokePath gets the original, and the
			// paint is released right after the single stroke.
			Paint2 paint = this.createPainter((PathBuilder)path.clone());
			this.context.painter.strokePath(paint, path);
			paint.release();
		}
	}
	public final boolean matchesStyle(ChartLineFormat other) {
		// Two formats without a line match. Otherwise they need equal line types. For type 3,
		// their fills must both be absent or both present and matching. For other types, colours
		// must be equal and options must be equal field by field or absent on both sides.
		if (this.hasLine() != other.hasLine()) {
			return false;
		}
		if (this.hasLine() && other.hasLine()) {
			int type = this.lineType;
			if (type != other.lineType) {
				return false;
			}
			if (type == 3) {
				GradientFill2 fill = this.fillData;
				if (fill != null && other.fillData == null || fill == null && other.fillData != null) {
					return false;
				}

				if (fill != null && other.fillData != null && !this.getFillData().matches(other.getFillData())) {
					return false;
				}
			} else {
				if (!this.getColor().equals(other.getColor())) {
					return false;
				}

				ShapeOptions options = this.lineData;
				if (options != null && other.lineData == null || options == null && other.lineData != null) {
					return false;
				}

				if (options != null) {
					ShapeOptions otherOptions = other.lineData;
					if (otherOptions != null) {
						// Lines with arrow heads never match.
						boolean same = options.unit == otherOptions.unit && options.fillMode == otherOptions.fillMode && options.sampleCount == otherOptions.sampleCount && options.style == otherOptions.style && options.level == otherOptions.level && options.startX == otherOptions.startX && options.startY == otherOptions.startY && options.endX == otherOptions.endX && options.endY == otherOptions.endY && options.phase == otherOptions.phase && options.step == otherOptions.step && options.startX == 0 && options.endY == 0;
						if (!same) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	public final Paint2 createPainter(PathBuilder path) {
		this.updateColor();
		// An invisible line still yields a Paint2, built from an empty colour and without dash or
		// arrow settings.
		if (!this.isVisible()) {
			return new Paint2(new Color2());
		}
		Paint2 paint;
		if (!this.isVisible()) {
			paint = new Paint2(new Color2());
		} else {
			paint = new Paint2(this.getColor(), (float)this.getWidth());
			this.applyStyle(paint);
		}

		if (this.lineType != 3) {
			return paint;
		}
		// getBuilder creates the fill when absent, so a type 3 line is stroked with a Fill built
		// over this path with argument 1.0. applyStyle then runs again on that new Paint2.
		if (this.getBuilder() != null) {
			Fill fill = this.getFillData().buildPaint(path, 1.0F);
			paint = new Paint2(fill, (float)this.getWidth());
			this.applyStyle(paint);
		}

		return paint;
	}

	public final void applyColor(Color2 newColor) {

		// The colour is replaced when the format is enabled and has a line, or whenever the type
		// is 1, even when disabled; types 2 and 3 add their own rules below.
		if (this.enabled && this.lineType != 0 || this.lineType == 1) {
			this.color = newColor;
		}

		int type = this.lineType;
		// A type 2 line also takes the new colour when its owner is a theme colour. So a disabled
		// type 2 format with a theme owner still changes, while one without an owner keeps its
		// colour.
		if (type == 2) {
			ColorValue format = this.owner;
			if (format != null && format.isThemeColor()) {
				this.color = newColor;
			}
		} else if (type == 3) {
			// For a gradient, only stops whose format is a theme colour are rewritten, each to a
			// brush resolved from the new colour through the page listener.
			BaseList stops = this.getFillData().getStops();

			for(int i = 0; i < stops.getCount(); ++i) {
				ChartElementState stop = (ChartElementState)stops.items.get(i);
				ColorValue format = stop.format;
				if (format != null && format.isThemeColor()) {
					stop.fillBrush = ChartDrawUtils.resolveSystemColor(this.context.listener, newColor, stop.format);
				}
			}
		}

	}
	/**
	 * Same test as matchesStyle, except that arrow heads are allowed: two formats with equal
	 * settings and startX 1 return true here but false from matchesStyle.
	 */
	public final boolean isEquivalent(ChartLineFormat other) {
		if (this.hasLine() != other.hasLine()) {
			return false;
		}
		if (this.hasLine() && other.hasLine()) {
			int type = this.lineType;
			if (type != other.lineType) {
				return false;
			}
			if (type == 3) {
				GradientFill2 fill = this.fillData;
				if (fill != null && other.fillData == null || fill == null && other.fillData != null) {
					return false;
				}

				if (fill != null && other.fillData != null && !this.getFillData().matches(other.getFillData())) {
					return false;
				}
			} else {
				if (!this.getColor().equals(other.getColor())) {
					return false;
				}

				ShapeOptions options = this.lineData;
				if (options != null && other.lineData == null || options == null && other.lineData != null) {
					return false;
				}

				if (options != null) {
					ShapeOptions otherOptions = other.lineData;
					if (otherOptions != null) {
						boolean same = false;
						if (options.unit == otherOptions.unit && options.fillMode == otherOptions.fillMode && options.sampleCount == otherOptions.sampleCount && options.style == otherOptions.style && options.level == otherOptions.level && options.startX == otherOptions.startX && options.startY == otherOptions.startY && options.endX == otherOptions.endX && options.endY == otherOptions.endY && options.phase == otherOptions.phase && options.step == otherOptions.step && options.startX == otherOptions.startX && options.endY == otherOptions.endY) {
							same = true;
						}

						if (!same) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	public final void copyFrom(ChartLineFormat other)
	{
		// The colour object is shared, not copied, while lineData is copied; this format's
		// lineData and fillData stay as they were when the other has none.
		this.dirty = other.dirty;
		this.enabled = other.enabled;
		this.color = other.color;
		if (other.lineData != null) this.lineData = other.getLineData().copy();
		this.lineType = other.lineType;
		// When this format has no fill yet, getFillData creates one and sets lineType to 3, after
		// the type was copied above.
		if (other.fillData != null) this.getFillData().copyFrom(other.getFillData());
	}
	// Lines thinner than a quarter point are widened to a quarter point.
	public final double getWidth() {
		// Returns 0 for an absent line. Otherwise the unit is converted at ImageCodecs.getDpi: at
		// 96 dpi a unit of 0.2 is 0.15 points, so the method returns 96 × 0.25 / 72 ≈ 0.333. A
		// negative unit is returned unchanged, and isVisible then reports no line.
		return this.lineType == 0 ? 0.0 : (((ShapeOptions)this.getCanvas()).unit >= 0.0 && ((ShapeOptions)this.getCanvas()).unit * 72.0 / ImageCodecs.getDpi() < 0.25 ? ImageCodecs.getDpi() * 0.25 / 72.0 : ((ShapeOptions)this.getCanvas()).unit);
	}

	// Picks the default line color from the theme palette by chart element kind.
	public final void updateColor() {
		// Runs only while dirty and enabled, so a disabled format stays dirty and resolves later.
		// Kinds without a case still clear the flag without touching the colour.
		if (!this.dirty) {
			return;
		}
		if (!this.enabled) {
			return;
		}
		Color2 baseColor;
		int priority;
		// Colours come from the palette slots tx1, dk1, lt1 or an accent slot, shaded or tinted
		// according to the page priority, with alpha forced to 255. Kinds 1, 6, 10 to 12, 14 and
		// 15 get an empty colour.
		switch (this.kind) {
		case 0:
		case 2:
		case 4:
		case 5:
		case 13:
			if (this.context.priority <= 32) {
				baseColor = ((Palette) this.context.renderer.palette).getColor("tx1");
			} else {
				baseColor = ((Palette) this.context.renderer.palette).getColor("dk1");
			}
			this.color = baseColor;
			this.color = ((Palette) this.context.renderer.palette).shade(baseColor, 0.75);
			this.color = Color2.withAlpha(255, this.color);
			break;
		case 1:
		case 10:
		case 11:
		case 12:
		case 14:
		case 15:
			this.color = new Color2();
			break;
		case 3:
			// For kind 3, priority up to 32 shades tx1 by 0.5, 33 to 40 shades dk1 by 0.5, and
			// above 40 shades dk1 by 0.9.
			priority = this.context.priority;
			if (priority <= 32) {
				baseColor = ((Palette) this.context.renderer.palette).getColor("tx1");
			} else if (priority > 40) {
				baseColor = ((Palette) this.context.renderer.palette).getColor("dk1");
				this.color = baseColor;
				this.color = ((Palette) this.context.renderer.palette).shade(baseColor, 0.9);
				this.color = Color2.withAlpha(255, this.color);
				break;
			} else {
				baseColor = ((Palette) this.context.renderer.palette).getColor("dk1");
			}
			this.color = baseColor;
			this.color = ((Palette) this.context.renderer.palette).shade(baseColor, 0.5);
			this.color = Color2.withAlpha(255, this.color);
			break;
		case 6:
			this.color = new Color2();
			break;
		case 16:
		case 17:
			// Kinds 16 and 17 step through priority bands. In the 35 to 40 band the slot is accent
			// plus priority minus 34, so priority 37 tints accent3 by 0.25.
			priority = this.context.priority;
			if (priority <= 16) {
				this.color = ((Palette) this.context.renderer.palette).getColor("tx1");
				this.color = Color2.withAlpha(255, this.color);
			} else if (priority <= 32) {
				this.color = new Color2();
			} else if (priority <= 34) {
				this.color = ((Palette) this.context.renderer.palette).getColor("dk1");
				this.color = Color2.withAlpha(255, this.color);
			} else if (priority <= 40) {
				baseColor = ((Palette) this.context.renderer.palette).getColor("accent" + (priority - 34));
				this.color = baseColor;
				this.color = ((Palette) this.context.renderer.palette).tint(0.25, baseColor);
				this.color = Color2.withAlpha(255, this.color);
			} else {
				this.color = new Color2();
			}
			break;
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
			// Kinds 18 to 23 use tx1 up to priority 32, dk1 up to 40 and lt1 above that.
			priority = this.context.priority;
			if (priority <= 32) {
				this.color = ((Palette) this.context.renderer.palette).getColor("tx1");
				this.color = Color2.withAlpha(255, this.color);
				break;
			}

			if (priority <= 40) {
				this.color = ((Palette) this.context.renderer.palette).getColor("dk1");
				this.color = Color2.withAlpha(255, this.color);
				break;
			}

			this.color = ((Palette) this.context.renderer.palette).getColor("lt1");
			this.color = Color2.withAlpha(255, this.color);
			break;
		default:
			break;
		}

		// The flag is cleared last, so later reads keep this colour until dirty is set again, for
		// example by copyFrom.
		this.dirty = false;
	}

	/**
	 * updateColor runs first so the copy gets the resolved colour. lineData is copied but the fill
	 * object is shared, and because fillData is assigned after setAlignment it stays even when the
	 * type is not 3.
	 */
	public final ChartLineFormat copy() {
		ChartLineFormat copy = new ChartLineFormat(this.context, this.kind);
		this.updateColor();
		copy.color = this.getColor();
		copy.enabled = this.enabled;
		copy.lineData = this.getLineData().copy();
		copy.setAlignment(this.lineType);
		copy.fillData = this.fillData;
		return copy;
	}

	public final boolean isVisible()
	{
		this.updateColor();
		if (!this.hasLine()) {
			return false;
		} else if (this.getWidth() <= 0.0) {
			return false;
		} else if (this.lineType == 0) {
			return false;
		} else {
			int type = this.lineType;
			// Types 1 and 2 also need a non-empty colour with non-zero alpha; other line types,
			// such as 3, count as visible whatever the colour. setVisible(false) alone does not
			// make this false, since enabled only stops updateColor.
			return type != 1 && type != 2 || !this.getColor().empty && this.getColor().getAlpha() != 0;
		}
	}

	/**
	 * A visible colour line replaces its colour with the value from ChartDrawUtils.cloneValue, and
	 * a gradient line updates its stop positions; invisible lines are left as they are.
	 */
	public final void refresh() {
		if (this.isVisible()) {
			int type = this.lineType;
			if (type != 2 && type != 1) {
				if (type == 3) {
					this.getFillData().updateStopPositions();
				}
			} else {
				this.color = ChartDrawUtils.cloneValue(this.getColor());
			}

		}
	}

	@Override
	public final void setListener(Color2 pair)
	{
		this.color = pair;
	}

	/** ChartSeries2's name for setListener: the line colour. */
	public final void setColor(Color2 color) {
		this.setListener(color);
	}
	/**
	 * The line methods draw at once: each segment becomes a fresh path that renderPath strokes,
	 * and drawRect and addShape do the same with a rectangle.
	 */
	public final void addLine(float x1, float y1, float x2, float y2) {
		this.addLineSegment(new FloatPoint(x1, y1), new FloatPoint(x2, y2));
	}

	public final void drawSegment(float x1, float y1, float x2, float y2) {
		this.addLine(x1, y1, x2, y2);
	}

	public final void drawRect(app.geometry.RectF bounds) {
		this.addShape(bounds);
	}

	/** The area the line is laid over (as Fill.setBounds; the shape sets both after layout). */
	public app.geometry.RectF bounds;

	public final void setBounds(app.geometry.RectF bounds) {
		this.bounds = bounds;
	}



	@Override
	public final void setAlignment(int type)
	{
		// Any type other than 3 drops the gradient fill, so switching away from type 3 discards
		// it.
		if (type != 3) {
			this.fillData = null;
		}

		this.lineType = type;
	}




	public final void addLineSegment(FloatPoint start, FloatPoint end) {
		PathBuilder path = new PathBuilder();
		path.addLine(start, end);
		this.renderPath(path);
	}

	/**
	 * Shares the lazily created lineData with getLineData, so both return the same object.
	 */
	@Override
	public final StyleSetter getCanvas()
	{
		if (this.lineData == null) {
			this.lineData = new ShapeOptions();
		}

		return this.lineData;
	}
	public final void addShape(app.geometry.RectF bounds) {
		PathBuilder path = new PathBuilder();
		path.addRectangle(bounds);
		this.renderPath(path);
	}
	/**
	 * applyColor reads this owner to decide whether a type 2 line follows a new theme colour.
	 */
	@Override
	public final void setBrush(ColorValue format) {
		this.owner = format;
	}
	/**
	 * Creates a GradientFill2 when absent and switches the line type to 3, so asking for the
	 * builder also turns the line into a gradient line; getFillData does the same.
	 */
	@Override
	public final FillDefinition getBuilder() {
		if (this.fillData == null) {
			this.fillData = new GradientFill2();
			this.setAlignment(3);
		}

		return this.fillData;
	}
	/**
	 * Only sets enabled, which gates updateColor and applyColor; isVisible does not test it.
	 */
	@Override
	public final void setVisible(boolean enabled) {
		this.enabled = enabled;
	}

	public final Page getContext() {
		return this.context;
	}
	public final ShapeOptions getShapeOptions() {
		return getLineData();
	}

	public final ShapeOptions getLineData() {
		if (this.lineData == null) {
			this.lineData = new ShapeOptions();
		}

		return this.lineData;
	}
	public final boolean hasLine() {
		return this.lineType != 0;
	}
	public final GradientFill2 getFillData() {
		if (this.fillData == null) {
			this.fillData = new GradientFill2();
			this.setAlignment(3);
		}

		return this.fillData;
	}

	/**
	 * Gates default colour resolution in updateColor and colour replacement in applyColor.
	 */
	public boolean enabled = true;

	public boolean dirty = true;

	/**
	 * Created on first use by getLineData or getCanvas.
	 */
	public ShapeOptions lineData;

	/**
	 * setAlignment clears it for any type but 3, and getFillData creates it.
	 */
	public GradientFill2 fillData;

	public int lineType = 1;

	public ColorValue owner;

}
