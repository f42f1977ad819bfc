package pdf;

/**
 * A TrueType font of the catalog, measured at whole point sizes.
 */
public class TrueTypeFont extends FontData {

    public TrueTypeFont(String name, int style, float baseSize) {
        super(name, style, baseSize);
    }

    public float getCharWidth(char ch, int size) {
        return charWidth(ch, size);
    }
}
