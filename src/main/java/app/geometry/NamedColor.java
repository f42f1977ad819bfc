package app.geometry;

/**
 * Colours known by name, each with its ARGB value.
 */
public enum NamedColor {
    /**
     * Some names share a value (Aqua and Cyan, Fuchsia and Magenta, Black and WindowText), so a
     * value does not map back to a single name.
     */
    Aqua(0xFF00FFFF),
    Black(0xFF000000),
    Blue(0xFF0000FF),
    Control(0xFFF0F0F0),
    ControlDark(0xFFA0A0A0),
    Cyan(0xFF00FFFF),
    Fuchsia(0xFFFF00FF),
    Green(0xFF008000),
    Lime(0xFF00FF00),
    Magenta(0xFFFF00FF),
    Maroon(0xFF800000),
    Navy(0xFF000080),
    Olive(0xFF808000),
    Purple(0xFF800080),
    Red(0xFFFF0000),
    Silver(0xFFC0C0C0),
    Teal(0xFF008080),
    /**
     * Alpha 0 with white colour bits, so as an int it is not 0.
     */
    Transparent(0x00FFFFFF),
    White(0xFFFFFFFF),
    WindowText(0xFF000000),
    Yellow(0xFFFFFF00);

    public final int argb;

    NamedColor(int argb) {
        this.argb = argb;
    }
}
