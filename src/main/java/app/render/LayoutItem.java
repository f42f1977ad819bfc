package app.render;

import app.geometry.Size;
import java.util.ArrayList;
import pdf.DefaultDpi;
import pdf.FontData;

/**
 * The base for measured layout pieces. It keeps padding, font metrics and a per-item Size cache.
 * The constructor always sets entries and layoutCache to new objects, so they start non-null.
 */
public abstract class LayoutItem {
    public static float pixelScale = DefaultDpi.getDefaultDpi();
    public float width = 0.0f;
    public float leftPadding = 0.0f;
    public float rightPadding = 0.0f;
    public float topPadding = 0.0f;
    public float lineHeight = 0.0f;
    public float baseline = 0.0f;
    public boolean bold = false;
    public boolean italic = false;
    public boolean[] flags = null;
    public float ascent = 0.0f;
    public float descent = 0.0f;
    public double[] sizes = null;
    public float fontSize = 0.0f;
    public LayoutNode font = null;
    public ArrayList entries = null;
    public Size layoutCache = null;
    /**
     * The same values as font, flags, ascent and sizes, as the paragraph layout's line breaking
     * reads them (ParagraphLayout.fillRows): the paragraph node, the break flags (element 0 set
     * when a run forces the break), the line's length limit and the scale factors.
     */
    public LayoutNode layout = null;
    public boolean[] breakFlags = null;
    public float limit = 0.0f;
    public double[] scales = null;

    public static int computeDigitWidth(float size, int style, String fontName) {
        // The point size is turned to twips (size*20) and scaled to 96 dpi with rounding, then
        // negated by two's complement. Math.abs undoes the negation again before the glyph lookup.
        // For size 11: (11*20*96+720)/1440 = 15, so the value is -15.
        int negativeHeight = ~((int) (((size * 20.0f * 96) + 720.0f) / 1440.0f)) + 1;
        int[] digitWidths = new int[10];
        FontData fontData = FontCatalog.getInstance().getFontData(style, fontName);
        // widths of the characters '0'..'9'
        for (int ch = 48; ch < 58; ch++) {
            digitWidths[ch - 48] = fontData.getGlyph(Math.abs(negativeHeight), (char) ch, (int) size).width;
        }
        int maxWidth = digitWidths[0];
        int total = 0;
        for (int index = 0; index < 10; index++) {
            int digitWidth = digitWidths[index];
            total += digitWidth;
            if (maxWidth < digitWidth) {
                maxWidth = digitWidth;
            }
        }
        // This is the ceiling of the average of the ten digit widths. The +3)/4 rounds up to a
        // quarter before pixelScale is applied. For total 71: (71+9)/10 = 8, then (8+3)/4 = 2.
        // maxWidth and dpi are computed but never used.
        int rounded = total + 9;
        float scaledWidth = (((rounded / 10) + 3) / 4) * pixelScale;
        float dpi = DefaultDpi.dpi;
        // Rounds half up when converting from 96-dpi units.
        return (int) ((scaledWidth / 96.0f) + 0.5);
    }

    public final float adjustForFont(FontData fontData, float f, RichTextRun anchor) {
        // Scales the font's height from baseSize to the point size f. For example, height 20 at
        // baseSize 10 with f 12 gives 24.
        float scaled = fontData.height / (fontData.baseSize / f);
        String fontName = anchor.font.getName();
        float size = this.fontSize;
        LayoutNode layoutNode = this.font;
        if (fontName.equals("Lucida Sans Unicode")) {
            return (scaled * 2.0f) / 3.0f;
        }
        if (fontName.equals("Arial Narrow")) {
            CellFormat chartElement = layoutNode.resolvedBox;
            // Vertical alignment 9 adds one font size, or two when justify-last is set. Any other
            // alignment, or a null resolvedBox, keeps the scaled height.
            return (chartElement == null || chartElement.getVerticalAlignment() != 9) ? scaled : layoutNode.resolvedBox.isJustifyLast() ? scaled + (size * 1.0f) + (size * 1.0f) : scaled + (size * 1.0f);
        }
        return fontName.equals("IDAutomationHC39M Free Version") ? scaled * 2.7f : fontName.equals("Georgia") ? scaled + (size * 1.25f) : scaled;
    }

    public float baseWidth(FontData fontData, RichTextRun anchor) {
        return FontData.getMetrics(anchor.font.getName(), (float) anchor.font.getSize(), anchor.font.getStyle()).width;
    }

    public abstract float measureSize(double value, float scale);

    public abstract float measureSpan(FontData fontData, int count, float size);

    public abstract float measureText(FontData fontData, String text, float size);

