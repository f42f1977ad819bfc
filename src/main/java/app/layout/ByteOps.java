package app.layout;

import app.draw.ChartDrawUtils;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.render.AbstractCanvas;
import app.render.ChartItem;
import app.render.ViewState2;
import java.util.ArrayList;

/**
 * Measures of the chart's data table (the node's ViewState2), as render.ByteOps.drawSelection
 * draws it: one row per series under a header row of categories, the series names in a column
 * left of the table.
 */
public final class ByteOps {

    private ByteOps() {
    }

    /**
     * The series-name column and the series rows: width the widest name in the table font plus
     * the padding between name and table, height one row per series.
     */
    public static IntSize measureTable(AbstractCanvas canvas, ViewState2 table, IntRect area) {
        app.geometry.SizedFont font = table.owner.rootLayer.getClip();
        ArrayList items = table.owner.children.items;
        int width = 0;
        for (int i = 0; i < items.size(); i++) {
            width = Math.max(width, ChartDrawUtils.measureText(font, canvas, ((ChartItem) items.get(i)).getName()).width);
        }
        if (items.size() > 0) {
            width += table.getPadding();
        }
        return new IntSize(width, items.size() * measureRowHeight(canvas, table, area));
    }

    /** One table row: a text line and a margin above and below it. */
    public static int measureRowHeight(AbstractCanvas canvas, ViewState2 table, IntRect area) {
        return table.getLineHeight() + 2 * table.getMargin();
    }
}
