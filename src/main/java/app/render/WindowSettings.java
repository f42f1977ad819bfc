package app.render;

/**
 * The settings a WindowInfoRecord writes: a value and a label text, a width, the hidden and
 * required flags and a style code.
 */
public final class WindowSettings {
    public String value;
    public String label;
    public int width;
    public boolean hidden;
    public boolean required;
    public int style;
}
