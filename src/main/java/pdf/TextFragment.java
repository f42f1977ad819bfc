/*
 * Holds a run of text with its font, origin, colors and transform, and measures it two ways.
 * accept visits the text itself, then, depending on anchor, builds one or two decoration lines
 * with ShapeNode2 and visits them with the same visitor, pen color and transform.
 */
package pdf;

import app.brush.AffineMatrix;
import app.geometry.FloatPoint;
import app.geometry.Size;
import app.render.Color2;

/**
 * A text segment with optional line decoration.
 */
public final class TextFragment extends Drawable implements ContentSource
{
	public FontSpec fontInfo;

	public FloatPoint origin;

	public float offset = 0F;

	public String text;

	public boolean bold = false;

	public boolean italic = false;

	public Color2 resources;

	public Color2 glyphs;

	/**
	 * Measures the text with the font metrics.
	 * 
	 * @return Text size.
	 */
	public Size getTextSize()
	{
		FontData font = fontInfo.fontData;
		// Reduces to fontInfo.size when lineHeight is non-zero; lineHeight 14 and size 12 give 12.
		float height = font.lineHeight / (font.lineHeight / fontInfo.size);

		// Scales the measured width to points at 72 per inch; dpi 96 turns 96 into 72.
		float length = font.measureText(text, fontInfo.size) * 72F / FontData.dpi;

		return new Size(length, height);
	}

	/**
	 * Obtains bounding box for text block.
	 * 
	 * @return Text bounds.
	 */
	public Size getTextBounds()
	{
		FontData font = fontInfo.fontData;
		float height = font.lineHeight / (font.lineHeight / fontInfo.size);

		// Uses measureWidth without the 72 / dpi scaling, so this width can differ from
		// getTextSize.
		float length = font.measureWidth(text, fontInfo.size);

		return new Size(length, height);
	}

	/** The text's measured size (getTextBounds). */
	public Size measure()
	{
		return getTextBounds();
	}

	public AffineMatrix style;

	public int anchor = 0;

	public float width = 0F;

	@Override
	public void accept(PathVisitor visitor)
	{
		visitor.visitTextFragment(this);

		if (anchor == 0)
			return;

		float length = width;

		// A zero width is treated as unset; the line then ends at the absolute x origin.xCoord
		// plus the measured width, not at a length.
		if (length == 0F)
			length = origin.xCoord + getTextBounds().width;

		ShapeNode2 brush = null;

		switch (anchor)
		{
			// Case 1 falls through to case 3 unless the visitor is a GlyphVisitor, which then
			// draws no line.
			case 1:
				if (visitor instanceof GlyphVisitor)
					return;
			case 3:
				// Thickness is the font size over 25.4, scaled by 1.65 when bit 1 of styleFlags is
				// set; size 12.7 gives 0.5, or 0.825 with the flag. The line is centered at origin
				// y plus the font offset minus half that thickness.
				float lineSize = fontInfo.getFont(false).getFontSize() / 25.4F;
				if (((fontInfo.styleFlags & 1) != 0))
					lineSize *= 1.65F;
				brush = ShapeNode2.createLine( //
						new FloatPoint(origin.xCoord, origin.yCoord + fontInfo.offset - lineSize / 2), //
						new FloatPoint(length, origin.yCoord + fontInfo.offset - lineSize / 2));
				brush.brush = new TextState(resources);
				brush.transform = style;
				((TextState) brush.brush).fontSize = lineSize;
				break;
			case 2:
			case 4:
				// Thickness is the font size over 15. Lines sit at y + t and y + 2t + max(t, 1),
				// so size 15 gives t = 1 and lines at y + 1 and y + 3.
				float outlineSize = fontInfo.getFont(false).getFontSize() / 15F;
				brush = ShapeNode2.createLine(new FloatPoint(origin.xCoord, origin.yCoord + outlineSize), //
						new FloatPoint(length, origin.yCoord + outlineSize));
				TextState pen = new TextState(resources);
				brush.brush = pen;
				brush.transform = style;
				pen.fontSize = outlineSize;
				// The first line is visited here and the second after the switch; both share one
				// pen object.
				brush.accept(visitor);

				brush = ShapeNode2.createLine( //
						new FloatPoint(origin.xCoord, //
								origin.yCoord + 2 * outlineSize + ((outlineSize > 1F) ? outlineSize : 1F)), //
						new FloatPoint(length, //
								origin.yCoord + 2 * outlineSize + ((outlineSize > 1F) ? outlineSize : 1F)));
				brush.transform = style;
				brush.brush = pen;
				pen.fontSize = outlineSize;
				break;
			default:
				return;
		}

		brush.accept(visitor);
	}

	public TextFragment()
	{

	}

	@Override
	public boolean hasContent()
	{
		// Reports no content of its own and no resources, only the style matrix.
		return false;
	}

	@Override
	public ShapeNode2 getResources()
	{
		return null;
	}

	@Override
	public AffineMatrix getMatrix()
	{
		return style;
	}

	public TextFragment(FontSpec fontInfo, Color2 palette, FloatPoint origin, String text)
	{
		this.fontInfo = fontInfo;
		this.resources = palette;
		this.glyphs = new Color2();
		this.origin = origin;
		this.text = text;
	}

	public TextFragment(FontSpec fontInfo, Color2 palette, FloatPoint origin, String text, boolean bold, boolean italic)
	{
		this.fontInfo = fontInfo;
		this.resources = palette;
		this.glyphs = new Color2();
		this.origin = origin;
		this.text = text;
		this.italic = italic;
		this.bold = bold;
	}

	public TextFragment(FontSpec fontInfo, Color2 palette, FloatPoint origin, float wordSpacing, String text)
	{
		this.fontInfo = fontInfo;
		this.resources = palette;
		this.glyphs = new Color2();
		this.origin = origin;
		this.text = text;
		// The word spacing argument is stored as offset.
		this.offset = wordSpacing;
	}
}
