/*
 * Static helpers that measure label text in pixels, swap in fallback fonts for text a font cannot
 * draw, pick fill and number-format colours, and find a cell in a list of ranges. Measurements
 * build a FontSpec and TextFragment from a CellName and convert points to pixels through the
 * shared scale field, so changing scale changes every later result.
 */
package app.render;

import model.LayoutBuilder;
import app.geometry.FloatPoint;
import app.geometry.Size;
import app.util.StringUtils;
import java.util.ArrayList;
import java.util.Iterator;
import pdf.DefaultDpi;
import pdf.FontData;
import pdf.FontMap;
import pdf.FontSpec;
import pdf.CodePoint;
import pdf.SurrogateSplitter;
import pdf.TextFragment;
import regex.PatternHolder;

public final class LabelUtil {

	/**
	 * Pixels per inch for the points-to-pixels step (points / 72 * scale); public and mutable,
	 * starting from DefaultDpi.getDefaultDpi().
	 */
	public static float scale = DefaultDpi.getDefaultDpi();

	static {
		new PatternHolder("[\\d,\\.]+", 32);
	}

	/**
	 * Returns the text's extent in whole pixels along its direction: the height when rotation is
	 * 90 or -90, the width for any other rotation.
	 */
	public static int measureLabelHeight(String value, CellName font, int rotation) {
		RichTextRun lv = new RichTextRun();
        lv.text = value;
        lv.font = font;

		double height = font.getSize();
		// style bits: 1 bold, 2 italic, 8 underline, 4 strikeout
		int style = (lv.font.isBold() ? 1 : 0)
				| (lv.font.isItalic() ? 2 : 0)
				| (lv.font.isUnderline() ? 8 : 0)
				| (lv.font.isStrikeout() ? 4 : 0);

		// The size is clamped to at least 0.1 points, so a zero font size never reaches FontSpec.
		FontSpec font1 = new FontSpec(Math.max(0.1F, (float) (height * 1.0)),
									style, lv.font.getName());

		TextFragment ft = new TextFragment(font1, Color2.black(), new FloatPoint(0.0F, 0.0F),
									lv.text,
									lv.font.isSuperscript(), lv.font.isSubscript());
		int rot = Math.abs(rotation);

		Size dim = ft.getTextSize();

		// Adding 0.999 before truncating rounds up: at scale 96, 36.5 pt gives 48.67 + 0.999, so
		// 49; exactly 36 pt gives 48.999, so 48.
		int height1 = (int) ((rot == 90 ? dim.height : dim.width) / 72F * scale + 0.999F);

		return height1;
	}

	/**
	 * A cell whose fillPattern is 0 gets a new default Color2; only patterned cells report their
	 * stored background colour.
	 */
	public static Color2 resolveStyle(CellFormat cellFormat) {
		if (cellFormat.fillPattern == 0)
			return new Color2();

		return cellFormat.getBackgroundColor();
	}

	/**
	 * Normalizes the list, then for each label where hasGlyphs is false tries fontFallback, then
	 * the first font-map entry whose charset holds the first code point only. Labels with no match
	 * or empty text keep their font.
	 */
	public static void resolveLabels(ArrayList labels, TextDocument workbook, FontFamilyFallback fontFallback) {
		LayoutBuilder.normalize(labels);

		Iterator it = labels.iterator();
		while (it.hasNext()) {
			RichTextRun label = (RichTextRun) it.next();

			if (FontCatalog.getInstance().hasGlyphs(label.font.getName(), label.font.getStyle(), label.text, false))
				continue;

			// The label gets a same-size copy, so the original CellName object is not modified.
			CellName font2 = new CellName(workbook.book, null, false);
			font2.copyFrom(label.font, null);
			font2.setSize(label.font.getSize());

			String resolvedFont = fontFallback.findFont(label.font.getName(), label.font
					.getStyle(), label.text);

			if (resolvedFont == null) {
				CodePoint[] codepoints = SurrogateSplitter.INSTANCE.split(label.text);

				if (codepoints.length > 0) {

					FontCatalog engine = FontCatalog.getInstance();
					FontData data = null;
					int style = label.font.getStyle();
					int codePoint = codepoints[0].codePoint;

					FontMap fm = engine.getFontMap();

					// first registered font that covers the first character
					for (Iterator it2 = fm.fonts.keySet().iterator(); it2.hasNext();) {
						// With several covering fonts, the choice follows the key iteration order
						// of fm.fonts.
						FontData d = fm.getFont(style, (String) it2.next());

						if (d.charset.contains(codePoint)) {
							data = d;
							break;
						}
					}

					if (data != null)
						resolvedFont = data.name;
				}
			}

			if (resolvedFont != null) {
				font2.setName(resolvedFont);

				label.font = font2;
			}
		}
	}

 	/**
 	 * True when background ARGB values differ, when lastcell alone has a non-zero fill pattern, or
 	 * when lastcell has a border set with any of the four checked borders non-zero; cellcf
 	 * contributes only its colour.
 	 */
 	public static boolean styleDiffers(CellFormat lastcell, CellFormat cellcf) {
 		return (lastcell.getBackgroundColor().argb != cellcf.getBackgroundColor().argb)
 		   || (lastcell.fillPattern != 0)
 		   || (lastcell.borderSet != null && (
 		   (lastcell.getBorders().getBorder(4).state != 0)
 		   || (lastcell.getBorders().getBorder(8).state != 0)
 		   || (lastcell.getBorders().getBorder(1).state != 0)
 		   || (lastcell.getBorders().getBorder(2).state != 0)));
 	}

