package app.render;

/**
 * Inclusive cell box: rows x1 to x2 and columns y1 to y2.
 */
public final class CellBox {
    public int x1;
    public int y1;
    public int x2;
    public int y2;

    public CellBox(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}
