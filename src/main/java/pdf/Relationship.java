package pdf;

import util.Checks;

public final class Relationship {
    public final String id;
    public final String type;
    public final String target;
    public final boolean external;

    /**
     * All three values must pass Checks.requireNamed. Relationships built here are always
     * internal.
     */
    public Relationship(String id, String type, String target) {
        Checks.requireNamed(id, "id");
        Checks.requireNamed(type, "type");
        Checks.requireNamed(target, "target");
        this.id = id;
        this.target = target;
        this.type = type;
        this.external = false;
    }
}
