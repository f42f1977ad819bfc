package pdf;

import lang.Checks;

public final class Relationship {
    public final String id;
    public final String type;
    public final String target;
    public final boolean external;

    /**
     * All three values must pass Checks.checkParameterNotNull. Relationships built here are always
     * internal.
     */
    public Relationship(String id, String type, String target) {
        Checks.checkParameterNotNull(id, "id");
        Checks.checkParameterNotNull(type, "type");
        Checks.checkParameterNotNull(target, "target");
        this.id = id;
        this.target = target;
        this.type = type;
        this.external = false;
    }
}
