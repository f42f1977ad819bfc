package app.render;

/**
 * The workbook's fonts in index order; the first five are the built-in ones.
 */
public final class FontTable extends BaseList {
    public FontTable() {
        super(0);
    }

    public final CellName get(int index) {
        return (CellName) this.items.get(index);
    }

    public final void add(CellName font) {
        this.items.add(font);
    }
}
