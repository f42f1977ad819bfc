package app.render;

import java.util.ArrayList;

/**
 * The DrawingML chart part (c:chartSpace) of a chart: its chart groups in the plot area, each
 * as the c: element of its type (ChartGroup type codes: 0-5 area, 6-11 and 14-20 bar/column,
 * 12-13 bubble, 21-34 and 50-56 cone/cylinder/pyramid, 35-36 doughnut, 37-43 line, 44-49 pie,
 * 57-59 radar, 60-64 scatter, 65-68 stock, 69-72 surface) with the series plotted in it (their
 * name, category and value ranges as formulas) and its axis ids, then the axes, the legend and the
 * chart options. Primary axes are ids 1 and 2, secondary ones 3 and 4.
 */
public final class ChartWriter extends ChartPartWriter {
    public static final String C_NS = "http://schemas.openxmlformats.org/drawingml/2006/chart";
    public static final String A_NS = "http://schemas.openxmlformats.org/drawingml/2006/main";
    public static final String R_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    public ChartWriter(DefinedName defined) {
        super(defined);
    }

    @Override
    public void writeXml(ShapeVisitor writer) {
        writer.startDocument();
        writer.startElement("c", "chartSpace");
        writer.attribute("xmlns", "c", C_NS);
        writer.attribute("xmlns", "a", A_NS);
        writer.attribute("xmlns", "r", R_NS);
        writeValue(writer, "roundedCorners", this.chart.roundedCorners ? "1" : "0");
        writer.startElement("c", "chart");
        writeValue(writer, "autoTitleDeleted", this.chart.hasTitle ? "0" : "1");
        writer.startElement("c", "plotArea");
        writer.startElement("c", "layout");
        writer.endElement();
        MapContext[] series = getSeries();
        boolean[] axes = new boolean[2];
        boolean[] valueCategories = new boolean[2];
        ChartGroupList groups = this.chart.groupCache;
        int groupCount = groups == null ? 0 : groups.count();
        for (int g = 0; g < groupCount; g++) {
            ChartGroup group = groups.itemAt(g);
            ArrayList plotted = new ArrayList();
            for (MapContext s : series) {
                // A series with no group of its own is plotted in the first group.
                if (s.group == group || s.group == null && g == 0) {
                    plotted.add(s);
                }
            }
            int axisSet = group.secondary ? 1 : 0;
            if (writeGroup(writer, group, plotted, axisSet)) {
                axes[axisSet] = true;
                if (isXY(group.type)) {
                    valueCategories[axisSet] = true;
                }
            }
        }
        for (int set = 0; set < 2; set++) {
            if (axes[set]) {
                writeAxes(writer, set, valueCategories[set]);
            }
        }
        writer.endElement();
        if (this.chart.showLegend) {
            writer.startElement("c", "legend");
            writeValue(writer, "legendPos", "r");
            writeValue(writer, "overlay", "0");
            writer.endElement();
        }
        writeValue(writer, "plotVisOnly", this.chart.plotVisibleOnly ? "1" : "0");
        // SHTPROPS mdBlank: 0 not plotted (gap), 1 zero, 2 interpolated (span).
        int blanks = this.chart.displayBlanks;
        writeValue(writer, "dispBlanksAs", blanks == 1 ? "zero" : blanks == 2 ? "span" : "gap");
        writer.endElement();
        if (this.userShapesId != null) {
            writer.startElement("c", "userShapes");
            writer.attribute("r", "id", this.userShapesId);
            writer.endElement();
        }
        writer.endElement();
        writer.endDocument();
    }

    /** Scatter and bubble groups plot values against values. */
    public static boolean isXY(int type) {
        return type == 12 || type == 13 || type >= 60 && type <= 64;
    }

    /** Pie, doughnut and pie-of-pie groups have no axes. */
    public static boolean hasAxes(int type) {
        return !(type >= 35 && type <= 36 || type >= 44 && type <= 49);
    }

