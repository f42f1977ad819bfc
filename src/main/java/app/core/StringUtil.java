package app.core;

import app.render.AnchorGuide;
import app.render.CellName;
import app.render.LayoutSystem;
import app.render.SizedCellLayout;
import pdf.FontData;
import util.ImageMetrics;

/**
 * The measuring of a chart's text boxes that AnchorRecord runs before writing their positions.
 */
public final class StringUtil {

    /**
     * Measures the chart's text boxes (titles and axis titles) whose size is still automatic, for
     * a chart in the Excel 2007 and later look. See measureTexts.
     */
    public static void layoutNewFormat(LayoutSystem chart) {
        measureTexts(chart);
    }

    /**
     * Measures the chart's text boxes whose size is still automatic, for a chart in the Excel 97
     * to 2003 look. Both looks measure a text alike: its font and its lines.
     */
    public static void layoutLegacyFormat(LayoutSystem chart) {
        measureTexts(chart);
    }

    private static void measureTexts(LayoutSystem chart) {
        measureText(chart, chart.verticalDimension);
        measureText(chart, chart.horizontalDimension);
        AnchorGuide[] guides = {chart.startGuide, chart.endGuide, chart.topGuide, chart.bottomGuide, chart.extraBarrier};
        for (AnchorGuide guide : guides) {
            if (guide != null) {
                measureText(chart, guide.trendLine);
            }
        }
    }

    /**
     * Gives a text box without a width the width of its longest line, and one without a height
     * the height of its lines (1.2 times the font size each), a line being wrapped at a set width.
     * Sizes are in 1/4000 of the chart's width and height.
     */
    private static void measureText(LayoutSystem chart, SizedCellLayout box) {
        // Only a box that lacks its width or its height is measured; a size already set is kept.
        if (box == null || box.extentX != 0 && box.extentY != 0) {
            return;
        }
        float chartWidth = chart.contextFactory.getExtent(true);
        float chartHeight = chart.contextFactory.getExtent(false);
        // A chart with no size cannot be turned into 1/4000 units, so the box is left as it is.
        if (chartWidth <= 0 || chartHeight <= 0) {
            return;
        }
        String text = box.getText();
        // Limit -1 keeps trailing empty strings, so a text ending in a line break counts one more
        // line. A null text measures as one empty line.
        String[] paragraphs = (text == null ? "" : text).split("\r\n|\n|\r", -1);
        CellName font = box.getOrCreateNode();
        FontData metrics = ImageMetrics.loadFont(font.getName(), font.getFontStyle());
        float size = (float) font.getSize();
        float widest = 0;
        float[] widths = new float[paragraphs.length];
        for (int i = 0; i < paragraphs.length; i++) {
            widths[i] = (float) ImageMetrics.stringWidth(paragraphs[i], metrics, size, false);
            widest = Math.max(widest, widths[i]);
        }
        if (box.extentX == 0) {
            // At least 1, so the wrap width below is never zero. For example, a 300-wide line on a
            // 600-wide chart gives 2000.
            box.extentX = Math.max(1, Math.round(widest * 4000.0F / chartWidth));
        }
        float lineWidth = box.extentX * chartWidth / 4000.0F;
        int lines = 0;
        for (float width : widths) {
            // Every paragraph takes at least one line, an empty one too. For example, width 250 at
            // lineWidth 100 takes 3 lines.
            lines += Math.max(1, (int) Math.ceil(width / lineWidth));
        }
        if (box.extentY == 0) {
            // A line is 1.2 times the font size, turned from points (72 per inch) into
            // FontData.dpi units.
            float lineHeight = size * 1.2F * FontData.dpi / 72.0F;
            box.extentY = Math.max(1, Math.round(lines * lineHeight * 4000.0F / chartHeight));
        }
    }
}
