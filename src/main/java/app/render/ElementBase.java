/*
 * Adds selection, anchor, format, print and visibility fields to RevisionRecord and reports
 * default size 11.
 */
package app.render;

public final class ElementBase extends RevisionRecord
{
    public int index2;
    public boolean selected;
    public CellArea anchor;
    public AttributeList format;
    public boolean printable;
    public boolean visible;

    @Override
    public final int getDefaultSize() {
        return 11;
    }
}
