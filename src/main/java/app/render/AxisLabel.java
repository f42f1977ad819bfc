/*
 * AxisLabel keeps a label's display state in public fields that the SheetViewSettings setters fill
 * in, often under a field name that differs from the setter's name (setBold sets showTitle,
 * setColor sets position). The TextBoxLayout built in the constructor holds the content and clip
 * that the size and type checks read. isFrozen, hasText and getSeparator combine the flags with
 * the chart found through that content, which is either a ChartItem or a CellModel whose sheet's
 * chart is used. flush tears down the layout and element items at most once; clearChildren asks
 * for disposal, while finalize does not.
 */
package app.render;

import app.geometry.FloatPoint;
import app.geometry.RectF;
import app.util.StringUtil;
import pdf.lookup.StringIndex;

public final class AxisLabel implements SheetViewSettings
{
	public static final StringIndex SEPARATORS = new StringIndex(", ", ". ", "; ", " ", "\n");
	public boolean     visible   = true;
	public String      numberText  = "";
	public DataFormat  elements  = new DataFormat(1);
	public boolean     showTitle;
	public boolean     multiLine;
	public boolean     editable;
	public boolean     wrapped;
	public boolean     clipped;
	public boolean     highlighted;
	public int         position;
	/**
	 * Zero means no custom separator, so getSeparator ignores separatorText; setComment sets a
	 * value from 1 to 6 from the matched SEPARATORS entry.
	 */
	public int         separatorType;
	public String      separatorText   = "";
	public int         spacing;
	public FormulaStack     paint;
	public int         levels;
	public  FloatPoint        fontStyle   = FloatPoint.origin();
	public int         columns;
	public FloatPoint        origin = FloatPoint.origin();
	public String      overrideText;
	public  FloatPoint        fillStyle = FloatPoint.origin();
	public  RectF horizontalAxis;
	public  RectF verticalAxis;
	public  RectF         depthAxis;
	public  TextBoxLayout chart;
	public  CellStyle context;
	public double      angle   = 0.0d;
	public  double      rotation  = 0.0d;
	/**
	 * Set by the first flush call whatever its argument, so any later flush does nothing.
	 */
	public boolean     finalized = false;

	/**
	 * The layout is the only object built from the arguments; levels and columns start at 1 and
	 * every flag and index starts cleared.
	 */
	public AxisLabel(DiagramNode diagram, Object obj, int type)
	{
		this.chart        = new TextBoxLayout(diagram, obj, type);
		this.editable   = false;
		this.showTitle    = false;
		this.multiLine   = false;
		this.wrapped  = false;
		this.clipped = false;
		this.highlighted       = false;
		this.position     = 0;
		this.separatorType  = 0;
		this.spacing = 0;
		this.levels     = 1;
		this.columns    = 1;
		this.overrideText   = null;
		this.elements     = new DataFormat(1);
	}

	/**
	 * True when the label has text or showTitle, multiLine or clipped is set; wrapped counts only
	 * for a bar chart and highlighted only for a radar chart.
	 */
	@Override
	public final boolean isFrozen()
	{
		if (StringUtil.isEmpty(this.getText()) == false)
		{
			return true;
		}
		if (this.showTitle)
		{
			return true;
		}
		if (this.multiLine)
		{
			return true;
		}
		if (this.clipped)
		{
			return true;
		}
		// Content that is neither a ChartItem nor a CellModel leaves this null, so the two
		// chart-type checks below are skipped.
		ChartItem visualItem = null;
		final Object content = this.chart.content;
		if (content instanceof ChartItem)
		{
			visualItem = (ChartItem)content;
		}
		else if (content instanceof CellModel)
		{
			visualItem = ((CellModel)content).sheet.chart;
		}
		if (visualItem != null && visualItem.isBarType() && this.wrapped)
		{
			return true;
		}
		if (visualItem != null && visualItem.isRadarType() && this.highlighted)
		{
			return true;
		}
		return false;
	}

	public final void reset()
	{
		// The layout is released only when hasText reports text or a flag, so a bare label keeps
		// its layout.
		if (this.hasText())
		{
			this.chart.release();
		}
		if (this.elements != null)
		{
			this.elements.clear();
		}
	}

