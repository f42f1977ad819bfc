package app.render;

/**
 * Border of a data bar: its colour, the colour's workbook data and the border type.
 */
public final class LayerState {
    public Workbook2 data;
    public ColorValue color = new ColorValue(false);
    public int type;

    public LayerState(DrawingContext owner) {
    }
}