	/**
	 * Width times three space widths (code point 32) at size times dpi; a width of 0 returns
	 * before any font lookup.
	 */
	public static float measureWidth(int width, CellName font, double dpi) {
		if (width == 0)
			return 0;

		String name = font.getName();
		FontData fd = FontCatalog.getInstance().lookupFont(font.getStyle(), name);
		double height = font.getSize();
		float dpiScale = LayoutBuilder.dpiScale;
		return fd.charWidth(32, (float) (height * (float) dpi)) * 3.0F * width;
	}

	/**
	 * Bounding width in points at size times dpi, shrunk by scriptScale for sub- or superscript,
	 * then points / 72 * scale.
	 */
	public static float measureTextWidth(String text, CellName font, double dpi) {
        RichTextRun lv = new RichTextRun();
        lv.text = text;
        lv.font = font;

		double size = font.getSize();
		float dpiScale = LayoutBuilder.dpiScale;
		float height = Math.max(0.1F, (float) (size * (float) dpi));
		if (font.isSubscript() || font.isSuperscript())
        	height *= LayoutBuilder.scriptScale;
		FontSpec font2 = new FontSpec(height, font.getStyle(), lv.font.getName());
		TextFragment ft = new TextFragment(font2, Color2.black(), new FloatPoint(0.0F, 0.0F),
									lv.text, lv.font.isSuperscript(),
									lv.font.isSubscript());

		float f = ft.getTextBounds().width / 72F;
		f *= scale;
		return f;
	}

	/**
	 * Maps one integer code set onto another by a fixed table; inputs outside 2 to 18 give 0.
	 */
	public static int mapCode(int sidenum) {
		switch (sidenum) {
		case 2:
			return 12;
		case 3:
			return 14;
		case 4:
			return 9;
		case 5:
			return 29;
		case 6:
			return 28;
		case 7:
			return 20;
		case 8:
			return 21;
		case 9:
			return 49;
		case 10:
			return 46;
		case 11:
			return 25;
		case 12:
			return 24;
		case 13:
			return 18;
		case 14:
			return 19;
		case 15:
			return 48;
		case 16:
			return 10;
		case 17:
			return 8;
		case 18:
			return 7;
		default:
			return 0;
		}
	}

	// format sections: positive;negative;zero
	public static Color2 pickColor(double value, String format, Color2 defaultColor) {
		// Positive values use section one, negatives section two, values within 1e-14 of zero
		// section three, if present; otherwise defaultColor. A negative with one section returns
		// defaultColor.
		String[] sections = StringUtils.split(format, new char[]{';'});

		if (sections.length >= 1) {
			String libraryname;
			if (value > 0.0) {
				libraryname = sections[0];
			} else if (value < 0.0 && sections.length >= 2) {
				libraryname = sections[1];
			} else {
				if (!(Math.abs(value) < 1.0E-14) || sections.length < 3)
					return defaultColor;
				libraryname = sections[2];
			}
			return colorByName(libraryname, defaultColor);
		}

		return defaultColor;
	}


	public static Color2 colorByName(String libraryname,
			Color2 defaultColor) {
		// Case-insensitive substring match with [red] tested before [green], so a section holding
		// both yields red.
		if (libraryname == null || libraryname.length() == 0)
			return defaultColor;

		libraryname = libraryname.toLowerCase();
		if (libraryname.indexOf("[red]") >= 0)
			return Color2.red();
		else if (libraryname.indexOf("[green]") >= 0)
			return Color2.green();

		return defaultColor;
	}

	/**
	 * Expects ranges sorted by ascending x1 and stops at the first that starts after rowIdx; rows
	 * test x1..x2 and columns y1..y2 inclusive. A miss leaves the preset CellBox(1, 1, 0, 0) in
	 * ret_range[0].
	 */
	public static boolean findCell(int rowIdx, int colIdx, ArrayList ranges,
			CellBox[] ret_range) {
		ret_range[0] = new CellBox(1, 1, 0, 0);
		Iterator it = ranges.iterator();
		while (it.hasNext()) {
			CellBox range = (CellBox) it.next();
			if (rowIdx < range.x1)
				break;
			if (rowIdx >= range.x1) {
				if (rowIdx <= range.x2
						&& colIdx >= range.y1
						&& colIdx <= range.y2) {
					ret_range[0] = range;
					return true;
				}
			}
		}

		return false;
	}

	public static double lengthAt(int rowIndex, Worksheet sheet) {
		return sheet.rowHandler.getScaled(rowIndex) * 72;
	}

	/**
	 * Returns 0 when a is greater than b, else the row handler's scaled value for a to b times 72.
	 */
	public static double rangeLength(Worksheet sheet, int a, int b) {
		return a > b ? 0.0D : sheet.rowHandler.getScaledValue(a, b) * 72D;
	}

}
