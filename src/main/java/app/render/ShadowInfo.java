package app.render;

/**
 * Shadow settings of a text element; setMask records which of them are set (1 size, 2 offset, and
 * so on).
 */
public final class ShadowInfo {
    public int size;
    public int offset;
    public Color2 color;
    public int alpha;
    public int angle;
    /**
     * A field's value counts only while its bit is set here.
     */
    public int setMask;
}
