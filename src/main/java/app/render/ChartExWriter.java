package app.render;

/**
 * The chart part of a chart-ex type (ChartGroup type 73 and up: box and whisker, funnel, Pareto,
 * sunburst, treemap, waterfall, histogram, region map), a cx:chartSpace: one data block per series
 * (its categories and values as formulas; the chart-ex formulas are single _xlchart.v1.N names,
 * which getReferenceText resolves), then one cx:series of the type's layout per series.
 */
public final class ChartExWriter extends ChartPartWriter {
    public static final String CX_NS = "http://schemas.microsoft.com/office/drawing/2014/chartex";
    public static final String A_NS = "http://schemas.openxmlformats.org/drawingml/2006/main";
    public static final String R_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    public ChartExWriter(DefinedName defined) {
        super(defined);
    }

    /** The cx:series layout of a chart-ex type (73 box and whisker ... 80 region map). */
    public static String layoutOf(int type) {
        // Any code without a case of its own, 79 included, falls to clusteredColumn.
        switch (type) {
            case 73:
                return "boxWhisker";
            case 74:
                return "funnel";
            case 75:
                return "paretoLine";
            case 76:
                return "sunburst";
            case 77:
                return "treemap";
            case 78:
                return "waterfall";
            case 80:
                return "regionMap";
            default:
                return "clusteredColumn";
        }
    }

    @Override
    public void writeXml(ShapeVisitor writer) {
        // The cx, a and r prefixes are declared on the root so that every element below can use
        // them.
        writer.startDocument();
        writer.startElement("cx", "chartSpace");
        writer.attribute("xmlns", "a", A_NS);
        writer.attribute("xmlns", "r", R_NS);
        writer.attribute("xmlns", "cx", CX_NS);
        int type = getChartType();
        // Sunburst and treemap sizes are their "size" dimension; the others plot "val".
        String valueDimension = type == 76 || type == 77 ? "size" : "val";
        MapContext[] series = getSeries();
        // The data blocks come before cx:chart. Block id i is matched by the dataId i of the i-th
        // cx:series below, so both loops must walk the same array in the same order.
        writer.startElement("cx", "chartData");
        for (int i = 0; i < series.length; i++) {
            writer.startElement("cx", "data");
            writer.attribute("id", Integer.toString(i));
            // Categories are written as a string dimension. A series without a category or value
            // range simply lacks that dimension.
            writeDimension(writer, "strDim", "cat", formulaOf(series[i].secondary));
            writeDimension(writer, "numDim", valueDimension, formulaOf(series[i].primary));
            writer.endElement();
        }
        writer.endElement();
        writer.startElement("cx", "chart");
        writer.startElement("cx", "plotArea");
        writer.startElement("cx", "plotAreaRegion");
        String layout = layoutOf(type);
        for (int i = 0; i < series.length; i++) {
            writer.startElement("cx", "series");
            writer.attribute("layoutId", layout);
            // A series without a label range gets no cx:tx.
            String name = formulaOf(series[i].label);
            if (name != null) {
                writer.startElement("cx", "tx");
                writer.startElement("cx", "txData");
                writer.startElement("cx", "f");
                // The element holds the bare formula: "=Sheet1!$A$1" is written as Sheet1!$A$1.
                writer.writeText(name.startsWith("=") ? name.substring(1) : name);
                writer.endElement();
                writer.endElement();
                writer.endElement();
            }
            writer.startElement("cx", "dataId");
            writer.attribute("val", Integer.toString(i));
            writer.endElement();
            writer.endElement();
        }
        writer.endElement();
        writer.endElement();
        // The legend sits on the right, centred, beside the plot area rather than over it.
        if (this.chart.showLegend) {
            writer.startElement("cx", "legend");
            writer.attribute("pos", "r");
            writer.attribute("align", "ctr");
            writer.attribute("overlay", "0");
            writer.endElement();
        }
        // This closes cx:chart and then cx:chartSpace.
        writer.endElement();
        writer.endElement();
        writer.endDocument();
    }

    /** A data dimension with its formula; nothing when the series has no such range. */
    public static void writeDimension(ShapeVisitor writer, String element, String type, String formula) {
        // A null formula writes nothing, not even an empty element.
        if (formula == null) {
            return;
        }
        writer.startElement("cx", element);
        writer.attribute("type", type);
        writer.startElement("cx", "f");
        // Only one leading "=" is removed.
        writer.writeText(formula.startsWith("=") ? formula.substring(1) : formula);
        writer.endElement();
        writer.endElement();
    }
}
