package app.render;

import app.chart3.AxisLayout;
import base.Cache;

/**
 * The header / footer layout's line-break handler (TextLayout.wordHelper, chosen by
 * CharStateSelector for '\n' or '\r'): it consumes the break ("\r\n", "\n" or "\r") and starts a
 * new line. A line that is still empty first gets an empty run, so it keeps the current font's
 * height.
 */
public final class WordHelper extends Cache {

    public WordHelper(TextLayout layout) {
        super(2);
        this.layout = layout;
    }

    @Override
    public final int advance(String[] codes) {
        TextLayout target = (TextLayout) this.layout;
        String text = codes[0];
        codes[0] = text.substring(text.startsWith("\r\n") ? 2 : 1);
        HeaderLayout inputs = target.styleData;
        LineLayout line = (LineLayout) ListAccess.fromEnd(inputs.lines, 1);
        if (line.items.size() == 0) {
            RichTextRun empty = new RichTextRun();
            empty.font = new CellName(target.frame.workbook, null, false);
            empty.font.copyFrom(target.layoutContext, null);
            empty.text = "";
            line.addItem(new TextGlyphRun(empty, inputs.lineSpacing, inputs.metrics));
        }
        AxisLayout.addAndGetIndex(new LineLayout(), inputs.lines);
        inputs.extent = inputs.computeExtent();
        target.fontHolder = target.paintHelper;
        return 1;
    }
}
