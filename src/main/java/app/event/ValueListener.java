package app.event;

/** Gives the one shared instance of a value (GlyphIndexUtils: the default label style). */
public interface ValueListener {
    /**
     * Each call is to return the same shared instance, not a new one.
     */
    Object getSharedInstance();
}