    /** The c: element of a chart group type. */
    public static String elementOf(int type) {
        if (type <= 2) return "areaChart";
        if (type <= 5) return "area3DChart";
        if (type <= 8) return "barChart";
        if (type <= 11) return "bar3DChart";
        if (type <= 13) return "bubbleChart";
        if (type <= 16) return "barChart";
        if (type <= 34) return "bar3DChart";
        if (type <= 36) return "doughnutChart";
        if (type <= 42) return "lineChart";
        if (type == 43) return "line3DChart";
        if (type == 44 || type == 47) return "pieChart";
        if (type == 45 || type == 48) return "pie3DChart";
        if (type <= 49) return "ofPieChart";
        if (type <= 56) return "bar3DChart";
        if (type <= 59) return "radarChart";
        if (type <= 64) return "scatterChart";
        if (type <= 68) return "stockChart";
        if (type <= 70) return "surface3DChart";
        return "surfaceChart";
    }

    /** The grouping of a bar, column, line or area type: the family's first, second and third members are clustered (standard), stacked and 100% stacked. */
    public static String groupingOf(int type) {
        int member;
        if (type <= 5) {
            member = type % 3;
            return member == 1 ? "stacked" : member == 2 ? "percentStacked" : "standard";
        }
        if (type >= 37 && type <= 42) {
            member = (type - 37) % 3;
            return member == 1 ? "stacked" : member == 2 ? "percentStacked" : "standard";
        }
        if (type == 20 || type == 43) {
            return "standard";
        }
        if (type >= 6 && type <= 19) {
            member = (type - (type >= 14 ? 14 : 6)) % 3;
            return member == 1 ? "stacked" : member == 2 ? "percentStacked" : "clustered";
        }
        if (type >= 21 && type <= 34 || type >= 50 && type <= 56) {
            int first = type >= 50 ? 50 : type >= 28 ? 28 : 21;
            member = type - first;
            return member == 6 ? "standard" : member % 3 == 1 ? "stacked" : member % 3 == 2 ? "percentStacked" : "clustered";
        }
        return null;
    }

    /** The bar direction of a bar type: horizontal bars (bar) or vertical columns (col). */
    public static String barDirOf(int type) {
        if (type >= 6 && type <= 11) return "bar";
        if (type >= 21 && type <= 34) return (type - (type >= 28 ? 28 : 21)) >= 3 && (type - (type >= 28 ? 28 : 21)) <= 5 ? "bar" : "col";
        if (type >= 50 && type <= 56) return type >= 53 && type <= 55 ? "bar" : "col";
        return "col";
    }

    /** Writes one chart group; true when it plots on axes. */
    public final boolean writeGroup(ShapeVisitor writer, ChartGroup group, ArrayList plotted, int axisSet) {
        int type = group.type;
        String element = elementOf(type);
        writer.startElement("c", element);
        if (element.startsWith("bar")) {
            writeValue(writer, "barDir", barDirOf(type));
        }
        if (element.equals("radarChart")) {
            writeValue(writer, "radarStyle", type == 59 ? "filled" : "marker");
        }
        if (element.equals("scatterChart")) {
            writeValue(writer, "scatterStyle", type == 61 || type == 62 ? "smoothMarker" : "lineMarker");
        }
        if (element.equals("ofPieChart")) {
            writeValue(writer, "ofPieType", type == 49 ? "bar" : "pie");
        }
        String grouping = groupingOf(type);
        if (grouping != null) {
            writeValue(writer, "grouping", grouping);
        }
        if (!element.equals("stockChart") && !element.startsWith("surface")) {
            writeValue(writer, "varyColors", group.variedColors ? "1" : "0");
        }
        for (int i = 0; i < plotted.size(); i++) {
            writeSeries(writer, (MapContext) plotted.get(i), type);
        }
        if (element.equals("barChart") || element.equals("bar3DChart")) {
            writeValue(writer, "gapWidth", Integer.toString(group.gapWidth));
        }
        if (element.equals("barChart") && group.overlap != 0) {
            writeValue(writer, "overlap", Integer.toString(group.overlap));
        }
        if (element.equals("bar3DChart")) {
            writeValue(writer, "shape", type >= 21 && type <= 27 ? "cone" : type >= 28 && type <= 34 ? "cylinder" : type >= 50 ? "pyramid" : "box");
        }
        if (element.equals("pieChart") || element.equals("doughnutChart")) {
            writeValue(writer, "firstSliceAng", Integer.toString(group.startColumn));
        }
        if (element.equals("doughnutChart")) {
            writeValue(writer, "holeSize", Integer.toString(group.startRow > 0 ? group.startRow : 50));
        }
        boolean onAxes = hasAxes(type);
        if (onAxes) {
            writeValue(writer, "axId", Integer.toString(axisSet * 2 + 1));
            writeValue(writer, "axId", Integer.toString(axisSet * 2 + 2));
        }
        writer.endElement();
        return onAxes;
    }

