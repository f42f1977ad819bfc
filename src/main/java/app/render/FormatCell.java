package app.render;

/**
 * One extended format property: its type code and its value (a colour, a motion or a number,
 * by type).
 */
public final class FormatCell {
    /**
     * Type decides how value is read; for example, 4 and 5 are fill colours and 13 is the font
     * colour.
     */
    public int type;
    public Object value;
}
