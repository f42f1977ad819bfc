/*
 * Revision record holding tick colours, label format, line width and grid and dash flags, with a
 * default size of 8.
 */
package app.render;

public final class TickStyle extends RevisionRecord {
    public CellArea majorColor;
    public CellArea minorColor;
    public AttributeList labelFormat;
    public int lineWidth;
    public boolean showGrid;
    public boolean dashed;

    @Override
    public final int getDefaultSize() {
        return 8;
    }
}