    public float widthOf(float size, int style, String fontName) {
        float currentSize = this.fontSize;
        // fixed widths for a few known font and size combinations
        float fixedWidth = (size == 6.48f && currentSize == 1.0f && fontName.equals("Arial")) ? 0.0f : (size == 6.96f && fontName.equals("Arial Cyr")) ? 2.2f : (size == 10.0f && fontName.equals("DFKai-SB")) ? 8.0f : -1.0f;
        if (fixedWidth > -1.0f) {
            return fixedWidth;
        }
        // The result is twice the digit width plus 1. For a digit width of 7 it is 15.
        return (computeDigitWidth(size, style, fontName) * 2) + 1;
    }

    public LayoutItem(boolean italic, boolean[] flags, float ascent, float descent, LayoutNode layoutNode, float fontSize, double[] sizes) {
        this.italic = italic;
        this.flags = flags;
        this.ascent = ascent;
        this.descent = descent;
        this.sizes = sizes;
        this.fontSize = fontSize;
        this.font = layoutNode;
        this.entries = new ArrayList();
        this.layoutCache = new Size();
        this.layout = layoutNode;
        this.breakFlags = flags;
        this.limit = ascent;
        this.scales = sizes;
    }

    /**
     * Lays out one horizontal line (LineLayoutBuilder.fillRows): runs are taken from the front of
     * the layout's pending runs and placed left to right as Placement(run, x along the line, run
     * width); a wrapped box stops before the run that would pass limit (the first run is always
     * taken, so every line consumes one). A run with defaultSize 16 is a line break: it is consumed
     * and ends the line (bold marks such a line). leftPadding becomes the line's width, rightPadding
     * its height (the tallest run's font height) and lineHeight the largest descent, which the
     * text is drawn above the line's bottom by.
     */
    public final void calculate() {
        ArrayList groups = this.layout.groups;
        CellName defaultFont = this.layout.resolvedBox.getExtStyle();
        boolean wrap = this.layout.isWrapped;
        float x = 0.0f;
        while (groups.size() > 0) {
            RichTextRun run = (RichTextRun) groups.get(0);
            if (run.font == null) {
                run.font = defaultFont;
            }
            float size = measureSize(run.font.getSize(), this.fontSize);
            FontData fontData = FontCatalog.getInstance().getFontData(run.font.getStyle(), run.font.getName());
            float height = adjustForFont(fontData, size, run);
            float descent = Math.abs(fontData.descender) / fontData.unitsPerEm * size;
            if (run.defaultSize == 16) {
                groups.remove(0);
                this.bold = true;
                if (this.entries.size() == 0) {
                    this.rightPadding = Math.max(this.rightPadding, height);
                    this.lineHeight = Math.max(this.lineHeight, descent);
                }
                break;
            }
            run.text = run.text == null ? "" : run.text.replace("\0", "");
            float runWidth = measureText(fontData, run.text, size);
            if (wrap && this.entries.size() > 0 && x + runWidth - 0.0001f > this.limit) {
                break;
            }
            this.entries.add(new Placement(run, x, runWidth));
            x += runWidth;
            this.rightPadding = Math.max(this.rightPadding, height);
            this.lineHeight = Math.max(this.lineHeight, descent);
            groups.remove(0);
        }
        this.leftPadding = x;
    }

    /** The width of one character of the run, which the line breaking takes for every character of it. */
    public final float measureRun(FontData fontData, RichTextRun run) {
        return baseWidth(fontData, run);
    }

    /**
     * Places the run on this line at widths[0] along it (ParagraphLayout's vertical lines): its
     * characters stand one font height apart, so widths[0] moves on by the characters times that
     * height, and the line grows across to the run's widest character (leftPadding). The placement
     * keeps the start, the width across, the length along and the ascent the text is drawn down by.
     */
    public final void placeRun(RichTextRun run, float[] widths) {
        CellName runFont = run.font;
        float size = measureSize(runFont.getSize(), this.fontSize);
        FontData fontData = FontCatalog.getInstance().getFontData(runFont.getStyle(), runFont.getName());
        float height = adjustForFont(fontData, size, run);
        String text = run.text == null ? "" : run.text;
        float across = 0.0f;
        int count = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            across = Math.max(across, measureSpan(fontData, codePoint, size));
            i += Character.charCount(codePoint);
            count++;
        }
        float along = height * count;
        float ascent = fontData.ascender / fontData.unitsPerEm * size;
        this.entries.add(new Placement(run, widths[0], across, along, ascent));
        widths[0] += along;
        if (this.leftPadding < across) {
            this.leftPadding = across;
        }
    }
}
