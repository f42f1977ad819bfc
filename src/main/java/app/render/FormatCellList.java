package app.render;

/**
 * The extended format properties of one cell format, in the order they are written.
 */
public final class FormatCellList extends BaseList {
    public FormatCellList() {
        super(0);
    }
}
