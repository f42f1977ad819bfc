package app.messages;

/**
 * Message building.
 */
public final class ArcMath {

    /** A builder holding the three texts in turn. */
    public static StringBuilder messageOf(String start, String name, String end) {
        // For example, "[", "id" and "]" give a builder holding "[id]"; the caller can append
        // more.
        return new StringBuilder(start).append(name).append(end);
    }
}
