/*
 * Lays out pending text into the line list of a HeaderLayout, using a font copied from the
 * workbook's cell format 15. The constructor wires six helper objects to this instance, takes
 * spacing and metrics from the HeaderLayout and derives a point size from the given scale. It
 * takes print setup from the frame or, for sheet type 2, from the frame's first range. layoutLines
 * then wraps the text as a run, swaps in a fallback font or resolves labels when the font lacks
 * glyphs, and appends glyph runs to the last line, starting a new line when width runs out.
 */
package app.render;

import base.Cache;
import app.chart3.AxisLayout;
import app.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;

public final class TextLayout
{
    public Worksheet2 frame;
    public CellName layoutContext;
    public Cache fontHolder;
    public String text;
    public float fontSize;
    public PrintSetup fontInfo;
    public double metrics[];
    public float lineSpacing;
    public float indentWidth;
    public HeaderLayout styleData;
    public int originX;
    public int originY;
    public HashMap glyphCache;
    public boolean needsRelayout;
    public CharStateSelector paintHelper;
    public LineWrapper lineHelper;
    public WordHelper wordHelper;
    public HeaderFooterImageAction glyphHelper;
    public HeaderCodeHandler tabHelper;
    public FormatCodeHandler spaceHelper;

    public final void layoutLines()
    {
        // The list holds one run for the pending text and is passed to label resolution below, so
        // the loop walks whatever runs it holds afterwards.
        ArrayList arraylist = new ArrayList();
        RichTextRun textelement = new RichTextRun();
        AxisLayout.addAndGetIndex(textelement, arraylist);
        // i does double duty: in the right-to-left path it is the read position, in the plain path
        // a flag that the line already holds items; it is reset to 0 after each run.
        int i = 0;
        textelement.font = new CellName(frame.workbook, null, false);
        textelement.font.copyFrom(layoutContext, null);
        textelement.text = text;
        // When the font lacks glyphs for the text, a substitute font name from the document config
        // is used; failing that, label resolution handles the run list.
        if (!FontCatalog.getInstance().hasGlyphs(textelement.font.getFontName(), textelement.font.getFontStyle(), textelement.text, false))
        {
            frame.workbook.cellFormats.getNode(15).getClass();
            String s = styleData.document.config.findFont(textelement.font.getFontName(), textelement.font.getFontStyle(), textelement.text);
            if (s != null)
            {
                textelement.font.setFontName(s);
            } else
            {
                LabelUtil.resolveLabels(arraylist, frame.workbook.host, styleData.document.config);
            }
        }
        for (RichTextRun textelement1 : (ArrayList<RichTextRun>) arraylist)
        {
            HeaderLayout inputs = styleData;
            // When needsRelayout is set, plain runs skip the width check and go straight onto the
            // current line.
            boolean flag3 = needsRelayout;
            LineLayout lineelement = (LineLayout)ListAccess.fromEnd(inputs.lines, 1);
            // rtl is 1 when the whole text reads right to left and serves as the base direction
            // for the analyzer; mixed text with any right-to-left characters also takes this path.
            int rtl = StringUtil.isRightToLeft(textelement1.text) ? 1 : 0;
            if (rtl != 0 || StringUtil.hasRightToLeft(textelement1.text))
            {
                // Right-to-left text is reordered and laid out one character at a time.
                BidiResult bidi = new BidiResult();
                ArrayList arraylist1 = new ArrayList();
                char ac[] = textelement1.text.toCharArray();
                char ac1[] = new char[textelement1.text.length()];
                BidiAnalyzer analyzer = new BidiAnalyzer(ac, textelement1.text.length(), (byte)rtl);
                bidi.levels = new byte[textelement1.text.length()];
                bidi.order = new int[textelement1.text.length()];
                byte abyte0[] = analyzer.computeLevels();
                int last;
                // Trailing characters at or below space are dropped, leaving end one past the last
                // visible character. Example: "ab  " gives end 2.
                for (last = ac.length - 1; last >= 0 && ac[last] <= ' '; last--)
                {
                }
                int end = 1 + last;
                for (int j = 0; j < end; j++)
                {
                    bidi.levels[j] = abyte0[j];
                    bidi.order[j] = j;
                }
                int out = 0;
                while (true)
                {
                    // Characters outside the Arabic (U+0600–U+06FF) and Hebrew (U+0590–U+05FF)
                    // blocks are compacted toward out together with their levels; Arabic or Hebrew
                    // runs are shaped further down, which can change their length, so out and i
                    // may diverge.
                    if (i < end)
                    {
                        char c = ac[i];
                        if ((c < '\u0600' || c > '\u06FF') && (c < '\u0590' || c > '\u05FF'))
                        {
                            if (i != out)
                            {
                                ac[out] = c;
                                bidi.levels[out] = bidi.levels[i];
                            }
                            i++;
                            out++;
                            continue;
                        }
                    }
                    // Once all input is consumed, the first out characters are reordered by level
                    // and each becomes its own single-character run.
                    if (i >= end)
                    {
                        bidi.reorder(out - 1);
                        bidi.applyOrder(ac);
                        for (int l = 0; l < out; l++)
                        {
                            char c1 = ac[bidi.order[l]];
                            RichTextRun single = new RichTextRun();
                            single.font = textelement1.font;
                            single.text = "" + c1;
                            AxisLayout.addAndGetIndex(single, arraylist1);
                        }
                        for (RichTextRun single : (ArrayList<RichTextRun>) arraylist1)
                        {
                            // Every single-character run shares the source run's font object, so
                            // renaming it here renames it for all of them.
                            single.font.setFontName("Times New Roman");
                            lineelement.addItem(new TextGlyphRun(single, inputs.lineSpacing, inputs.metrics));
                        }
                        break;
                    }
                    // Arabic and Hebrew runs are shaped in place.
                    int runEnd;
                    for (runEnd = i + 1; runEnd < end; runEnd++)
                    {
                        char c2 = ac[runEnd];
                        if ((c2 < '\u0600' || c2 > '\u06FF') && (c2 < '\u0590' || c2 > '\u05FF'))
                        {
                            break;
                        }
                    }
                    // shaped is the count of output characters written at out for the run from i
                    // to runEnd.
                    int shaped = StringUtil.shapeRun(ac, i, runEnd - i, ac, out);
                    // When output has already shifted left, levels are copied forward for each
                    // shaped character; i advances too but is then set to runEnd.
                    if (i != out)
                    {
                        int m = 0;
                        while (m < shaped)
                        {
                            bidi.levels[out] = bidi.levels[i];
                            m++;
                            out++;
                            i++;
                        }
                    } else
                    {
                        out += shaped;
                    }
                    i = runEnd;
                }
            } else
            {
                BoxModel item = new TextGlyphRun(textelement1, inputs.lineSpacing, inputs.metrics);
                if (!flag3)
                {
                    // i becomes 1 only when the line already has items, so the first item on an
                    // empty line is never wrapped, even if it is too wide.
                    if (lineelement.items.size() > 0)
                    {
                        i = 1;
                    }
                    // Example: line width 90, item margin 20 and area width 100 start a new line;
                    // leading spaces are then trimmed and the glyph run rebuilt so the new line
                    // does not open with a gap.
                    if (i != 0 && lineelement.totalWidth + item.margin > inputs.area.width)
                    {
                        lineelement = new LineLayout();
                        AxisLayout.addAndGetIndex(lineelement, inputs.lines);
                        if (textelement1.text != null && textelement1.text.startsWith(" "))
                        {
                            textelement1.text = StringUtil.trimStart(textelement1.text);
                            item = new TextGlyphRun(textelement1, inputs.lineSpacing, inputs.metrics);
                        }
                    }
                }
                lineelement.addItem(item);
            }
            inputs.extent = inputs.computeExtent();
            i = 0;
        }

        // The pending text is cleared once it has been laid out.
        text = "";
    }

