package app.render;

/**
 * One chart part of a sheet's drawing: the sheet and chart frame it belongs to, the chart part's
 * own relationships, and the id of the relationship that points at it.
 */
public final class DefinedName {
    public SheetData sheet;
    public LayoutSystem chart;
    public ResourceRegistry relations;
    public String relationId;

    public DefinedName(SheetData sheet, LayoutSystem chart) {
        this.sheet = sheet;
        this.chart = chart;
        // Each chart part starts with an empty relationship set; relationId stays null until
        // assigned.
        this.relations = new ResourceRegistry();
    }
}
