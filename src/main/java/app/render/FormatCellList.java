package app.render;

/**
 * The extended format properties of one cell format, in the order they are written (the XFExt
 * props that FormatRecord2.writeCells writes): a conditional-format rule's extension (ValueEntry).
 */
public class FormatCellList extends ValueEntry {
    public FormatCellList() {
        super(0);
    }
}
