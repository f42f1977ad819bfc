/*
 * TextFormat carries text formatting taken from a ShapeProperties3 by create, which copies
 * orientation into fontSize, scale into lineWidth, and also the default font, the text and the
 * given owner. The child items are kept only when both they and the text exist.
 */
package app.render;

import app.text.GlyphIndexUtils;
import java.util.ArrayList;

public final class TextFormat
{
    public String caption;
    public String text;
    public int lineWidth;
    public int fontSize;
    public boolean bold;
    public CellName font;
    public ArrayList values;
    public TextDocument owner;
    
    /**
     * A directly built format gets fontSize 7 and lineWidth 1, with every reference null.
     */
    public TextFormat() {
        this.bold = false;
        this.fontSize = 7;
        this.lineWidth = 1;
        this.font = null;
        this.text = null;
        this.values = null;
        this.owner = null;
    }
    
    public static TextFormat create(final ShapeProperties3 charts, final TextDocument owner) {
        final TextFormat textFormat = new TextFormat();
        textFormat.fontSize = charts.orientation;
        textFormat.lineWidth = charts.scale;
        textFormat.font = charts.getDefaultFont();
        textFormat.text = charts.text;
        if (charts.childItems != null && charts.text != null) {
            // The child items are first adjusted against the text length and the chart's limit,
            // and then the same list object is stored in values.
            GlyphIndexUtils.adjust(charts.childItems, charts.text.length(), charts.getLimit());
            textFormat.values = charts.childItems;
        }
        textFormat.owner = owner;
        return textFormat;
    }

}
