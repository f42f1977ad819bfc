package app.render;

/**
 * The tag of an in-cell drop-down (DropDownShape) that sits on one cell: the A1 name of that cell
 * (ElementStreamWriter anchors the drop-down from it, one cell wide and one row high).
 */
public final class DropDownShapeName {
    public String anchorCell;

    public DropDownShapeName(String anchorCell) {
        this.anchorCell = anchorCell;
    }

    public final String getName() {
        return this.anchorCell;
    }
}