	/*
	 * True when the label has text or any of its display flags is set.
	 */
	public boolean hasText()
	{
		if (this.getText() != null)
		{
			if (this.getText().length() > 0)
			{
				return true;
			}
		}
		// Falls through to false only when none of the five flags is set; editable is not among
		// them.
		if (!this.highlighted)
		{
			if (!this.multiLine)
			{
				if (!this.wrapped)
				{
					if (!this.showTitle)
					{
						if (!this.clipped)
						{
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/*
	 * Returns the custom separator if one is set; otherwise a newline for
	 * chart types 35 and 44 when only the multi-line and wrapped flags are
	 * set, and ", " in every other case.
	 */
	public final String getSeparator()
	{
		final String separatorText = this.separatorText;
		int n;
		// A custom separator wins only when the type is nonzero and the text is non-null and
		// non-empty; for example type 3 with "; " returns "; ".
		if (this.separatorType != 0)
		{
			if (separatorText != null)
			{
				if ("".equals(separatorText) == false)
				{
					return this.separatorText;
				}
			}
		}
		// Only layout kind 12 reads the type code from the content's chart, and any content that
		// is not a ChartItem is cast to CellModel; other kinds use 14, which is neither 35 nor 44,
		// so they end at ", ".
		if (this.chart.kind == 12) {
			final Object content = this.chart.content;
			n = (content instanceof ChartItem ? (ChartItem)content : ((CellModel)content).sheet.chart).typeCode;
		}
		else
		{
			n = 14;
		}
		if ((n != 35 && n != 44) || this.multiLine == false || this.wrapped == false)
		{
			return ", ";
		}
		// Even on type 35 or 44 with multiLine and wrapped, showTitle or clipped forces the comma.
		if (this.showTitle || this.clipped)
		{
			return ", ";
		}
		return "\n";
	}

	/*
	 * Text from the attached style, falling back to the override text.
	 */
	public final String getText()
	{
		if (this.context != null)
		{
			final CellStyle context = this.context;
			if (context.getText() != null)
			{
				return this.context.getText();
			}
		}
		return this.overrideText;
	}

	public final void flush(final boolean b) {
		if (!this.finalized) {
			// Only a true argument finishes the layout and disposes the items; a false argument
			// just marks the label finalized.
			if (b) {
				if (this.chart != null) {
					this.chart.finish(true);
				}
				if (this.elements != null) {
					// The index runs to elements.size() but is also checked against items.size(),
					// so indices past the list and null entries are skipped.
					for (int i = 0; i < this.elements.size(); ++i) {
						TextItem dispose = null;
						if (i < this.elements.items.size()) {
							dispose = (TextItem)this.elements.items.get(i);
						}
						if (dispose != null) {
							dispose.dispose(true);
						}
					}
				}
			}
			this.finalized = true;
		}
	}

	/*
	 * Rounded text height when a clip is set, otherwise zero.
	 */
	public final int getWidth()
	{
		if (this.chart.getClip() != null)
		{
			// Adding 0.5 before truncation rounds a non-negative height, for example 12.4 gives 12
			// and 12.5 gives 13.
			return (int)(this.chart.getTextHeight() + 0.5);
		}
		return 0;
	}

	@Override
	public final Canvas2 getFill()
	{
		return this.chart;
	}

	/**
	 * The FormulaStack is created on the first call and the same instance is returned afterwards.
	 */
	@Override
	public final FormulaStack getBorder()
	{
		if (this.paint == null)
		{
			this.paint = new FormulaStack(0);
		}
		return this.paint;
	}

	/**
	 * The stored position is returned only when the layout places both X and Y automatically;
	 * otherwise the fixed value 9 is returned.
	 */
	@Override
	public final int getIndex()
	{
		if (this.chart.autoX && this.chart.autoY)
		{
			return this.position;
		}
		return 9;
	}

	/*
	 * Maps the rotation angle to one of eight 45-degree sectors (1-8).
	 */
	public final int getOctant()
	{
		// Converts radians to degrees, for example an angle of π/4 gives 45 and sector 1, 0 gives
		// sector 2, and -π/2 gives -90 and sector 4.
		final double n = this.angle * 180.0d / Math.PI;
		if (n < -292.5d && n >= -337.5d || n < 67.5d && n >= 22.5d)
		{
			return 1;
		}
		if (n < -337.5d && n >= -360.0d || n < 22.5d && n >= -22.5d)
		{
			return 2;
		}
		if (n < -22.5d && n >= -67.5d)
		{
			return 3;
		}
		if (n < -67.5d && n >= -112.5d)
		{
			return 4;
		}
		if (n < -112.5d && n >= -157.5d)
		{
			return 5;
		}
		if (n < -157.5d && n >= -202.5d)
		{
			return 6;
		}
		if (n < -202.5d && n >= -247.5d)
		{
			return 7;
		}
		// Everything the ranges above miss lands here: 67.5 degrees and above, -247.5 down to
		// -292.5, and below -360.
		return 8;
	}

	/*
	 * Scaled text height (at least 3) for non-surface charts, otherwise 27.
	 */
	public final int getFontSize()
	{
		final Object content = this.chart.content;
		ChartItem item;
		if (content instanceof ChartItem)
		{
			item = (ChartItem)content;
		}
		else if (content instanceof CellModel)
		{
			item = ((CellModel)content).sheet.chart;
		}
		else
		{
			item = null;
		}
		int n = 27;
		if (item != null && !item.isSurfaceType())
		{
			float n2;
			// A clip font size of 6 or less uses the larger factor 0.6; otherwise 0.465 is used.
			if (this.chart.getClip() != null && this.chart.getClip().getFontSize() <= 6.0f)
			{
				n2 = 0.6f;
			}
			else
			{
				n2 = 0.465f;
			}
			int n3;
			if (this.chart.getClip() != null)
			{
				// For example a text height of 20 with factor 0.465 gives 9.3 + 0.5 and truncates
				// to 9, while a height of 4 with factor 0.6 gives 2, which is raised to the floor
				// of 3.
				n3 = (int)(this.chart.getTextHeight() * n2 + 0.5);
				n = 3;
				if (n3 < 3)
				{
					return n;
				}
			}
			else
			{
				// With no clip a non-surface chart yields 0 rather than 3; only a null chart item
				// or a surface chart keeps 27.
				n3 = 0;
			}
			n = n3;
		}
		return n;
	}

	@Override
	public final void finalize() {
		// Passes false, so the layout and items are left intact, and any later clearChildren call
		// finds the label already finalized.
		this.flush(false);
	}

	@Override
	public final void setComment(final String s) {
		if (s != null && "".equals(s) == false) {
			final int index = SEPARATORS.indexOf(s);
			// Maps the SEPARATORS position to a type: ", " gives 2, ". " gives 4, "; " gives 3, "
			// " gives 1, a newline gives 5, and any other text gives 6.
			switch (index) {
				case 0: {
					this.separatorType = 2;
					break;
				}
				case 1: {
					this.separatorType = 4;
					break;
				}
				case 2: {
					this.separatorType = 3;
					break;
				}
				case 3: {
					this.separatorType = 1;
					break;
				}
				case 4: {
					this.separatorType = 5;
					break;
				}
				default: {
					this.separatorType = 6;
					break;
				}
			}
			String separatorText = s;
			// Custom text longer than 255 characters is cut to its first 255.
			if (s.length() > 255) {
				separatorText = s.substring(0, 255);
			}
			this.separatorText = separatorText;
		}
		else {
			// Null or empty input resets the type but keeps the old separatorText, which
			// getSeparator then ignores.
			this.separatorType = 0;
		}
	}

	@Override
	public final void setNumberFormat(final String s) {
		this.numberText = s;
	}

	@Override
	public final String getName() {
		// The exponent marker is rewritten only when found after the first character (index above
		// 0); when "E+" is present the lowercase form is not checked.
		if (this.numberText.indexOf("E+") > 0) {
			return StringUtil.replace(this.numberText, "E+", "E");
		}
		if (this.numberText.indexOf("e+") > 0) {
			return StringUtil.replace(this.numberText, "e+", "e");
		}
		return this.numberText;
	}

	@Override
	public final void setFontSize(final int levels) {
		this.levels = levels;
	}

	@Override
	public final DataFormat getFont() {
		return this.elements;
	}

	@Override
	public final void setBold(final boolean showTitle) {
		this.showTitle = showTitle;
	}

	@Override
	public final void setItalic(final boolean highlighted) {
		this.highlighted = highlighted;
	}

	@Override
	public final void setUnderline(final boolean multiLine) {
		this.multiLine = multiLine;
	}

	@Override
	public final void setStrikethrough(final boolean editable) {
		this.editable = editable;
	}

	@Override
	public final void setColor(final int position) {
		this.position = position;
	}

	@Override
	public final void setHorizontalAlign(final int n) {
	}

	@Override
	public final void setVerticalAlign(final int spacing) {
		this.spacing = spacing;
	}

	@Override
	public final void setVisible(final boolean clipped) {
		this.clipped = clipped;
	}

	@Override
	public final void setMerged(final boolean wrapText) {
		this.wrapped = wrapText;
	}

	@Override
	public final void setWrapText(final boolean b) {
	}

	@Override
	public final void setHidden(final boolean b) {
	}

	@Override
	public final void setLocked(final boolean b) {
	}

	@Override
	public final void setStyle(final CellStyle context) {
		this.context = context;
	}

	@Override
	public final void setIndent(final int columns) {
		this.columns = columns;
	}

	@Override
	public final void setShrinkToFit(final boolean visible) {
		this.visible = visible;
	}

	@Override
	public final void setPrefix(final String overrideText) {
		this.overrideText = overrideText;
	}

	@Override
	public final void setBorderStyle(final CellName cellName) {
	}

	@Override
	public final void setPattern(final int n) {
	}

	@Override
	public final void setRotation(final int i) {

	}

	@Override
	public final void clearChildren() {
		this.flush(true);
	}

	/**
	 * True when the angle lies strictly between -3π/2 and -π/2 radians, that is between -270 and
	 * -90 degrees.
	 */
	public final boolean isRotatedLeft() {
		return this.angle > -4.71238898038469 && this.angle < -1.5707963267948966;
	}
}