    public final void writeSeries(ShapeVisitor writer, MapContext series, int type) {
        writer.startElement("c", "ser");
        writeValue(writer, "idx", Integer.toString(series.index));
        writeValue(writer, "order", Integer.toString(series.index));
        String name = formulaOf(series.label);
        if (name != null) {
            writer.startElement("c", "tx");
            writeReference(writer, "strRef", name);
            writer.endElement();
        }
        boolean xy = isXY(type);
        String categories = formulaOf(series.secondary);
        if (categories != null) {
            writer.startElement("c", xy ? "xVal" : "cat");
            writeReference(writer, xy ? "numRef" : "strRef", categories);
            writer.endElement();
        }
        String values = formulaOf(series.primary);
        if (values != null) {
            writer.startElement("c", xy ? "yVal" : "val");
            writeReference(writer, "numRef", values);
            writer.endElement();
        }
        if (type == 12 || type == 13) {
            String sizes = formulaOf(series.tertiary);
            if (sizes != null) {
                writer.startElement("c", "bubbleSize");
                writeReference(writer, "numRef", sizes);
                writer.endElement();
            }
        }
        writer.endElement();
    }

    /** A c:strRef / c:numRef holding the formula (without a leading "="). */
    public static void writeReference(ShapeVisitor writer, String kind, String formula) {
        writer.startElement("c", kind);
        writer.startElement("c", "f");
        writer.writeText(formula.startsWith("=") ? formula.substring(1) : formula);
        writer.endElement();
        writer.endElement();
    }

    /** The category (or, for scatter and bubble groups, x value) axis and the value axis of an axis set. */
    public final void writeAxes(ShapeVisitor writer, int axisSet, boolean valueCategories) {
        int first = axisSet * 2 + 1;
        int second = axisSet * 2 + 2;
        // A secondary set shows only its value axis, on the right.
        writeAxis(writer, valueCategories ? "valAx" : "catAx", first, second, axisSet == 0 ? "b" : "t", axisSet == 1);
        writeAxis(writer, "valAx", second, first, axisSet == 0 ? "l" : "r", false);
    }

    public static void writeAxis(ShapeVisitor writer, String element, int id, int crossId, String position, boolean deleted) {
        writer.startElement("c", element);
        writeValue(writer, "axId", Integer.toString(id));
        writer.startElement("c", "scaling");
        writeValue(writer, "orientation", "minMax");
        writer.endElement();
        writeValue(writer, "delete", deleted ? "1" : "0");
        writeValue(writer, "axPos", position);
        writeValue(writer, "crossAx", Integer.toString(crossId));
        writeValue(writer, "crosses", position.equals("t") || position.equals("r") ? "max" : "autoZero");
        writer.endElement();
    }

    /** An element holding only a val attribute. */
    public static void writeValue(ShapeVisitor writer, String name, String value) {
        writer.startElement("c", name);
        writer.attribute("val", value);
        writer.endElement();
    }
}
