package app.render;

/**
 * One font of a theme font scheme (latin, east asian, complex script or symbol): its typeface,
 * panose code, pitch family and character set. getType tells which of the four it is.
 */
public abstract class RuleBase {
    public String typeface;
    public String panose;
    public int pitchFamily;
    public int charset;

    /**
     * Tells which of the four scheme fonts this one is.
     */
    public abstract int getType();
}
