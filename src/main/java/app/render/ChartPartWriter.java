package app.render;

/**
 * A chart part of a drawing (xl/charts/chartN.xml), written by ChartWriter (c:chartSpace) or
 * ChartExWriter (cx:chartSpace, the chart-ex types). Made before the chart's relationships part is
 * written, it first writes the drawing of the shapes placed inside the chart (DrawingWriter over
 * the chart's own shape list, a chart-shapes part) and links it from the chart (userShapesId).
 */
public abstract class ChartPartWriter extends XmlPart {
    public static final String USER_SHAPES_TYPE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes";

    public final DefinedName defined;
    public final LayoutSystem chart;
    /** The relationship id of the chart's user shapes drawing; null when the chart holds no shapes. */
    public String userShapesId;

    protected ChartPartWriter(DefinedName defined) {
        this.defined = defined;
        this.chart = defined.chart;
        SheetShapeList shapes = this.chart.anchorGroup;
        if (shapes != null && shapes.getCount() > 0) {
            DrawingWriter drawing = new DrawingWriter(defined);
            if (drawing.drawingName != null && drawing.drawingName.length() > 0) {
                this.userShapesId = defined.relations.createEntry(USER_SHAPES_TYPE, "../drawings/" + drawing.drawingName, null).id;
            }
        }
    }

    /** The series of the chart (its series chain), in chain order; an empty array when it has none. */
    public final MapContext[] getSeries() {
        ChainFactory chain = this.chart.horizontalChain;
        int count = chain == null ? 0 : chain.seriesCount();
        MapContext[] series = new MapContext[count];
        for (int i = 0; i < count; i++) {
            series[i] = chain.get(i);
        }
        return series;
    }

    /** The chart type of the chart (its first chart group's type; 14, a clustered column, when it has none). */
    public final int getChartType() {
        ChartGroupList groups = this.chart.groupCache;
        return groups != null && groups.count() > 0 ? groups.itemAt(0).type : 14;
    }

    /** The formula of a series range as text (a chart-ex type reads it through its _xlchart name); null when there is none. */
    public final String formulaOf(FormulaValue2 value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        String text = value.formulaBytes != null ? value.getReferenceText(getChartType()) : value.getText();
        return text == null || text.length() == 0 ? null : text;
    }
}
