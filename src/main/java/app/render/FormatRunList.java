package app.render;

/**
 * The extended format properties of a conditional-format rule's style (CellRecord2.formulaResult):
 * the colours the indexed record cannot hold, as FormatCell entries of FormatRecord2.writeCells.
 */
public final class FormatRunList extends BaseList {

    /**
     * Adds the fill foreground (4) and background (5) colours, the top, bottom, left, right and
     * diagonal border colours (7..11) and the font colour (13) of format, each only when it is an
     * RGB (type 2) or theme (type 4) colour.
     */
    public final void load(CellFormat format) {
        this.addColor(4, format.foregroundColor);
        this.addColor(5, format.backgroundColor);
        CellBorders borders = format.borderSet;
        if (borders != null) {
            // Side masks in type order: top 4 gives 7, bottom 8 gives 8, left 1 gives 9, right 2
            // gives 10, and diagonal 16 gives 11.
            int[] masks = {4, 8, 1, 2, 16};
            for (int i = 0; i < masks.length; i++) {
                StrokeState side = borders.getSide(masks[i]);
                if (side != null) {
                    this.addColor(7 + i, side.pen);
                }
            }
        }
        CellName font = format.extStyle;
        if (font != null) {
            this.addColor(13, font.getColor());
        }
    }

    private void addColor(int type, ColorValue color) {
        // Automatic, indexed and other colour types are left out; only RGB and theme colours need
        // an entry here.
        if (color == null || color.getType() != 2 && color.getType() != 4) {
            return;
        }
        FormatCell cell = new FormatCell();
        cell.type = type;
        cell.value = color;
        // Entries are added in type order, so the list stays sorted by type.
        this.items.add(cell);
    }

    public final int getCount() {
        return this.size();
    }
}
