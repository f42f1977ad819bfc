package app.render;

/**
 * Which font attributes of a text run are set explicitly, by attribute number.
 */
public final class RunFlags {
    /**
     * Each flag is true when that attribute is set explicitly, and false by default.
     */
    public boolean attr12;
    public boolean attr13;
    public boolean attr16;
    public boolean attr17;
    public boolean attr18;
    public boolean attr19;
    public boolean attr20;
    public boolean attr23;
}
