package player;

import java.util.LinkedHashSet;

/** Keeps the names of the player modules that are loaded. */
public final class LibraryLoader {
    /**
     * This keeps insertion order, and a name loaded twice keeps its first place.
     */
    private static final LinkedHashSet<String> modules = new LinkedHashSet<>();

    /** Records that the named module is loaded. */
    public static synchronized void load(String name) {
        modules.add(name);
    }
}
