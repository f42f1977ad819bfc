package app.render;

/**
 * Looks up a format entry by id.
 */
public interface FormatLookup {
    /**
     * Returns the format entry registered for id.
     */
    FormatEntry lookup(int id);
}
