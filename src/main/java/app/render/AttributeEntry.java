package app.render;

/**
 * One XML attribute kept with a theme colour slot (BorderSet entry 4: the srgbClr's colour
 * modifiers), written back by ThemeWriter as name="value".
 */
public final class AttributeEntry {
    /**
     * Both fields are public and can be changed after construction.
     */
    public String name;
    public String value;

    public AttributeEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
