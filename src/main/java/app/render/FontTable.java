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

    /**
     * The font with the given font id, or null when there is none. Id 4 is never used, so the
     * ids above it sit one lower in the table.
     */
    public final CellName fontById(int id) {
        // Ids 0 to 3 equal their indexes, id 5 is index 4 and id 9 is index 8.
        int index = id > 4 ? id - 1 : id;
        // Out-of-range ids, negative ones included, give null.
        return index >= 0 && index < this.items.size() ? (CellName) this.items.get(index) : null;
    }

    /**
     * Gives the font the id of an equal font in the table, adding it at the end when none is
     * equal.
     */
    public final void register(CellName font) {
        int index = 0;
        // A linear search where the first equal font wins, so a duplicate reuses the earlier
        // font's id.
        while (index < this.items.size() && !font.matches((CellName) this.items.get(index))) {
            index++;
        }
        if (index == this.items.size()) {
            this.items.add(font);
        }
        // Indexes from 4 on get index + 1 as their id, which skips id 4: index 4 gets id 5.
        font.index = index > 3 ? index + 1 : index;
    }
}
