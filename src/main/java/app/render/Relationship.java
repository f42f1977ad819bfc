package app.render;

/**
 * One relationship of a package part: its id, its type URI, its target and, for a target outside
 * the package, the target mode ("External"); null otherwise.
 */
public final class Relationship {
    public final String id;
    public final String type;
    public final String target;
    public final String targetMode;

    /**
     * Stores the four values as given, with no checks. Any of them may be null.
     */
    public Relationship(String id, String type, String target, String targetMode) {
        this.id = id;
        this.type = type;
        this.target = target;
        this.targetMode = targetMode;
    }
}