    public TextLayout(HeaderLayout inputs, Worksheet2 worksheet, HashMap hashmap, int i, int j, double d)
    {
        // Each helper is given this instance, and fontHolder below refers to the same object as
        // paintHelper.
        paintHelper = new CharStateSelector(this);
        lineHelper = new LineWrapper(this);
        wordHelper = new WordHelper(this);
        glyphHelper = new HeaderFooterImageAction(this);
        tabHelper = new HeaderCodeHandler(this);
        spaceHelper = new FormatCodeHandler(this);
        frame = worksheet;
        layoutContext = new CellName(worksheet.workbook, null, false);
        layoutContext.copyFrom(frame.workbook.cellFormats.getNode(15).getFont(), null);
        fontHolder = paintHelper;
        glyphCache = hashmap;
        styleData = inputs;
        originX = i;
        originY = j;
        text = "";
        // The scale is multiplied by 72 into points, so 0.5 gives 36.
        fontSize = (float)d * 72F;
        fontInfo = frame.getPrintSetup();
        // Sheet type 2 takes its print setup from the first item of its cell range instead of its
        // own.
        if (frame.sheetType == 2)
        {
            fontInfo = frame.cellsRange.getItem(0).getPrintSetup();
        }
        metrics = styleData.metrics;
        lineSpacing = styleData.lineSpacing;
        int kind = styleData.kind;
        // Kinds 1, 7 and 8 get an indent of 0.8 × fontSize, so 36 gives 28.8; other kinds keep 0.
        if (kind == 1 || kind == 7 || kind == 8)
        {
            indentWidth = fontSize * 0.8F;
        }
    }
}
